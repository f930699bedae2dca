/*
 * Form screen that sends a category id with a block of pasted questions, using SubmitActivity for
 * validation, progress and the reply.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.dorvolin.core.R;

/** Sends a category id with pasted questions text, as one "question_data" field. */
public class AddQuestionCopyActivity extends SubmitActivity {

    private EditText categoryIdField;
    private EditText questionsField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupForm(R.layout.activity_add_question_copy, R.string.title_add_questions);
        categoryIdField = findViewById(R.id.edtCategoryId);
        questionsField = findViewById(R.id.edtQuestions);
    }

    @Override
    protected boolean hasEmptyField() {
        // Both fields are required. The category id is checked first, so its error is the one
        // shown when both are empty.
        return isEmpty(categoryIdField) || isEmpty(questionsField);
    }

    @Override
    protected void send(String userId, String email) {
        // The pasted text is sent whole, with no splitting or trimming.
        networkController.addNewQuestions(userId, email, categoryIdField.getText().toString(),
                questionsField.getText().toString());
    }
}
