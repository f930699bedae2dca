/*
 * Form screen that collects a whole multiple-choice question and sends it through SubmitActivity's
 * field check, connectivity test and EventBus reply handling.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.dorvolin.core.R;

/** Sends one new question: category id, question, correct answer, four options and an optional explanation. */
public class AddQuestionActivity extends SubmitActivity {

    /**
     * Bound in onCreate after setupForm has set the layout; calling findViewById before that would
     * return null.
     */
    private EditText categoryIdField, questionField, answerField, option1Field, option2Field, option3Field,
            option4Field, explanationField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupForm(R.layout.activity_add_question, R.string.title_add_question);
        categoryIdField = findViewById(R.id.edtCategoryId);
        questionField = findViewById(R.id.edtQuestion);
        answerField = findViewById(R.id.edtCorrectAnswer);
        option1Field = findViewById(R.id.edtOption1);
        option2Field = findViewById(R.id.edtOption2);
        option3Field = findViewById(R.id.edtOption3);
        option4Field = findViewById(R.id.edtOption4);
        explanationField = findViewById(R.id.edtExplanation);
    }

    @Override
    protected boolean hasEmptyField() {
        // The checks short-circuit in this order, so only the first empty field gets the error and
        // the focus. The explanation is not checked, so it may be sent empty.
        return isEmpty(categoryIdField) || isEmpty(questionField) || isEmpty(answerField) || isEmpty(option1Field)
                || isEmpty(option2Field) || isEmpty(option3Field) || isEmpty(option4Field);
    }

    @Override
    protected void send(String userId, String email) {
        // Passes the texts in the order the network call takes them: user, email, category id,
        // question, answer, options one to four, then the explanation. The category id is sent as
        // text and is not parsed.
        networkController.addSingleQuestion(userId, email, categoryIdField.getText().toString(),
                questionField.getText().toString(), answerField.getText().toString(),
                option1Field.getText().toString(), option2Field.getText().toString(),
                option3Field.getText().toString(), option4Field.getText().toString(),
                explanationField.getText().toString());
    }
}
