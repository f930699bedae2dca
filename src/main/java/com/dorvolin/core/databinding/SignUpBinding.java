/*
 * Finds the sign-up form under an inflated root: eight text inputs, the submit button and a
 * loading layout. The inputs match the user-typed fields of LoginRepository.createAccount; that
 * call also takes an app id and a device id, which have no input here. Nothing here reads or
 * checks the values, so callers take the text from the fields themselves.
 */
package com.dorvolin.core.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.dorvolin.core.R;

/** The views of layout fragment_sign_up, looked up once (what view binding would generate). */
public final class SignUpBinding {
    private final View root;
    public final EditText nameEt;
    public final EditText usernameEt;
    public final EditText emailEt;
    public final EditText passwordEt;
    public final EditText phoneEt;
    public final EditText cityEt;
    public final EditText stateEt;
    public final EditText countryEt;
    public final Button signUpBtn;
    public final LinearLayout loadingLayout;

    private SignUpBinding(View root) {
        this.root = root;
        nameEt = root.findViewById(R.id.name_et);
        usernameEt = root.findViewById(R.id.username_et);
        emailEt = root.findViewById(R.id.email_et);
        passwordEt = root.findViewById(R.id.password_et);
        phoneEt = root.findViewById(R.id.phone_et);
        cityEt = root.findViewById(R.id.city_et);
        stateEt = root.findViewById(R.id.state_et);
        countryEt = root.findViewById(R.id.country_et);
        signUpBtn = root.findViewById(R.id.sign_up_btn);
        loadingLayout = root.findViewById(R.id.loading_layout);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Wraps the given root; it never inflates.
     */
    public static SignUpBinding bind(View root) {
        return new SignUpBinding(root);
    }
}
