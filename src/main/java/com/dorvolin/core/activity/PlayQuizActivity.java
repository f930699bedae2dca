/*
 * Runs one level of a timed multiple-choice quiz. The questions arrive in the launching intent,
 * and each one is shown with four options and its own countdown. An answer, a skip or the
 * countdown running out is scored and logged, and then the next question is shown. The fields
 * currentIndex, lastQuestionIndex, the three tallies and the single countDownTimer reference are
 * shared by every scoring path; each path cancels and restarts the countdown through startTimer.
 * After the last question, showLevelComplete offers statistics or a category-complete dialog.
 * Choosing the next level requests its questions over the network, and the EventBus subscriber
 * swaps them in and restarts play through startQuiz. Lifecycle callbacks pause and resume the
 * countdown, the music and the event registration, while premium status and AdShownFlags.canShowAd
 * decide which ads appear.
 */
package com.dorvolin.core.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dorvolin.core.R;
import com.dorvolin.core.app.analytics.AnalyticsLogger;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.data.AnswerRecord;
import com.dorvolin.core.data.dao.QuestionSaver;
import com.dorvolin.core.data.dao.ResultQuery;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.models.ErrorModel;
import com.dorvolin.core.models.Question;
import com.dorvolin.core.z.NetworkController;
import com.dorvolin.core.util.AdShownFlags;
import com.dorvolin.core.utils.InfoDialog;
import com.dorvolin.core.utils.NetworkUtils;
import com.dorvolin.core.util.SelectionState;
import com.dorvolin.core.utils.ToastUtils;
import com.dorvolin.core.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Listens for clicks on the share button and the four option buttons; the skip button gets its own
 * listener in setupToolbar.
 */
public class PlayQuizActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced by the intent's list in onCreate, then refilled in place by
     * onGetLevelQuestionsResponse; currentIndex and lastQuestionIndex are positions in this list.
     */
    private List<Question> questions = new ArrayList<>();
    private TextView questionText;
    private ImageView questionImage;
    private TextView timerText, questionCounter, toolbarTitle;
    private CountDownTimer countDownTimer;
    /**
     * Position of the question on screen. Skip and checkAnswer advance it with a pre-increment,
     * and startQuiz resets it to 0.
     */
    private int currentIndex = 0;
    /**
     * Equals questions.size() - 1, recomputed in onCreate and startQuiz; comparing currentIndex
     * with it decides between moving on and calling showLevelComplete.
     */
    private static int lastQuestionIndex;

    private TextView skipButton;
    private Button optionAButton;
    private Button optionBButton;
    private Button optionCButton;
    private Button optionDButton;
    /**
     * Filled once in onCreate from ResultQuery for SelectionState.levelId.
     */
    private List<AnswerRecord> answerLogs;

    /**
     * Milliseconds left on the countdown, updated on each tick; used to resume after the quit
     * dialog or a pause, and divided by 1000 for logAnswer.
     */
    private long timeLeft = 0;
    /**
     * Full time for one question in milliseconds; each onResume replaces it with AdsHelper's quiz
     * time, and startTimer receives it for every new question.
     */
    private long timeLimit = 60 * 1000;
    /**
     * True from startTimer until the quit dialog, showLevelComplete, onPause or onDestroy clears
     * it; checkAnswer and skip restart the countdown for the next question only while it is true.
     */
    private boolean timerRunning;
    /**
     * Set by onPause when it stopped a running countdown; only such a countdown is restarted by
     * onResume, not one stopped on purpose by a dialog or a finished level.
     */
    private boolean timerPaused;


    /**
     * Refreshed from preferences in each onResume; playSound does nothing while it is false.
     */
    private boolean soundEffectsEnabled = true;

    private ImageButton shareButton;
    /**
     * mPlayerShort plays one answer or skip sound at a time, and mPlayerMusic loops the background
     * track; each is set to null after release, so null means there is nothing to stop.
     */
    private MediaPlayer mPlayerShort, mPlayerMusic;
    private ScrollView scrollView;
    private LinearLayout questionLayout;


    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private LinearLayout loadingIndicator;
    /**
     * Position in LevelActivity2.levels of the level being played; startQuiz increments it once
     * the next level's questions have loaded, and hasMoreLevels compares it with the end of that
     * list.
     */
    private int levelIndex = 0;

    /**
     * Tallies shown in the level statistics dialog; they are zeroed only when the player picks the
     * next level.
     */
    private int skipRecord = 0;
    private int correctRecord = 0;
    private int wrongRecord = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_quiz);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Taken from LevelActivity2's static selection, since the intent carries only the position
        // and the questions.
        levelIndex = LevelActivity2.selectedLevelPosition;

        // setupToolbar also looks up every question and option view and attaches their listeners,
        // so it must run before displayQuestion below.
        loadBannerAd();
        setupToolbar();

        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to the first question when the intent has no "position" extra.
            currentIndex = intent.getIntExtra("position", 0);
            questions = intent.getParcelableArrayListExtra("questions");
        }

        // displayQuestion catches any exception and finishes the activity, for example when the
        // position is outside the list.
        displayQuestion(currentIndex);

        lastQuestionIndex = questions.size() - 1;

        timerRunning = false;

        // Results already stored for the current level, queried once when the screen opens.
        answerLogs = new ResultQuery().getResultsForLevel(SelectionState.levelId);
        for (int i = 0; i < answerLogs.size(); i++) {
            if (answerLogs.get(i).getQuestionId().toString().contains(questions.get(currentIndex).getId())) {
                break;
            }
        }
        // No pause has stopped this timer, so the first onResume does not start a second one.
        startTimer(timeLimit);


        loadInterstitialAd();


    }

    /**
     * Restarts play with the freshly loaded questions of the next level. It returns to question 0,
     * advances levelIndex, refreshes the title and starts a full countdown. Only
     * onGetLevelQuestionsResponse calls it.
     */
    private void startQuiz() {

        // The skip listener disables skip before ending a level and leaves it disabled, so it has
        // to be enabled again here.
        skipButton.setEnabled(true);

        currentIndex = 0;
        // Keeps levelIndex in step with proceedToNextLevel, which loaded the level at levelIndex +
        // 1.
        levelIndex = levelIndex + 1;
        if (!UserSession.getInstance().isTestMode()) {
            toolbarTitle.setText(SelectionState.categoryName + " - Preparation");
        } else {
            toolbarTitle.setText(SelectionState.categoryName + " - Test");
        }

        displayQuestion(currentIndex);

        lastQuestionIndex = questions.size() - 1;

        timerRunning = false;

        startTimer(timeLimit);
    }

    /**
     * Only redraws the question at position; callers advance currentIndex and restart the
     * countdown themselves.
     */
    private void goToQuestion(int position) {
        displayQuestion(position);

    }

    /**
     * Undoes the backgrounds and white text that highlightCorrectAnswer set on all four buttons.
     */
    private void resetOptionStyles() {

        optionAButton.setBackgroundResource(R.drawable.default_option_bg);
        optionBButton.setBackgroundResource(R.drawable.default_option_bg);
        optionCButton.setBackgroundResource(R.drawable.default_option_bg);
        optionDButton.setBackgroundResource(R.drawable.default_option_bg);

        optionAButton.setTextColor(ContextCompat.getColor(this, R.color.option_text));
        optionBButton.setTextColor(ContextCompat.getColor(this, R.color.option_text));
        optionCButton.setTextColor(ContextCompat.getColor(this, R.color.option_text));
        optionDButton.setTextColor(ContextCompat.getColor(this, R.color.option_text));

    }

    /**
     * Creates and starts the looping player only when none exists, so repeated onResume calls do
     * not stack players. stopMusic sets the field to null in onPause, so the next resume starts a
     * fresh player. Any exception is printed and ignored.
     */
    private void startMusic() {
        try {
            if (mPlayerMusic == null) {
                mPlayerMusic = MediaPlayer.create(this, R.raw.background_music);
                mPlayerMusic.setLooping(true);
                mPlayerMusic.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the countdown while the question is asked. NO resumes from timeLeft, the milliseconds
     * left at the last tick, and YES finishes the activity. The dialog cannot be cancelled, so one
     * of the two buttons must close it.
     */
    private void showQuitDialog() {

        countDownTimer.cancel();

        timerRunning = false;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirmation").setMessage("Are you sure to end quiz?").setCancelable(false);
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startTimer(timeLeft);
            }
        });

        AlertDialog alert = alertDialogBuilder.create();
        // A dialog is shown only while the activity is not finishing, because its window is about
        // to go away.
        if (!isFinishing()) {
            alert.show();
        }
    }


    /**
     * Stops the countdown, then shows one of two dialogs. When more levels follow, it shows
     * statistics with quit and next buttons; otherwise it shows a category-complete dialog that
     * returns to CategoryActivity. Both branches first try to show an interstitial.
     */
    private void showLevelComplete() {
        countDownTimer.cancel();
        timerRunning = false;
        if (hasMoreLevels()) {

            // An ad is tried only when canShowAd is true and the user is not premium;
            // showInterstitialAd clears the flag only if an ad was loaded and shown, and every
            // other case sets it back to true. Example: after an ad shows at one level end, the
            // next level end only resets the flag, and the one after may show an ad again.
            if (AdShownFlags.canShowAd) {
                if (!AdsHelper.getInstance(getApplicationContext()).isPremium()) {
                    // Show the interstitial ad
                    showInterstitialAd();
                } else {
                    AdShownFlags.canShowAd = true;
                }
            } else {
                AdShownFlags.canShowAd = true;
            }

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_level_statistics);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            TextView title = dialog.findViewById(R.id.dialog_title);
            TextView correct = dialog.findViewById(R.id.tv_correct);
            TextView wrong = dialog.findViewById(R.id.tv_wrong);
            TextView skipped = dialog.findViewById(R.id.tv_skipped);
            title.setText("Level Statistics");
            correct.setText(correctRecord + "");
            wrong.setText(wrongRecord + "");
            skipped.setText(skipRecord + "");
            Button dialogButton = dialog.findViewById(R.id.quit_button);
            // The retry_button view acts as the next-level button here.
            Button dialogNextButton = dialog.findViewById(R.id.retry_button);


            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });


            dialogNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The tallies are zeroed before the next level loads, so its statistics start
                    // from zero.
                    skipRecord = 0;
                    correctRecord = 0;
                    wrongRecord = 0;
                    proceedToNextLevel();

                }
            });

            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            if (AdShownFlags.canShowAd) {
                if (!AdsHelper.getInstance(getApplicationContext()).isPremium()) {
                    // Show the interstitial ad
                    showInterstitialAd();
                } else {
                    AdShownFlags.canShowAd = true;
                }
            } else {
                AdShownFlags.canShowAd = true;
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle("Wow Category Completed");
            alertDialogBuilder.setMessage("Congrats! You have successfully completed your " + SelectionState.categoryName + " Category. " +
                    "Now Select another category to test your knowledge. :)");

            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(PlayQuizActivity.this, CategoryActivity.class);
                    intent.putExtra("SuperCategoryId", "0");
                    // CLEAR_TOP removes the activities above an existing CategoryActivity in the
                    // task before it comes to the front.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });

            final AlertDialog alert = alertDialogBuilder.create();
            if (!isFinishing()) {
                alert.show();
            }
        }
    }

    /**
     * Releases the music player and then any short sound. The fields are set to null in finally,
     * so they are reset even when stop or release throws.
     */
    private void stopMusic() {
        if (mPlayerMusic != null) {
            try {
                mPlayerMusic.stop();
                mPlayerMusic.reset();
                mPlayerMusic.release();
            } catch (Exception e) {
                Log.e("mPlayer Exception", "mPlayer Exception");
            } finally {
                mPlayerMusic = null;
            }
        }
        stopShortSound();
    }

    private void stopShortSound() {
        if (mPlayerShort != null) {
            try {
                mPlayerShort.stop();
                mPlayerShort.reset();
                mPlayerShort.release();
            } catch (Exception e) {
                Log.e("mPlayerShort Exception", " mPlayerShort Exception");
            } finally {
                mPlayerShort = null;
            }
        }


    }

    /**
     * True while a level exists after levelIndex. Example: with 5 levels, indices 0 to 3 give true
     * and index 4 gives false.
     */
    private boolean hasMoreLevels() {
        return levelIndex < LevelActivity2.levels.size() - 1;
    }


    /**
     * Points SelectionState.levelId at the next level and asks NetworkController for its
     * questions. The answer arrives later through the EventBus subscribers below, which hide
     * loadingIndicator. Without a connection, it shows messages and stays on the current screen.
     * Any exception finishes the activity.
     */
    private void proceedToNextLevel() {
        try {
            if (NetworkUtils.isConnected(PlayQuizActivity.this)) {

                SelectionState.levelId = LevelActivity2.levels.get(levelIndex + 1).getLevelId();
                loadingIndicator.setVisibility(View.VISIBLE);
                // The request parameter is read from an integer resource and sent as a string.
                NetworkController.getInstance().getLevelQuestions(getResources().getInteger(R.integer.level_questions_param) + "");

            } else {
                showMessage("No Network Connection!!");
                new InfoDialog().show(PlayQuizActivity.this, "Internet Connection Error", "Please connect to working Internet connection", false);

            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Besides the toolbar, this looks up every quiz view and attaches the share, option and skip
     * listeners. Any exception is printed and ignored.
     */
    private void setupToolbar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
            if (!UserSession.getInstance().isTestMode()) {
                toolbarTitle.setText(SelectionState.categoryName + " - Preparation");
            } else {
                toolbarTitle.setText(SelectionState.categoryName + " - Test");
            }

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Share button in the toolbar
            shareButton = toolbar.findViewById(R.id.toolbar_shareBtn);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
            // Restart the animation each time it ends so it keeps repeating
            final Animation blinkAnimation = AnimationUtils.loadAnimation(PlayQuizActivity.this, R.anim.share_button_anim);

            shareButton.startAnimation(blinkAnimation);

            blinkAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shareButton.startAnimation(blinkAnimation);
                }

            });


            // Stays hidden until proceedToNextLevel shows it during a level download.
            loadingIndicator = findViewById(R.id.loading_layout);
            loadingIndicator.setVisibility(View.GONE);

            questionCounter = findViewById(R.id.counter_button);


            questionImage = findViewById(R.id.question_image);
            questionImage.setVisibility(View.GONE);

            questionText = findViewById(R.id.question);
            optionAButton = findViewById(R.id.optionA);

            optionBButton = findViewById(R.id.optionB);

            optionCButton = findViewById(R.id.optionC);

            optionDButton = findViewById(R.id.optionD);

            timerText = findViewById(R.id.tv_timer);
            skipButton = findViewById(R.id.tv_skip);


            optionAButton.setOnClickListener(this);
            optionBButton.setOnClickListener(this);
            optionCButton.setOnClickListener(this);
            optionDButton.setOnClickListener(this);


            // Counts a skip in skipRecord but does not log it through ResultQuery, unlike a
            // timeout in checkAnswer. Skip is disabled first and enabled again only when another
            // question follows; after the last question it stays disabled until startQuiz. The
            // countdown restarts at the full limit only while it was running.
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    skipButton.setEnabled(false);

                    playSound("skip");

                    skipRecord++;
                    if (currentIndex < lastQuestionIndex) {
                        goToQuestion(++currentIndex);
                        skipButton.setEnabled(true);
                        if (timerRunning) {
                            countDownTimer.cancel();
                            startTimer(timeLimit);
                        }
                        slidefromRightToLeft(questionLayout);
                    } else {
                        showLevelComplete();
                    }
                }
            });

            scrollView = findViewById(R.id.scroller);

            questionLayout = findViewById(R.id.linear_layout_question);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-premium users get a banner request; for premium users the banner view is hidden.
     */
    private void loadBannerAd() {
        if (!AdsHelper.getInstance(getApplicationContext()).isPremium()) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);

        }

    }

    /**
     * The interstitial is created only for users who are not ad-free. showInterstitialAd relies on
     * that through the canShowAd and isPremium checks.
     */
    private void loadInterstitialAd() {
        if (!AdsHelper.getInstance(getApplicationContext()).isPremium()) {


            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            requestInterstitialAd();
            // Set an AdListener for the interstitial ad
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                // After an ad closes, a fresh request keeps one loaded for the next level end.
                @Override
                public void onAdClosed() {
                    // Load the next interstitial ad
                    requestInterstitialAd();
                }
            });

        }

    }


    /**
     * Reveals right and wrong answers for 1.5 s, then scores the choice and moves on. The countdown
     * and skip wait for the reveal, so the answered question is scored once.
     */
    private void handleOptionClick(Button optionButton) {

        // Highlighting reads currentIndex before the delayed checkAnswer advances it.
        highlightCorrectAnswer(optionButton);
        countDownTimer.cancel();
        skipButton.setEnabled(false);

        // All options become unclickable during the reveal, so a second tap cannot start another
        // reveal timer and score twice.
        optionAButton.setClickable(false);
        optionBButton.setClickable(false);
        optionCButton.setClickable(false);
        optionDButton.setClickable(false);

        // One-shot 1.5 s delay; the 500 ms ticks do nothing, and only onFinish acts.
        new CountDownTimer(1500, 500) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // Styles are reset before checkAnswer writes the next question's option texts.
                resetOptionStyles();

                String optionText = optionButton.getText().toString();

                // The chosen text is read after the delay and scored against the question at the
                // current index, which neither skip nor the countdown moved meanwhile.
                skipButton.setEnabled(true);
                checkAnswer(optionText, currentIndex);

                optionAButton.setClickable(true);
                optionBButton.setClickable(true);
                optionCButton.setClickable(true);
                optionDButton.setClickable(true);

                slidefromRightToLeft(questionLayout);


            }
        }.start();


    }

    /**
     * Defaults to true when the preference has never been stored.
     */
    private boolean isAnswerSoundEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("sound_answer_key", true);
    }


    /**
     * Defaults to true when the preference has never been stored.
     */
    private boolean isMusicEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("sound_key", true);
    }


    /**
     * Requires mInterstitialAd to exist, which loadInterstitialAd ensures for users who are not
     * premium.
     */
    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Compares the trimmed button text, as rendered from HTML, with the trimmed stored answer. The
     * tapped button turns correct or wrong, and then the first of A to D whose text equals the
     * answer is also marked correct. Example: answer "Paris", tap B "Rome", C "Paris": B is shown
     * wrong and C is shown correct.
     */
    private void highlightCorrectAnswer(Button optionButton) {
        if (optionButton.getText().toString().trim().equals(questions.get(currentIndex).getAnswer().trim())) {
            optionButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionButton.setTextColor(Color.WHITE);
        } else {
            optionButton.setBackgroundResource(R.drawable.wrong_option_bg);
            optionButton.setTextColor(Color.WHITE);
        }

        // Highlight the other options to indicate the correct option
        String optionAString = optionAButton.getText().toString();
        String optionBString = optionBButton.getText().toString();
        String optionCString = optionCButton.getText().toString();
        String optionDString = optionDButton.getText().toString();
        if (optionAString.trim().equals(questions.get(currentIndex).getAnswer().trim())) {
            optionAButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionAButton.setTextColor(Color.WHITE);
        } else if (optionBString.trim().equals(questions.get(currentIndex).getAnswer().trim())) {
            optionBButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionBButton.setTextColor(Color.WHITE);
        } else if (optionCString.trim().equals(questions.get(currentIndex).getAnswer().trim())) {
            optionCButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionCButton.setTextColor(Color.WHITE);
        } else if (optionDString.trim().equals(questions.get(currentIndex).getAnswer().trim())) {
            optionDButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionDButton.setTextColor(Color.WHITE);
        }
    }


    /**
     * Shows the question image through Glide and hides the text when the image URL is non-null,
     * non-empty and not the text "null"; otherwise it shows the HTML-rendered question text. The
     * options are always rendered from HTML. The counter is 1-based, so position 0 of 10 questions
     * shows "1/10". Any exception finishes the activity.
     */
    public void displayQuestion(int position) {
        try {
            questionCounter.setText((position + 1) + "/" + questions.size());

            String imageUrl = questions.get(position).getImage();
            if (imageUrl != null && !imageUrl.isEmpty() && !imageUrl.equals("null")) {
                questionImage.setVisibility(View.VISIBLE);
                questionText.setVisibility(View.GONE);

                // Image load options with a placeholder drawable and high priority
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).priority(Priority.HIGH);

                Glide.with(this).load(imageUrl).apply(options).into(questionImage);
                optionAButton.setText(HtmlCompat.fromHtml(questions.get(position).getOptionA().trim(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                optionBButton.setText(HtmlCompat.fromHtml(questions.get(position).getOptionB().trim(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                optionCButton.setText(HtmlCompat.fromHtml(questions.get(position).getOptionC().trim(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                optionDButton.setText(HtmlCompat.fromHtml(questions.get(position).getOptionD().trim(), HtmlCompat.FROM_HTML_MODE_COMPACT));
            } else {
                questionImage.setVisibility(View.GONE);
                questionText.setVisibility(View.VISIBLE);

                // The two-argument Html.fromHtml exists from API 24 (N); older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    questionText.setText(Html.fromHtml(questions.get(position).getQuestion().trim(), Html.FROM_HTML_MODE_COMPACT));
                    optionAButton.setText(Html.fromHtml(questions.get(position).getOptionA().trim(), Html.FROM_HTML_MODE_COMPACT));
                    optionBButton.setText(Html.fromHtml(questions.get(position).getOptionB().trim(), Html.FROM_HTML_MODE_COMPACT));
                    optionCButton.setText(Html.fromHtml(questions.get(position).getOptionC().trim(), Html.FROM_HTML_MODE_COMPACT));
                    optionDButton.setText(Html.fromHtml(questions.get(position).getOptionD().trim(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    questionText.setText(Html.fromHtml(questions.get(position).getQuestion().trim()));
                    optionAButton.setText(Html.fromHtml(questions.get(position).getOptionA().trim()));
                    optionBButton.setText(Html.fromHtml(questions.get(position).getOptionB().trim()));
                    optionCButton.setText(Html.fromHtml(questions.get(position).getOptionC().trim()));
                    optionDButton.setText(Html.fromHtml(questions.get(position).getOptionD().trim()));
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Builds a new CountDownTimer with 1 s ticks and overwrites countDownTimer, so the previous
     * timer must be cancelled first. The label shows whole seconds left, so 42 500 ms shows "42".
     * When time runs out, onFinish scores the question as "unanswered", which moves on or ends the
     * level.
     */
    public void startTimer(long duration) {
        timeLeft = duration;

        countDownTimer = new CountDownTimer(duration, 1000) {
            public void onTick(long millisUntilFinished) {
                timerText.setText("" + millisUntilFinished / 1000);
                timeLeft = millisUntilFinished;


            }

            public void onFinish() {
                timeLeft = 0;
                checkAnswer("unanswered", currentIndex);
            }
        }.start();
        timerRunning = true;
    }

    /**
     * Offers plain text through the system chooser; if no activity can take it, the exception is
     * printed.
     */
    public void shareText(String sharetext) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, sharetext);

        try {
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Has three outcomes. Text equal to the trimmed answer is correct, text containing
     * "unanswered" (what the countdown passes) is a skip, and anything else is wrong. Each outcome
     * plays a sound, increments its tally and logs the whole seconds left. It then shows the next
     * question, restarting a full countdown if one was running, or ends the level after the last
     * question.
     */
    public void checkAnswer(String selectedAnswer, int position) {
        if (selectedAnswer.trim().equals(questions.get(position).getAnswer().trim())) {

            playSound("correct");
            correctRecord++;

            // The long is cast to int before the integer division, so 42 500 ms gives 42.
            logAnswer("correct", (int) timeLeft / 1000);
            if (currentIndex < lastQuestionIndex) {
                goToQuestion(++currentIndex);
                if (timerRunning) {
                    countDownTimer.cancel();
                    startTimer(timeLimit);
                }
            } else {

                showLevelComplete();
            }
        } else {
            if (selectedAnswer.trim().contains("unanswered")) {
                playSound("skip");
                skipRecord++;
                logAnswer("unanswered", (int) timeLeft / 1000);
                if (currentIndex < lastQuestionIndex) {
                    goToQuestion(++currentIndex);
                    if (timerRunning) {
                        countDownTimer.cancel();
                        startTimer(timeLimit);
                    }
                } else {
                    showLevelComplete();

                }
            } else {
                playSound("wrong");
                wrongRecord++;
                logAnswer("wrong", (int) timeLeft / 1000);
                if (currentIndex < lastQuestionIndex) {
                    goToQuestion(++currentIndex);
                    if (timerRunning) {
                        countDownTimer.cancel();
                        startTimer(timeLimit);
                    }
                } else {
                    showLevelComplete();

                }
            }
        }
    }


    /**
     * Stores the seconds taken, the time limit less secondsLeft, only when that is at least 1 and
     * below the limit. Example: with 60 s, secondsLeft 42 stores "18", while 60 or 0 store nothing.
     */
    public void logAnswer(String answer, int secondsLeft) {
        int secondsTaken = (int) (timeLimit / 1000) - secondsLeft;
        if (secondsTaken > 0 && secondsTaken < timeLimit / 1000) {
            // The record uses the question at currentIndex, which checkAnswer has not yet advanced
            // when it calls here.
            new ResultQuery().insert(new AnswerRecord(questions.get(currentIndex).getId(), answer, String.valueOf(secondsTaken), SelectionState.levelId));
        }

    }


    /**
     * Shows the interstitial ad.
     */
    public void showInterstitialAd() {
        // Does nothing when no ad has finished loading, and canShowAd then stays true. Callers
        // reach it only for users who are not premium, so mInterstitialAd exists.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            AdShownFlags.canShowAd = false;
        }
    }

    @Override
    public void onBackPressed() {
        showQuitDialog();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.toolbar_shareBtn) {
            AnalyticsLogger.logEvent("QuestionShared", "QuestionShared", "TitleBar");
            String shareBody = questions.get(currentIndex).getQuestion() + "\n 1) " +
                    questions.get(currentIndex).getOptionA() + "\n 2) " +
                    questions.get(currentIndex).getOptionB() + "\n 3) " +
                    questions.get(currentIndex).getOptionC() + "\n 4) " +
                    questions.get(currentIndex).getOptionD() + "\n " +
                    "Shared via " + getString(R.string.app_name) + " - https://play.google.com/store/apps/details?id=" + getPackageName();
            shareText(shareBody);
        } else if (v.getId() == R.id.optionA) {
            handleOptionClick(optionAButton);
        } else if (v.getId() == R.id.optionB) {
            handleOptionClick(optionBButton);
        } else if (v.getId() == R.id.optionC) {
            handleOptionClick(optionCButton);
        } else if (v.getId() == R.id.optionD) {
            handleOptionClick(optionDButton);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_quiz_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from scoring after the activity is destroyed.
        countDownTimer.cancel();
        timerRunning = false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            AnalyticsLogger.logEvent("SettingQuizPlay", "SettingQuizPlay", "TitleBar");
            Intent intent = new Intent(PlayQuizActivity.this, SettingActivity.class);
            startActivity(intent);
            return false;
        } else if (id == R.id.action_home) {
            AnalyticsLogger.logEvent("TitleHome", "TitleHome", "TitleBar");
            Intent intent = new Intent(PlayQuizActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return false;
        } else if (id == R.id.action_report) {
            AnalyticsLogger.logEvent("ReportQuestion", "ReportQuestion", "TitleBar");
            Intent intent = new Intent(PlayQuizActivity.this, ReportQuestion.class);
            intent.putExtra("questionId", questions.get(currentIndex).getId());
            startActivity(intent);
            return false;
        } else if (id == R.id.action_add_question) {
            AnalyticsLogger.logEvent("AddQuestion", "AddQuestion", "TitleBar");
            Intent intent = new Intent(PlayQuizActivity.this, AddQuestionActivity.class);
            startActivity(intent);
            return false;
        } else if (id == R.id.action_save_question) {
            AnalyticsLogger.logEvent("SaveQuestionPlay", "SaveQuestionPlay", "TitleBar");
            QuestionSaver qSaver = new QuestionSaver();
            qSaver.save(questions.get(currentIndex));
            ToastUtils.showSuccess(this, "Question Saved Successfully");
            return false;
        } else if (id == R.id.action_help) {
            AnalyticsLogger.logEvent("HelpClicked", "HelpClicked", "TitleBar");
            Intent intent = new Intent(PlayQuizActivity.this, HelpActivity.class);
            startActivity(intent);
            return false;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Cancels the countdown so it does not run while hidden. timerPaused makes onResume resume a
     * running countdown with timeLeft.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            countDownTimer.cancel();
            timerPaused = timerRunning;
            timerRunning = false;
            // stopMusic also releases any short sound; onResume recreates the music player if
            // music is enabled.
            stopMusic();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            timeLimit = AdsHelper.getInstance(getApplicationContext()).getQuizTime();
            if (timerPaused) {
                startTimer(timeLeft);
            }

            if (isAnswerSoundEnabled(PlayQuizActivity.this)) {
                soundEffectsEnabled = true;
            } else {
                soundEffectsEnabled = false;

            }
            if (isMusicEnabled(PlayQuizActivity.this)) {
                startMusic();

            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        AnalyticsLogger.getAnalytics().setCurrentScreen(this, "quizquestionplay", null);


    }

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop means network results, which touch views,
        // are delivered only while the activity is started.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        try {
            EventBus.getDefault().unregister(this);
            shareButton.clearAnimation();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }


    @Subscribe
    public void onGetLevelQuestionsResponse(List<Question> questions) {
        this.questions.clear();
        this.questions.addAll(questions);

        loadingIndicator.setVisibility(View.GONE);

        startQuiz();


    }

    @Subscribe
    public void onError(ErrorModel errorModel) {
        loadingIndicator.setVisibility(View.GONE);
        ToastUtils.showError(this, errorModel.getMessage());
        finish();
    }

    /**
     * Slides the view in from the right over 500 ms. The start offset is the view's width, or half
     * the scroll view's width when the view has no height yet. Example: a view 1080 px wide starts
     * 1080 px to the right and ends at 0. fillAfter keeps the final position.
     */
    public void slidefromRightToLeft(View v) {

        TranslateAnimation anim = null;
        if (v.getHeight() == 0) {
            anim = new TranslateAnimation(scrollView.getWidth() / 2, 0.0f, 0.0f, 0);

        } else {

            anim = new TranslateAnimation(v.getWidth(), 0.0f, 0, 0);
        }
        anim.setDuration(500);
        anim.setFillAfter(true);
        v.startAnimation(anim);
        v.setVisibility(View.VISIBLE);


    }

    /**
     * "correct" and "skip" pick their own sounds, and any other type plays the wrong-answer sound.
     * Each player releases itself on completion, and any exception is printed and ignored.
     */
    public void playSound(String type) {

        if (soundEffectsEnabled) {
            try {
                // A sound still playing is released before the next one takes its place.
                stopShortSound();
                if (type.equals("correct")) {
                    mPlayerShort = MediaPlayer.create(PlayQuizActivity.this, R.raw.correct_answer);
                    mPlayerShort.start();
                    mPlayerShort.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopShortSound();
                        }
                    });

                } else if (type.equals("skip")) {
                    mPlayerShort = MediaPlayer.create(PlayQuizActivity.this, R.raw.skip_sound);
                    mPlayerShort.start();
                    mPlayerShort.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopShortSound();
                        }
                    });

                } else {
                    mPlayerShort = MediaPlayer.create(PlayQuizActivity.this, R.raw.wrong_answer);
                    mPlayerShort.start();
                    mPlayerShort.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            stopShortSound();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
