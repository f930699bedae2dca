/*
 * Loads a set of level questions from the network and passes them to the next quiz screen.
 * onCreate sets up the toolbar. When online, it shows the progress bar and requests questions from
 * networkController; when offline, it shows a toast and closes. The reply comes back as an
 * EventBus event: a question list opens a quiz screen, and an ErrorModel closes this one. The
 * subscribers only receive events while the activity is registered between onStart and onStop.
 */
package com.dorvolin.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorvolin.core.R;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.utils.NetworkUtils;
import com.dorvolin.core.util.SelectionState;
import com.dorvolin.core.utils.ToastUtils;
import com.dorvolin.core.util.UserSession;
import com.dorvolin.core.models.ErrorModel;
import com.dorvolin.core.models.Question;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MockPlayActivity extends BaseActivity {

    List<Question> questions = new ArrayList<>();
    private ProgressBar progressBar;

    /**
     * Sets the toolbar title from the selected category, enables the up arrow and looks up the
     * progress bar; any exception in these steps is printed and swallowed instead of stopping
     * onCreate.
     */
    private void setupToolbar() {
        try {

            // If SelectionState.categoryName is null, string concatenation makes the title read "null
            // Questions".
            String category = SelectionState.categoryName;


            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            TextView title = toolbar.findViewById(R.id.toolbar_title);
            title.setText(category + " Questions");

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            progressBar = findViewById(R.id.progress_bar);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_play);
        setupToolbar();

        if (NetworkUtils.isConnected(this)) {
            progressBar.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the integer resource into the String the
            // request takes; the reply arrives later in onGetLevelQuestions or onError.
            networkController.getLevelQuestions(""+getResources().getInteger(R.integer.level_questions_param));
        } else {
            ToastUtils.showToast(this, "Please check your internet connection!");
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onError(ErrorModel error) {

        progressBar.setVisibility(View.GONE);
        ToastUtils.showToast(this, "Please check your internet connection!");
        onBackPressed();

    }


    @Subscribe
    public void onGetLevelQuestions(List<Question> listQuestion) {
        // Clearing before copying leaves the field with only this reply's questions.
        questions.clear();
        questions.addAll(listQuestion);


        progressBar.setVisibility(View.GONE);
        // Test mode goes straight to PlayQuizActivity; otherwise PlayQuizPrepActivity opens first,
        // both with the same "questions" extra and no transition animation.
        if (UserSession.getInstance().isTestMode()) {
            Intent intent = new Intent(this, PlayQuizActivity.class);
            // The cast relies on the field still holding the ArrayList created at its declaration.
            intent.putParcelableArrayListExtra("questions", (ArrayList<? extends Parcelable>) questions);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            // Finishing removes this loading screen, so going back from the quiz does not land
            // here.
            finish();
        } else {
            Intent intent = new Intent(this, PlayQuizPrepActivity.class);
            intent.putParcelableArrayListExtra("questions", (ArrayList<? extends Parcelable>) questions);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onStop, so EventBus does not keep
        // this activity registered while it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
