package com.dorvolin.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorvolin.core.R;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.manager.AppManager;
import com.dorvolin.core.models.ErrorModel;
import com.dorvolin.core.utils.NetworkUtils;
import com.dorvolin.core.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * Sends one new question (category id, question, correct answer, four options and an optional
 * explanation). The server reply comes back as EventBus events.
 */
public class AddQuestionActivity extends BaseActivity implements View.OnClickListener {

    private EditText categoryIdField;
    private EditText questionField;
    private EditText answerField;
    private EditText option1Field;
    private EditText option2Field;
    private EditText option3Field;
    private EditText option4Field;
    private EditText explanationField;
    private LinearLayout progressLayout;

    @Inject
    AppManager appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_add_question);
        setupToolbar();

        categoryIdField = findViewById(R.id.edtCategoryId);
        questionField = findViewById(R.id.edtQuestion);
        answerField = findViewById(R.id.edtCorrectAnswer);
        option1Field = findViewById(R.id.edtOption1);
        option2Field = findViewById(R.id.edtOption2);
        option3Field = findViewById(R.id.edtOption3);
        option4Field = findViewById(R.id.edtOption4);
        explanationField = findViewById(R.id.edtExplanation);
        progressLayout = findViewById(R.id.loading_layout);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    private void setupToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.title_add_question);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Flags the field and moves focus to it when it is empty (not trimmed, as in ReportQuestion). */
    private boolean isEmpty(EditText field) {
        if (field.getText().toString().isEmpty()) {
            field.setError(getString(R.string.error_field_required));
            field.requestFocus();
            return true;
        }
        return false;
    }

    public void submitQuestion() {
        // Only the first empty required field is flagged.
        if (isEmpty(categoryIdField) || isEmpty(questionField) || isEmpty(answerField) || isEmpty(option1Field)
                || isEmpty(option2Field) || isEmpty(option3Field) || isEmpty(option4Field)) {
            return;
        }
        if (!NetworkUtils.isConnected(this)) {
            showMessage("No Network Connection!!");
            return;
        }
        // Fallback sender used when no user is logged in, together with userId "0".
        String email = "info@app.example";
        String userId = "0";
        if (appManager != null && appManager.getUser() != null) {
            email = appManager.getUser().getEmail();
            userId = "" + appManager.getUser().getId();
        }
        progressLayout.setVisibility(View.VISIBLE);
        networkController.addSingleQuestion(userId, email, categoryIdField.getText().toString(),
                questionField.getText().toString(), answerField.getText().toString(),
                option1Field.getText().toString(), option2Field.getText().toString(),
                option3Field.getText().toString(), option4Field.getText().toString(),
                explanationField.getText().toString());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            submitQuestion();
        }
    }

    @Subscribe
    public void onResponse(String message) {
        progressLayout.setVisibility(View.GONE);
        ToastUtils.showSuccess(this, message);
        finish();
    }

    @Subscribe
    public void onError(ErrorModel errorModel) {
        progressLayout.setVisibility(View.GONE);
        ToastUtils.showError(this, errorModel.getMessage());
    }

    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
