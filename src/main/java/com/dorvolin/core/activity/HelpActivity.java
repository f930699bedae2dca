/*
 * Shows the help screen from the activity_help layout with a custom toolbar: the up button is
 * enabled, the title reads " Help " and the settings button is hidden.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorvolin.core.R;
import com.dorvolin.core.base.BaseActivity;

public class HelpActivity extends BaseActivity {
    Toolbar toolbar;

    /**
     * Must run after setContentView, because each lookup searches the inflated layout. Any
     * exception is printed and the remaining toolbar steps are skipped.
     */
    private void setupToolbar() {
        try {
            toolbar = findViewById(R.id.toolbar);
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((TextView)toolbar.findViewById( R.id.toolbar_title)).setText(" Help ");
            toolbar.findViewById(R.id.settings_button).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only defers to the default back handling, which finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_help);
        setupToolbar();

    }


}
