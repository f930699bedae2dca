/*
 * Shows the static rules layout without a window title; the feature is requested before
 * super.onCreate and before the content is set.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;
import android.view.Window;

import com.dorvolin.core.R;
import com.dorvolin.core.base.BaseActivity;

public class RulesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);


    }
}
