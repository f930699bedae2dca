/*
 * Sets dialog_timer as its content in the constructor and exposes the text input and the OK
 * button. Nothing here reads or checks the input, so callers parse timerInput themselves.
 */
package com.dorvolin.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.dorvolin.core.R;

/** Asks for the minutes allowed per question; callers handle its one button. */
public class TimerDialog extends Dialog {

    public final EditText timerInput;
    public final Button okButton;

    public TimerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_timer);
        timerInput = findViewById(R.id.timer_input);
        okButton = findViewById(R.id.ok_button);
    }
}
