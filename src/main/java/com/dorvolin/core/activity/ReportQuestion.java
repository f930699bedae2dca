/*
 * Lets the user report a question by picking a reason and writing a description, then sends it
 * with the user's id and email through networkController. Replies come back as EventBus events: a
 * String means success and an ErrorModel means failure. The activity is registered on the default
 * bus only between onStart and onStop, so replies arriving while it is stopped are not delivered
 * to it. A loading layout stays visible from sending until one of the two events arrives.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dorvolin.core.R;
import com.dorvolin.core.manager.AppManager;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.models.ErrorModel;
import com.dorvolin.core.utils.InfoDialog;
import com.dorvolin.core.utils.NetworkUtils;
import com.dorvolin.core.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

public class ReportQuestion extends BaseActivity implements View.OnClickListener {


    private Spinner reasonSpinner = null;
    private EditText descriptionField = null;
    private Button submitButton = null;

    /**
     * Taken from the "questionId" extra in onCreate and sent with every report; it is null when
     * the extra is absent.
     */
    String questionId = "";

    private LinearLayout progressLayout;

    @Inject
    AppManager appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads appManager.
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_report_question);
        // setupToolbar also looks up the form views and hides the loading layout, so it runs after
        // setContentView.
        questionId = getIntent().getStringExtra("questionId");
        setupToolbar();
    }

    private void setupToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            TextView titleView = toolbar.findViewById(R.id.toolbar_title);
            titleView.setText(" Report Question");

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            reasonSpinner = findViewById(R.id.spinnerReason);
            descriptionField = findViewById(R.id.edtDescription);
            submitButton = findViewById(R.id.btnSubmit);
            submitButton.setOnClickListener(this);

            progressLayout = findViewById(R.id.loading_layout);
            progressLayout.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the loading layout and sends the report only when a network is connected; otherwise it
     * shows a message and an info dialog and sends nothing.
     */
    public void sendReport(String userId, String email, String reason, String description) {
        if (NetworkUtils.isConnected(this)) {
            progressLayout.setVisibility(View.VISIBLE);
            networkController.reportQuestion(userId,email,questionId,reason,description);
        } else {
            showMessage("No Network Connection!!");
            new InfoDialog().show(ReportQuestion.this, "Internet Connection Error", "Please connect to working Internet connection", Boolean.FALSE);
        }

    }

    /**
     * Only an empty description is rejected; whitespace alone passes. Without a logged-in user, a
     * fixed fallback email and user id "0" are sent.
     */
    public void submitReport() {
        String description = descriptionField.getText().toString();
        String reason = reasonSpinner.getSelectedItem().toString();

        if (description.isEmpty()) {
            descriptionField.setError(getString(R.string.error_field_required));
            descriptionField.requestFocus();
        } else {
            String email = "info@app.example";
            String userId = "0";
            if(appManager!=null && appManager.getUser()!=null) {
                email = appManager.getUser().getEmail();
                userId = "" + appManager.getUser().getId();
            }

            sendReport(userId, email, reason, description);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            submitReport();
        }
    }

    /**
     * Any String posted on the default bus while this activity is registered lands here. The
     * message is ignored: the handler hides the loading layout, confirms and finishes.
     */
    @Subscribe
    public void onResponse(String message) {
        progressLayout.setVisibility(View.GONE);
        Toast.makeText(this, "Question Report Sent Successfully for Review", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Hides the loading layout and shows the error's message, leaving the form open for another
     * try.
     */
    @Subscribe
    public void onError(ErrorModel errorModel) {
        progressLayout.setVisibility(View.GONE);
        ToastUtils.showError(this,errorModel.getMessage());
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
