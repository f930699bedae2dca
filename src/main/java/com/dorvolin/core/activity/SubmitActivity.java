/*
 * Template for the app's send-a-form screens: a subclass calls setupForm in onCreate, supplies
 * hasEmptyField and send, and this class handles the rest. A click on the submit button runs the
 * field check, then the connectivity check, then resolves the user id and email and calls send
 * with the progress view showing. The outcome comes back over EventBus. A String is the success
 * text, after which the screen closes. An ErrorModel brings a message and the screen stays open.
 * Both are delivered only between onStart and onStop.
 */
package com.dorvolin.core.activity;

import android.view.View;
import android.widget.EditText;

import com.dorvolin.core.R;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.data.responses.User;
import com.dorvolin.core.manager.AppManager;
import com.dorvolin.core.models.ErrorModel;
import com.dorvolin.core.utils.NetworkUtils;
import com.dorvolin.core.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * A form sent to the server with the signed-in user, as ReportQuestion sends its report: the
 * required fields are checked, progress shows while sending, then the server's success text is
 * shown and the screen closes, or its error is shown. The reply comes back as EventBus events.
 */
public abstract class SubmitActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by AndroidInjection.inject in setupForm, through the branch for each subclass in
     * AppContext's injector. It is null until setupForm runs.
     */
    @Inject
    AppManager appManager;
    /**
     * Found in setupForm, so the layout passed there must contain loading_layout. onClick and both
     * reply handlers use it.
     */
    private View progressLayout;

    /** Call right after super.onCreate: injects, sets the layout, the title and the submit button. */
    protected void setupForm(int layoutId, int titleId) {
        AndroidInjection.inject(this);
        setContentView(layoutId);
        setupToolbar(titleId);
        progressLayout = findViewById(R.id.loading_layout);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    /** Flags the first empty required field and returns true, or returns false when all are filled. */
    protected abstract boolean hasEmptyField();

    /**
     * Called on the main thread once the checks pass, with the progress view visible. The reply is
     * handled by onResponse or onError, not through anything send returns.
     */
    protected abstract void send(String userId, String email);

    /** Flags the field and moves focus to it when it is empty (not trimmed, as in ReportQuestion). */
    protected boolean isEmpty(EditText field) {
        if (field.getText().toString().isEmpty()) {
            field.setError(getString(R.string.error_field_required));
            field.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored. hasEmptyField runs before the network check, so
        // missing input is flagged even when offline.
        if (view.getId() != R.id.btnSubmit || hasEmptyField()) {
            return;
        }
        if (!NetworkUtils.isConnected(this)) {
            showMessage("No Network Connection!!");
            return;
        }
        // These values are sent when no signed-in user is available or no AppManager was injected;
        // the user id is then "0".
        String email = "info@app.example";
        String userId = "0";
        User user = appManager == null ? null : appManager.getUser();
        if (user != null) {
            email = user.getEmail();
            // The numeric id is sent as a string.
            userId = "" + user.getId();
        }
        progressLayout.setVisibility(View.VISIBLE);
        send(userId, email);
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
        // Replies are received only between onStart and onStop.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
