/*
 * Form screen that sends an explanation and a source for one question through SubmitActivity's
 * submit flow, showing the question and its answer read from the launch intent.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.dorvolin.core.R;

/** Sends an explanation and its source for the question in the "questionId", "question" and "answer" extras. */
public class AddExplanationActivity extends SubmitActivity {

    private String questionId;
    private EditText explanationField;
    private EditText sourceField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupForm(R.layout.activity_add_explanation, R.string.title_add_explanation);
        // Read once here and passed to the server in send. If the extra is missing it stays null.
        questionId = getIntent().getStringExtra("questionId");
        String question = getIntent().getStringExtra("question");
        // A missing question or answer extra is shown as an empty string rather than the text
        // "null".
        String answer = getIntent().getStringExtra("answer");
        // Questions may hold HTML, as QuestionAdapter assumes.
        ((TextView) findViewById(R.id.question)).setText(
                HtmlCompat.fromHtml(question == null ? "" : question, HtmlCompat.FROM_HTML_MODE_LEGACY));
        ((TextView) findViewById(R.id.answer_text)).setText(getString(R.string.answer_label, answer == null ? "" : answer));
        explanationField = findViewById(R.id.edtExplanation);
        sourceField = findViewById(R.id.edtSource);
    }

    /** The server requires both fields. */
    @Override
    protected boolean hasEmptyField() {
        return isEmpty(explanationField) || isEmpty(sourceField);
    }

    @Override
    protected void send(String userId, String email) {
        // Sends the field texts as typed, untrimmed, after SubmitActivity has checked that both
        // are non-empty. The reply arrives as an EventBus event handled in SubmitActivity.
        networkController.addExplanation(userId, email, questionId, explanationField.getText().toString(),
                sourceField.getText().toString());
    }
}
