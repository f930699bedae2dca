/*
 * Sets activity_login as the content view once BaseActivity's onCreate has run; all account
 * screens and their navigation live in that layout, not in code here.
 */
package com.dorvolin.core.ui.accounts;

import android.os.Bundle;

import com.dorvolin.core.R;
import com.dorvolin.core.base.BaseActivity;

/**
 * Hosts the login navigation graph (login, forgot password, sign up, profile setup) in a
 * NavHostFragment.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }
}
