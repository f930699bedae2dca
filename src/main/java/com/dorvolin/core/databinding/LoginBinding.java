/*
 * Finds the seven views of the login screen under an already inflated root: the close and
 * forgot-password controls, the sign-up and login buttons, the logo text and the email and
 * password inputs. forgotPassBtn is a plain TextView and closeBtn an ImageButton.
 */
package com.dorvolin.core.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import com.dorvolin.core.R;

/** The views of layout fragment_login, looked up once (what view binding would generate). */
public final class LoginBinding {
    private final View root;
    public final ImageButton closeBtn;
    public final TextView forgotPassBtn;
    public final Button signUpBtn;
    public final Button loginBtn;
    public final TextView logoName;
    public final EditText emailEt;
    public final EditText passwordEt;

    private LoginBinding(View root) {
        this.root = root;
        closeBtn = root.findViewById(R.id.close_btn);
        forgotPassBtn = root.findViewById(R.id.forgot_pass_btn);
        signUpBtn = root.findViewById(R.id.sign_up_btn);
        loginBtn = root.findViewById(R.id.login_btn);
        logoName = root.findViewById(R.id.logo_name);
        emailEt = root.findViewById(R.id.email_et);
        passwordEt = root.findViewById(R.id.password_et);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Fields come out null for any id missing from the layout.
     */
    public static LoginBinding bind(View root) {
        return new LoginBinding(root);
    }
}
