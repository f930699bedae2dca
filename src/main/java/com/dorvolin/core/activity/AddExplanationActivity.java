package com.dorvolin.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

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
 * Sends an explanation and its source for the question in the "questionId", "question"
 * and "answer" extras. The server reply comes back as EventBus events.
 */
public class AddExplanationActivity extends BaseActivity implements View.OnClickListener {

    private String questionId;
    private EditText explanationField;
    private EditText sourceField;
    private LinearLayout progressLayout;

    @Inject
    AppManager appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_add_explanation);
        setupToolbar();

        questionId = getIntent().getStringExtra("questionId");
        String question = getIntent().getStringExtra("question");
        String answer = getIntent().getStringExtra("answer");
        // Questions may hold HTML, as QuestionAdapter assumes.
        ((TextView) findViewById(R.id.question)).setText(
                HtmlCompat.fromHtml(question == null ? "" : question, HtmlCompat.FROM_HTML_MODE_LEGACY));
        ((TextView) findViewById(R.id.answer_text)).setText(getString(R.string.answer_label, answer == null ? "" : answer));

        explanationField = findViewById(R.id.edtExplanation);
        sourceField = findViewById(R.id.edtSource);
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
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.title_add_explanation);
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

    public void submitExplanation() {
        // The server requires both fields.
        if (isEmpty(explanationField) || isEmpty(sourceField)) {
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
        networkController.addExplanation(userId, email, questionId, explanationField.getText().toString(),
                sourceField.getText().toString());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            submitExplanation();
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
