/*
 * Shows lifetime quiz statistics: the attempt count from AdsHelper, plus totals counted from every
 * stored answer record. loadStats runs once in onCreate and also stores appSession, which
 * resetStats needs later. The reset link sets attempts back to 1, clears ResultRepo and writes
 * zeroed values into the views without reloading them.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorvolin.core.R;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.data.AnswerRecord;
import com.dorvolin.core.data.ResultRepo;
import com.dorvolin.core.data.dao.ResultQuery;
import com.dorvolin.core.ads.AdsHelper;

import java.util.ArrayList;
import java.util.List;

public class ScoreStatActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    /**
     * Replaced by the ResultQuery list in loadStats; the initial empty list is never read.
     */
    private List<AnswerRecord> results = new ArrayList<AnswerRecord>();

    private TextView attemptsView;
    private TextView totalView;
    private TextView correctView;
    private TextView wrongView;
    private TextView skippedView;
    private TextView timeView;
    private TextView resetButton;

    private AdsHelper appSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_stat);

        // setupToolbar must run first because loadStats writes into the views it looks up.
        setupToolbar();
        loadStats();
    }

    private void setupToolbar() {
        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            TextView titleView = toolbar.findViewById(R.id.toolbar_title);
            titleView.setText("Statistics");

            ImageView settingsImage = toolbar.findViewById(R.id.settings_button);
            settingsImage.setVisibility(View.GONE);
            attemptsView = findViewById(R.id.txtAttempts);
            totalView = findViewById(R.id.txtTotal);
            correctView = findViewById(R.id.tv_correct);
            skippedView = findViewById(R.id.tv_skipped);
            wrongView = findViewById(R.id.tv_wrong);
            timeView = findViewById(R.id.txtTime);
            resetButton = findViewById(R.id.txtResetStats);
            resetButton.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Records whose result is "correct" or "wrong" (ignoring case) are counted as such, and
     * everything else counts as skipped. Time values are summed as integers, and any that fail to
     * parse are printed and left out. For example, correct/"12", WRONG/"8" and skipped/"x" give 1
     * correct, 1 wrong, 1 skipped and "20s".
     */
    private void loadStats() {
        appSession = AdsHelper.getInstance(getApplicationContext());

        int attempts = appSession.getAttempts();

        ResultQuery resultQuery = new ResultQuery();
        results = resultQuery.getAllResults();

        int correctAnswers = 0;
        int wrongAnswers = 0;
        int skippedAnswers = 0;
        int timeTaken = 0;

        for (int loop = 0; loop < results.size(); loop++) {
            if (results.get(loop).getResult().equalsIgnoreCase("correct")) {
                correctAnswers++;
            } else if (results.get(loop).getResult().equalsIgnoreCase("wrong")) {
                wrongAnswers++;
            } else {
                skippedAnswers++;
            }

            try {
                timeTaken += Integer.parseInt(results.get(loop).getTimeTaken());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        attemptsView.setText("" + attempts);
        totalView.setText("" + results.size());
        correctView.setText("" + correctAnswers);
        skippedView.setText("" + skippedAnswers);
        wrongView.setText("" + wrongAnswers);
        timeView.setText(timeTaken + "s");
    }

    /**
     * Depends on appSession having been set by loadStats.
     */
    private void resetStats() {
        appSession.setAttempts(1);
        ResultRepo.getInstance(this).clear();
    }

    /**
     * Matches what resetStats leaves behind: attempts shows "1" and every other count shows zero.
     */
    private void clearStatsView() {
        attemptsView.setText("1");
        totalView.setText("0");
        correctView.setText("0");
        skippedView.setText("0");
        wrongView.setText("0");
        timeView.setText("0 s");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtResetStats) {
            resetStats();
            clearStatsView();
        }
    }
}
