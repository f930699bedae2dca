/*
 * Form screen that sends a single feedback message through SubmitActivity's validation, progress
 * and reply handling.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.dorvolin.core.R;

/** Sends a feedback message for this app. */
public class FeedbackActivity extends SubmitActivity {

    private EditText feedbackField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupForm(R.layout.activity_feedback, R.string.title_feedback);
        feedbackField = findViewById(R.id.edtFeedback);
    }

    @Override
    protected boolean hasEmptyField() {
        return isEmpty(feedbackField);
    }

    @Override
    protected void send(String userId, String email) {
        // Adds the level_questions_param integer resource as a string, the same value
        // CategoryActivity sends with its category request.
        networkController.submitFeedback(userId, email, getResources().getInteger(R.integer.level_questions_param) + "",
                feedbackField.getText().toString());
    }
}
