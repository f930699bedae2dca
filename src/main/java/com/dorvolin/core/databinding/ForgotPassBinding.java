/*
 * Finds the email input and submit button of the forgot-password screen under an already inflated
 * root. bind wraps that root without inflating anything, and getRoot hands back the same view.
 */
package com.dorvolin.core.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.dorvolin.core.R;

/** The views of layout fragment_forgot_pass, looked up once (what view binding would generate). */
public final class ForgotPassBinding {
    private final View root;
    public final Button submitBtn;
    public final EditText email;

    private ForgotPassBinding(View root) {
        this.root = root;
        submitBtn = root.findViewById(R.id.submit_btn);
        email = root.findViewById(R.id.email);
    }

    public View getRoot() {
        return root;
    }

    public static ForgotPassBinding bind(View root) {
        return new ForgotPassBinding(root);
    }
}
