/*
 * Sets its layout in the constructor and then looks up the two buttons, which only works after
 * setContentView. It sets no listeners, so both buttons are left to the caller.
 */
package com.dorvolin.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.dorvolin.core.R;

/** Lets the player choose preparation mode or test mode; callers handle both buttons. */
public class StartDialog extends Dialog {

    public final Button prepModeBtn;
    public final Button testModeBtn;

    public StartDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_start);
        prepModeBtn = findViewById(R.id.prep_mode_btn);
        testModeBtn = findViewById(R.id.test_mode_btn);
    }
}
