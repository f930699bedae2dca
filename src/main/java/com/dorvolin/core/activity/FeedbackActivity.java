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
 * Sends a feedback message for this app. The server reply comes back as EventBus events.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText feedbackField;
    private LinearLayout progressLayout;

    @Inject
    AppManager appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_feedback);
        setupToolbar();

        feedbackField = findViewById(R.id.edtFeedback);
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
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.title_feedback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void submitFeedback() {
        String message = feedbackField.getText().toString();
        // isEmpty is not trimmed, as in ReportQuestion.
        if (message.isEmpty()) {
            feedbackField.setError(getString(R.string.error_field_required));
            feedbackField.requestFocus();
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
        networkController.submitFeedback(userId, email, getResources().getInteger(R.integer.level_questions_param) + "", message);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            submitFeedback();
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
