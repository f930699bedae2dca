/*
 * Finds the exam-type spinner, the submit button and the loading layout under an inflated root.
 * bind is the only way to build one, because the constructor is private.
 */
package com.dorvolin.core.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import com.dorvolin.core.R;

/** The views of layout fragment_profile_setup, looked up once (what view binding would generate). */
public final class ProfileSetupBinding {
    private final View root;
    public final Spinner examTypeSpinner;
    public final Button submitBtn;
    /**
     * A layout rather than a progress view, so callers toggle its visibility.
     */
    public final LinearLayout loadingLayout;

    private ProfileSetupBinding(View root) {
        this.root = root;
        examTypeSpinner = root.findViewById(R.id.exam_type_spinner);
        submitBtn = root.findViewById(R.id.submit_btn);
        loadingLayout = root.findViewById(R.id.loading_layout);
    }

    public View getRoot() {
        return root;
    }

    public static ProfileSetupBinding bind(View root) {
        return new ProfileSetupBinding(root);
    }
}
