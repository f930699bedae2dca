/*
 * Shows one multiple-choice question, taken from the launching intent, under a countdown, with
 * toolbar actions to save it, share it or go home. onCreate wires the views through setupToolbar,
 * fills in the texts and starts the countdown. Tapping an option goes through onAnswerSelected,
 * which highlights the result, waits 1.5 s and then calls checkAnswer to play a sound and show the
 * finished dialog. countDownTimer, timerRunning, remainingTime and timerPaused are shared by
 * startTimer, the dialogs and the pause/resume pair, which cancel the countdown and restart it
 * from the last ticked remaining time. If the countdown runs out first, the unanswered dialog
 * appears instead.
 */
package com.dorvolin.core.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorvolin.core.R;
import com.dorvolin.core.app.analytics.AnalyticsLogger;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.data.dao.QuestionSaver;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.models.Question;
import com.dorvolin.core.utils.ToastUtils;

import java.util.Random;

public class QuestionOfDay extends BaseActivity implements View.OnClickListener {


    /**
     * Both branches of setupAds assign this field, so onDestroy can destroy it whether or not an
     * ad was loaded.
     */
    private AdView adView;
    /**
     * Null whenever no player is held. stopBackgroundMusic sets it back to null, and
     * playBackgroundMusic creates a player only while it is null, so repeated resumes never stack
     * players.
     */
    private MediaPlayer backgroundMusic;
    /**
     * Replaced by checkAnswer each time an answer sound plays; onDestroy releases the one held at
     * that point.
     */
    private MediaPlayer answerSound;
    /**
     * Null until the first startTimer call; each startTimer call replaces it with a new running
     * countdown.
     */
    CountDownTimer countDownTimer;
    /**
     * True only between startTimer and the next cancel. onPause copies it into timerPaused to
     * decide whether onResume should restart the countdown.
     */
    boolean timerRunning;
    /**
     * Milliseconds left, refreshed once per tick. It is the value that onResume and the exit
     * dialog's NO button pass back to startTimer.
     */
    long remainingTime = 0;
    /**
     * Refreshed from the "sound_answer_key" preference on every onResume and read by checkAnswer.
     */
    private boolean soundAnswerEnabled = true;
    /** Set by onPause when it stopped a running countdown, which onResume then restarts. */
    private boolean timerPaused;
    ImageButton saveButton;
    ImageButton shareButton;
    ImageButton homeButton;
    Button optionAButton;
    Button optionBButton;
    Button optionCButton;
    Button optionDButton;
    TextView questionView;
    TextView titleView;
    TextView timerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_of_day);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setupAds();
        setupToolbar();
        Intent i = getIntent();
        // A random id from 0 to 4927 that overwrites the id of the question received in the
        // intent.
        String quizId = "" + new Random().nextInt(4928);

        question = i.getParcelableExtra("question");

        // Without a question there is nothing to show. The method returns before any getter is
        // called and before the countdown starts.
        if(question == null) {
            finish();
            return;
        }

        question.setId(quizId);

        // From API 24 on, the flagged fromHtml overload is used; older releases use the
        // single-argument form. Each text is trimmed before it is parsed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            questionView.setText(Html.fromHtml(question.getQuestion().trim(), Html.FROM_HTML_MODE_COMPACT));
            optionAButton.setText(Html.fromHtml(question.getOptionA().trim(), Html.FROM_HTML_MODE_COMPACT));
            optionBButton.setText(Html.fromHtml(question.getOptionB().trim(), Html.FROM_HTML_MODE_COMPACT));
            optionCButton.setText(Html.fromHtml(question.getOptionC().trim(), Html.FROM_HTML_MODE_COMPACT));
            optionDButton.setText(Html.fromHtml(question.getOptionD().trim(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            questionView.setText(Html.fromHtml(question.getQuestion().trim()));
            optionAButton.setText(Html.fromHtml(question.getOptionA().trim()));
            optionBButton.setText(Html.fromHtml(question.getOptionB().trim()));
            optionCButton.setText(Html.fromHtml(question.getOptionC().trim()));
            optionDButton.setText(Html.fromHtml(question.getOptionD().trim()));
        }



        // onResume runs right after onCreate. No pause has stopped this timer, so onResume does
        // not start a second one.
        timerRunning = false;
        // The quiz time is used directly as the CountDownTimer length, so it is taken as
        // milliseconds. startTimer also seeds remainingTime with it.
        startTimer(AdsHelper.getInstance(getApplicationContext()).getQuizTime());
    }

    /**
     * Stops, resets and releases the player. The finally block runs on both the return and the
     * exception path, so the field is always null afterwards and the next playBackgroundMusic call
     * builds a fresh player.
     */
    private void stopBackgroundMusic() {
        if (this.backgroundMusic != null) {
            try {
                this.backgroundMusic.stop();
                this.backgroundMusic.reset();
                this.backgroundMusic.release();
                return;
            } catch (Exception e) {
                Log.e("Exception", "Exception");
                return;
            } finally {
                this.backgroundMusic = null;
            }
        }
    }

    /**
     * Also looks up the question and option views and the timer view, so it must run before
     * onCreate sets their texts and before startTimer's first tick. Any exception is only printed.
     */
    private void setupToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            titleView = toolbar.findViewById(R.id.toolbar_title);
            titleView.setText("Question of the Day");

            saveButton = toolbar.findViewById(R.id.btnSave);
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setOnClickListener(this);

            homeButton = toolbar.findViewById(R.id.home_button);
            homeButton.setVisibility(View.VISIBLE);
            homeButton.setOnClickListener(this);

            shareButton = toolbar.findViewById(R.id.toolbar_shareBtn);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
            // Reloaded through the listener below: each time the animation ends, onAnimationEnd
            // starts it again on the share button.
            final Animation blink = AnimationUtils.loadAnimation(this, R.anim.share_button_anim);
            shareButton.startAnimation(blink);
            // Restart the animation when it ends so the share button keeps blinking
            blink.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shareButton.startAnimation(blink);
                }
            });

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The option buttons send their clicks to this activity's onClick, which maps each id
            // to onAnswerSelected with the matching button.
            questionView =  findViewById(R.id.question);
            optionAButton = findViewById(R.id.optionA);
            optionBButton = findViewById(R.id.optionB);
            optionCButton = findViewById(R.id.optionC);
            optionDButton = findViewById(R.id.optionD);

            optionAButton.setOnClickListener(this);
            optionBButton.setOnClickListener(this);
            optionCButton.setOnClickListener(this);
            optionDButton.setOnClickListener(this);

            timerView = findViewById(R.id.tv_timer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Both preference readers default to true when the key has never been written.
     */
    private boolean isAnswerSoundEnabled(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("sound_answer_key", true);
    }

    private boolean isMusicEnabled(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean("sound_key", true);
    }

    /**
     * Premium users get the ad view hidden without any request; everyone else gets a fresh
     * AdRequest loaded into it.
     */
    private void setupAds() {
        if (!AdsHelper.getInstance(getApplicationContext()).isPremium()) {
            adView = findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the buttons at once and locks all four options. After 1.5 s it restores the default
     * look, checks the tapped button's text and unlocks the options again. The locking prevents a
     * second tap from starting a second delay.
     */
    private void onAnswerSelected(final Button button) {

        highlightCorrectAnswer(button);

        optionAButton.setClickable(false);
        optionBButton.setClickable(false);
        optionCButton.setClickable(false);
        optionDButton.setClickable(false);

        // A one-shot 1500 ms delay; the 500 ms ticks do nothing. The main countdown keeps running
        // during this wait.
        new CountDownTimer(1500, 500) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                resetOptionButtons();

                String selected = button.getText().toString();
                checkAnswer(selected);

                optionAButton.setClickable(true);
                optionBButton.setClickable(true);
                optionCButton.setClickable(true);
                optionDButton.setClickable(true);

            }
        }.start();
    }

    /**
     * Compares the rendered button label, not the raw option string, with the trimmed answer. The
     * tapped button turns to the correct or the wrong background, and then the option that holds
     * the answer is marked correct. For example, if the answer is in A and B is tapped, B turns
     * red and A turns green.
     */
    private void highlightCorrectAnswer(Button button) {

        if (button.getText().toString().trim().equals(question.getAnswer().trim())) {
            button.setBackgroundResource(R.drawable.correct_option_bg);
            button.setTextColor(Color.WHITE);

        } else {
            button.setBackgroundResource(R.drawable.wrong_option_bg);
            button.setTextColor(Color.WHITE);
        }

        String optionA = optionAButton.getText().toString();
        String optionB = optionBButton.getText().toString();
        String optionC = optionCButton.getText().toString();
        String optionD = optionDButton.getText().toString();

        // Only the first option whose text equals the answer is highlighted. If none matches, only
        // the tapped button changes.
        if (optionA.trim().equals(question.getAnswer().trim())) {
            optionAButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionAButton.setTextColor(Color.WHITE);
        } else if (optionB.trim().equals(question.getAnswer().trim())) {
            optionBButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionBButton.setTextColor(Color.WHITE);
        } else if (optionC.trim().equals(question.getAnswer().trim())) {
            optionCButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionCButton.setTextColor(Color.WHITE);
        } else if (optionD.trim().equals(question.getAnswer().trim())) {
            optionDButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionDButton.setTextColor(Color.WHITE);
        }


    }

    /**
     * Puts all four options back to the default background and option text colour, undoing
     * highlightCorrectAnswer.
     */
    private void resetOptionButtons() {
        optionAButton.setBackgroundResource(R.drawable.default_option_bg);
        optionBButton.setBackgroundResource(R.drawable.default_option_bg);
        optionCButton.setBackgroundResource(R.drawable.default_option_bg);
        optionDButton.setBackgroundResource(R.drawable.default_option_bg);

        optionAButton.setTextColor(getResources().getColor(R.color.option_text));
        optionBButton.setTextColor(getResources().getColor(R.color.option_text));
        optionCButton.setTextColor(getResources().getColor(R.color.option_text));
        optionDButton.setTextColor(getResources().getColor(R.color.option_text));
    }

    @Override
    public void onClick(View view) {

        // Logs an analytics event, hands the current question to QuestionSaver and confirms with a
        // toast.
        if (view.getId() == R.id.btnSave) {
            AnalyticsLogger.logEvent("SaveQuestionDay","SaveQuestionDay","TitleBar");
            QuestionSaver questionSaver = new QuestionSaver();
            questionSaver.save(question);

            ToastUtils.showToast(this,"Question Saved Successfully");


        } else if (view.getId() == R.id.home_button) {
            // Clears the activities above MainActivity and runs a shared-element transition from
            // homeButton named "home", then finishes this screen.
            Intent intent = new Intent(QuestionOfDay.this, MainActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(QuestionOfDay.this, homeButton, "home");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent, options.toBundle());
            finish();

        } else if (view.getId() == R.id.toolbar_shareBtn) {
            // The raw option strings, not the rendered labels, are numbered 1 to 4. The app name
            // and a store link built from the package name are added at the end.
            String shareMessage = question.getQuestion() + "\n 1) " + question.getOptionA() + "\n 2) " + question.getOptionB() + "\n 3) " + question.getOptionC() + "\n 4) " + question.getOptionD() + "\n shared via " + getString(R.string.app_name);
            shareMessage += " - https://play.google.com/store/apps/details?id=" + getPackageName();
            shareText(shareMessage);
        } else if (view.getId() == R.id.optionA) {
            onAnswerSelected(optionAButton);
        } else if (view.getId() == R.id.optionB) {
            onAnswerSelected(optionBButton);
        } else if (view.getId() == R.id.optionC) {
            onAnswerSelected(optionCButton);
        } else if (view.getId() == R.id.optionD) {
            onAnswerSelected(optionDButton);
        }
    }

    /**
     * Starts the looping track only when no player is held, so calling it again while music plays
     * does nothing.
     */
    private void playBackgroundMusic() {
        if (backgroundMusic == null) {
            backgroundMusic = MediaPlayer.create(this, R.raw.background_music);
            backgroundMusic.setLooping(true);
            backgroundMusic.start();
        }
    }


    private Question question = new Question();


    /**
     * Cancels the countdown while the dialog is open; remainingTime keeps the value from the last
     * tick. The dialog cannot be cancelled, so the user must choose: YES leaves for
     * CategoryActivity with SuperCategoryId "0", and NO resumes the countdown.
     */
    private void showExitDialog() {

        countDownTimer.cancel();
        timerRunning = false;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation")
                .setMessage("Are you sure to end quiz?")
                .setCancelable(false);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(QuestionOfDay.this, CategoryActivity.class);
                intent.putExtra("SuperCategoryId", "0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                QuestionOfDay.this.finish();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Restarts from the last ticked value; for example, a pause after the tick that
                // reported 7,400 ms resumes counting from 7,400 ms.
                startTimer(remainingTime);
            }
        });

        AlertDialog alert = builder.create();
        // The dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            alert.show();
        }
    }

    /**
     * Stops the countdown before asking; "More Questions" opens CategoryActivity with
     * SuperCategoryId "0", and "Close" just finishes this screen.
     */
    private void showFinishedDialog() {


        countDownTimer.cancel();
        timerRunning = false;


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_dialog);
        builder.setTitle("Question Answered");
        builder.setMessage("You have finished Question of the day. Do you want to try more questions");
        builder.setPositiveButton("More Questions", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(QuestionOfDay.this, CategoryActivity.class);
                intent.putExtra("SuperCategoryId", "0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                QuestionOfDay.this.finish();
            }
        });

        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                QuestionOfDay.this.finish();
            }
        });

        AlertDialog alert = builder.create();
        if (!isFinishing()) {
            alert.show();
        }
    }

    /**
     * Called from the countdown's onFinish. The null check covers a call made before any countdown
     * exists.
     */
    private void showUnansweredDialog() {


        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timerRunning = false;


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_dialog);
        builder.setTitle("Question Unanswered");
        builder.setMessage("You have not answered Questions of the day within due time. Do you want to try again or skip to other questions?");
        builder.setPositiveButton("More Questions", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(QuestionOfDay.this, CategoryActivity.class);
                intent.putExtra("SuperCategoryId", "0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                QuestionOfDay.this.finish();
            }
        });

        // Only dismisses the dialog. The countdown is not restarted and remainingTime stays 0, but
        // the options remain clickable.
        builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        if (!isFinishing()) {
            alert.show();
        }
    }

    /**
     * Plays the correct or wrong sound when answer sounds are on, then shows the finished dialog,
     * which itself cancels the countdown and clears timerRunning.
     */
    public void checkAnswer(String selected) {

        if (selected.trim().equals(question.getAnswer().trim())) {
            if (soundAnswerEnabled) {
                answerSound = MediaPlayer.create(this, R.raw.correct_answer);
                answerSound.start();
            }
        } else if (soundAnswerEnabled) {
            answerSound = MediaPlayer.create(this, R.raw.wrong_answer);
            answerSound.start();
        }

        showFinishedDialog();
        if (timerRunning) {
            countDownTimer.cancel();
            timerRunning = false;
        }



    }

    /**
     * Seeds remainingTime and starts a countdown with one-second ticks. Each tick shows whole
     * seconds left and stores the exact milliseconds; when it runs out, remainingTime becomes 0
     * and the unanswered dialog appears.
     */
    public void startTimer(long currentRunningTime) {
        remainingTime = currentRunningTime;
        countDownTimer = new CountDownTimer(currentRunningTime, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 12,345 ms left shows as "12".
                timerView.setText("" + millisUntilFinished / 1000);
                remainingTime = millisUntilFinished;
            }

            public void onFinish() {
                remainingTime = 0;
                showUnansweredDialog();
            }
        }.start();
        timerRunning = true;
    }

    /**
     * Opens a chooser for a plain-text send; if no activity can handle it, the exception is only
     * printed.
     */
    public void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        try{
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // timerPaused is what makes onResume restart a running countdown from remainingTime.
            // The music player is fully released, not just paused.
            countDownTimer.cancel();
            timerPaused = timerRunning;
            timerRunning = false;
            stopBackgroundMusic();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling first keeps a pending onFinish from opening a dialog after destruction. The ad
     * view and the last answer sound are released here, while the music player was already
     * released in onPause.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timerRunning = false;
        if (adView != null) {
            adView.destroy();
        }
        if (answerSound != null) {
            answerSound.release();
        }
        super.onDestroy();
    }

    /**
     * Restarts the countdown only if onPause stopped a running one. It then re-reads the
     * answer-sound preference and starts music only when the music preference is on.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            if (timerPaused) {
                startTimer(remainingTime);
            }

            if (isAnswerSoundEnabled(this)) {
                soundAnswerEnabled = true;
            } else {
                soundAnswerEnabled = false;
            }

            if (isMusicEnabled(this)) {
                playBackgroundMusic();
            }

        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Back does not leave directly; it pauses the countdown and asks through the exit dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * The toolbar's up arrow leaves for CategoryActivity with SuperCategoryId "0" without
     * confirmation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, CategoryActivity.class);
                intent.putExtra("SuperCategoryId", "0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
