/*
 * Runs one quiz level in preparation or test mode. It takes a list of questions from the launching
 * intent, shows them one at a time with four answer buttons, checks the chosen answer against the
 * stored one and reveals an explanation. Previous and next buttons move through the list. Passing
 * the last question opens a level-complete dialog that can fetch the next level's questions over
 * the network; the reply arrives as an EventBus event that replaces the list and restarts at the
 * first question. Background music and short feedback sounds follow the user's preference keys and
 * are released on pause. Non-premium users get a banner, plus an interstitial gated by a shared
 * static flag, so that a shown ad makes the following completion skip one.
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
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.core.app.ActivityOptionsCompat;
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
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.manager.AppManager;
import com.dorvolin.core.app.analytics.AnalyticsLogger;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.data.dao.QuestionSaver;
import com.dorvolin.core.models.ErrorModel;
import com.dorvolin.core.models.Question;
import com.dorvolin.core.z.NetworkController;
import com.dorvolin.core.ui.accounts.LoginActivity;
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

import dagger.android.AndroidInjection;

public class PlayQuizPrepActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleView;
    private Button optionAButton;
    private Button optionBButton;
    private Button optionCButton;
    private Button optionDButton;
    /**
     * Questions of the current level. onCreate replaces it with the intent extra; when the next
     * level arrives it is cleared and refilled in place. It is always indexed by questionIndex.
     */
    private List<Question> questions = new ArrayList<>();
    /**
     * Position of the question on screen. showQuestion does not change it, so nextQuestion and
     * previousQuestion assign it after rendering. markAnswer, showExplanation, sharing, report and
     * save all read it.
     */
    private int questionIndex = 0;
    /**
     * Whether feedback sounds play; it is reloaded from preferences in every onResume.
     */
    private boolean soundEnabled = true;
    /**
     * Index of the last question, static and so shared across instances of this activity. onCreate
     * and advanceLevel set it to questions.size() - 1, and nextQuestion reads it; with 10
     * questions it is 9.
     */
    private static int lastQuestionIndex = 0;
    /**
     * musicPlayer loops the background track and shortSoundPlayer plays one feedback clip at a
     * time. Both are set to null after release, which the null checks in startMusic and
     * stopShortSound rely on.
     */
    private MediaPlayer musicPlayer, shortSoundPlayer;
    private Button previousButton, nextButton, counterButton, addExplanationButton;
    private LinearLayout explanationLayout, questionLayout, loadingLayout;
    private TextView questionView, explanationView;
    private ImageView questionImageView;
    private ScrollView scrollView;
    /**
     * Created only for non-premium users and null otherwise; every call to showInterstitialAd sits
     * behind the same premium check.
     */
    private InterstitialAd interstitialAd;
    private ImageButton shareButton;
    private ImageButton homeButton;
    private ImageView settingsIcon;
    /**
     * onClick reads this to decide whether adding an explanation needs a login; when it or its
     * user is null, the login screen opens instead.
     */
    AppManager appManager;
    private AdView adView;
    /**
     * Position of the current level within LevelActivity2.levels. onCreate seeds it from
     * LevelActivity2.selectedLevelPosition, and advanceLevel increments it once the next level's
     * questions have arrived.
     */
    private int levelIndex = 0;


    /**
     * Releases the background player, then the feedback player. The finally block nulls the field
     * even if stop, reset or release throws, so a later startMusic builds a fresh player rather
     * than reusing a broken one.
     */
    private void stopMusic() {
        // Stop music player
        if (musicPlayer != null) {
            try {
                musicPlayer.stop();
                musicPlayer.reset();
                musicPlayer.release();
            } catch (Exception e) {
                Log.e("mPlayer Exception", "mPlayer Exception");
            } finally {
                musicPlayer = null;
            }
        }
        // Stop short sounds player
        stopShortSound();
    }


    /**
     * Same release pattern for the feedback player. It runs before each new clip and from each
     * clip's completion listener, so at most one short player is held at a time.
     */
    private void stopShortSound() {
        if (shortSoundPlayer != null) {
            try {
                shortSoundPlayer.stop();
                shortSoundPlayer.reset();
                shortSoundPlayer.release();
            } catch (Exception e) {
                Log.e("mPlayerShort Exception", " mPlayerShort Exception");
            } finally {
                shortSoundPlayer = null;
            }
        }
    }


    /**
     * Requests the questions of the level after levelIndex. It only writes that level's id into
     * SelectionState.levelId and shows the loading overlay. levelIndex itself moves later, in
     * advanceLevel, once onGetLevelQuestionsResponse delivers the list; otherwise onError closes
     * the screen. The request argument is an integer resource turned into a string. Any exception,
     * such as levelIndex + 1 lying past the end of the level list, finishes the activity.
     */
    private void loadNextLevel() {
        try {
            if (NetworkUtils.isConnected(this)) {
                SelectionState.levelId = LevelActivity2.levels.get(levelIndex + 1).getLevelId();
                loadingLayout.setVisibility(View.VISIBLE);
                NetworkController.getInstance().getLevelQuestions(getResources().getInteger(R.integer.level_questions_param) + "");
            } else {
                // Offline: the level stays unchanged, and the user gets both a short message and a
                // dialog.
                showMessage("No Network Connection!!");
                new InfoDialog().show(this, "Internet Connection Error",
                        "Please connect to working Internet connection", false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }


    /**
     * Binds the toolbar and quiz views, and registers this activity as the click listener for the
     * navigation, explanation and option buttons. It must run before showQuestion, which writes
     * into these views. Everything sits in one try block, so a failure part way through leaves the
     * fields after it null.
     */
    private void initViews() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            titleView = toolbar.findViewById(R.id.toolbar_title);
            // The title suffix follows the session's test-mode flag; advanceLevel sets the same
            // text again for a new level.
            if (!UserSession.getInstance().isTestMode()) {
                titleView.setText(SelectionState.categoryName + " - Preparation");
            } else {
                titleView.setText(SelectionState.categoryName + " - Test");
            }

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            shareButton = toolbar.findViewById(R.id.toolbar_shareBtn);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
            final Animation shareAnimation = AnimationUtils.loadAnimation(this, R.anim.share_button_anim);
            // The repeat loop set up below keeps running until onStop clears the animation from
            // the button.
            shareButton.startAnimation(shareAnimation);
            // Restart the animation each time it ends so it keeps repeating
            shareAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shareButton.startAnimation(shareAnimation);
                }
            });
            // The loading overlay starts hidden. loadNextLevel shows it, and both EventBus
            // handlers hide it again.
            loadingLayout = findViewById(R.id.loading_layout);
            loadingLayout.setVisibility(View.GONE);
            // Initializing buttons
            counterButton = findViewById(R.id.counter_button);
            previousButton = findViewById(R.id.previous);
            nextButton = findViewById(R.id.next_button);
            addExplanationButton = findViewById(R.id.add_explanation_button);
            // Explanation
            explanationView = findViewById(R.id.explanation);
            explanationLayout = findViewById(R.id.explation_layout);
            // Stays hidden until markAnswer calls showExplanation; moving to another question
            // hides it again.
            explanationLayout.setVisibility(View.GONE);
            //Question Image
            questionImageView = findViewById(R.id.question_image);
            // Starts hidden; showQuestion switches between the image and the question text for
            // each question.
            questionImageView.setVisibility(View.GONE);
            // Initializing texts view
            questionView = findViewById(R.id.question);
            optionAButton = findViewById(R.id.optionA);
            optionBButton = findViewById(R.id.optionB);
            optionCButton = findViewById(R.id.optionC);
            optionDButton = findViewById(R.id.optionD);
            // Buttons click listeners
            previousButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            addExplanationButton.setOnClickListener(this);
            optionAButton.setOnClickListener(this);
            optionBButton.setOnClickListener(this);
            optionCButton.setOnClickListener(this);
            optionDButton.setOnClickListener(this);
            scrollView = findViewById(R.id.scroller);
            questionLayout = findViewById(R.id.linear_layout_question);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Defaults to true, so feedback sounds are on when no value is stored.
     */
    private boolean isAnswerSoundEnabled(Context context) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mPreferences.getBoolean("sound_answer_key", true);
    }


    /**
     * True while a level follows the current one. With five levels, levelIndex 3 gives 3 < 4,
     * true; levelIndex 4 gives false, and the category-complete dialog is shown instead.
     */
    private boolean hasNextLevel() {
        return levelIndex < LevelActivity2.levels.size() - 1;
    }


    /**
     * Background-music preference, also defaulting to on when unset.
     */
    private boolean isMusicEnabled(Context context) {
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mPreferences.getBoolean("sound_key", true);
    }


    /**
     * For non-premium users, requests a banner into the layout's ad view. For premium users no
     * request is made; the view is disabled, hidden and given a layout height of one pixel so it
     * takes almost no space.
     */
    private void loadBannerAd() {
        if (!AdsHelper.getInstance(getApplicationContext()).isPremium()) {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView = findViewById(R.id.adView);
            adView.setEnabled(false);
            adView.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams p = adView
                    .getLayoutParams();
            p.height = 1;
        }
    }


    /**
     * Builds the interstitial for non-premium users and requests the first ad right away, so one
     * may be ready when the level ends. Closing an ad requests the next one.
     */
    private void loadInterstitialAd() {
        if (!AdsHelper.getInstance(getApplicationContext()).isPremium()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            requestInterstitialAd();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    requestInterstitialAd();
                }
            });
        }
    }


    /**
     * Locks all four options after marking, so each question accepts one answer. The previous and
     * next handlers make them clickable again.
     */
    private void selectAnswer(Button button) {
        // Checking the selected answer
        markAnswer(button);
        // Set buttons unclickable
        optionAButton.setClickable(false);
        optionBButton.setClickable(false);
        optionCButton.setClickable(false);
        optionDButton.setClickable(false);
    }


    /**
     * Needs interstitialAd to be non-null. That holds on both call paths, since both run inside
     * the non-premium branch of loadInterstitialAd.
     */
    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Compares the clicked button's displayed text with the stored answer, both trimmed. The
     * button shows the HTML-rendered option, so the answer has to equal the rendered text.
     * Example: the answer is "Paris" and option B shows "Paris". Clicking A paints A red and plays
     * the wrong sound, then the scan below paints B green. Clicking B plays the correct sound and
     * paints B green.
     */
    private void markAnswer(Button button) {
        String userAnswer = button.getText().toString();
        String correctAnswer = this.questions.get(this.questionIndex).getAnswer().trim();
        // Checking whether answer is correct or wrong and marking it
        if (userAnswer.trim().equals(correctAnswer)) {
            button.setBackgroundResource(R.drawable.correct_option_bg);
            button.setTextColor(Color.WHITE);
            playFeedbackSound("correct");
        } else {
            playFeedbackSound("wrong");
            button.setBackgroundResource(R.drawable.wrong_option_bg);
            button.setTextColor(Color.WHITE);
        }
        // Only the first option in A to D order whose trimmed text matches is highlighted. If none
        // matches, the clicked button stays red and no option turns green.
        String optionA = optionAButton.getText().toString();
        String optionB = optionBButton.getText().toString();
        String optionC = optionCButton.getText().toString();
        String optionD = optionDButton.getText().toString();
        // Highlighting the correct answer
        if (optionA.trim().equals(correctAnswer)) {
            optionAButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionAButton.setTextColor(Color.WHITE);
        } else if (optionB.trim().equals(correctAnswer)) {
            optionBButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionBButton.setTextColor(Color.WHITE);
        } else if (optionC.trim().equals(correctAnswer)) {
            optionCButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionCButton.setTextColor(Color.WHITE);
        } else if (optionD.trim().equals(correctAnswer)) {
            optionDButton.setBackgroundResource(R.drawable.correct_option_bg);
            optionDButton.setTextColor(Color.WHITE);
        }
        // The explanation is revealed after any answer, right or wrong.
        showExplanation();
    }


    /**
     * Runs once the next level's questions are in the list. It resets to the first question, moves
     * levelIndex forward and refreshes the title. It then renders question 0 and recomputes
     * lastQuestionIndex from the new size, so nextQuestion stops at the new end.
     */
    private void advanceLevel() {
        questionIndex = 0;
        levelIndex++;
        if (!UserSession.getInstance().isTestMode()) {
            titleView.setText(SelectionState.categoryName + " - Preparation");
        } else {
            titleView.setText(SelectionState.categoryName + " - Test");
        }

        showQuestion(questionIndex);
        lastQuestionIndex = questions.size() - 1;
    }


    /**
     * Undoes markAnswer's colours. The navigation handlers call it before changing question, so
     * the new options start neutral.
     */
    private void resetOptionButtons() {
        // Options background being reset to default
        optionAButton.setBackgroundResource(R.drawable.default_option_bg);
        optionBButton.setBackgroundResource(R.drawable.default_option_bg);
        optionCButton.setBackgroundResource(R.drawable.default_option_bg);
        optionDButton.setBackgroundResource(R.drawable.default_option_bg);
        // Options text color being reset to default
        optionAButton.setTextColor(ContextCompat.getColor(this, R.color.option_text));
        optionBButton.setTextColor(ContextCompat.getColor(this, R.color.option_text));
        optionCButton.setTextColor(ContextCompat.getColor(this, R.color.option_text));
        optionDButton.setTextColor(ContextCompat.getColor(this, R.color.option_text));
    }


    /**
     * Creates the looping player only when none exists, so repeated onResume calls never start
     * overlapping music. A failure to create or start it is only printed.
     */
    private void startMusic() {
        try {
            if (this.musicPlayer == null) {
                // Create the MediaPlayer
                this.musicPlayer = MediaPlayer.create(this, R.raw.background_music);
                this.musicPlayer.setLooping(true);
                this.musicPlayer.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Asks before leaving. The dialog cannot be cancelled by back or an outside touch, only by its
     * buttons. It is not shown once the activity is finishing, so no dialog is attached to a
     * screen that is going away.
     */
    private void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation").setMessage("Are you sure to end quiz?").setCancelable(false);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        if (!isFinishing()) {
            alert.show();
        }

    }


    /**
     * Shown when nextQuestion passes the last question, and both branches first run the same ad
     * gate. With the shared flag set and a non-premium user, the interstitial is tried; otherwise
     * the flag is set. A shown ad clears the flag, so the next completion skips the ad and re-arms
     * it: shown, skipped, shown. If the ad was not loaded, the flag stays set and the next
     * completion tries again.
     */
    private void showLevelCompleteDialog() {

        if (hasNextLevel()) {
            if (AdShownFlags.canShowAd && !AdsHelper.getInstance(getApplicationContext()).isPremium()) {
                showInterstitialAd();
            } else {

                AdShownFlags.canShowAd = true;
            }
            // With levels left, a custom dialog offers quitting, which finishes the activity, or
            // continuing. Touching outside does not close it, but back does.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_level_finished);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            TextView headerView = dialog.findViewById(R.id.dialog_title);
            headerView.setText("Level Finished");
            Button quitButton = dialog.findViewById(R.id.quit_button);
            Button retryButton = dialog.findViewById(R.id.retry_button);
            quitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            // This button calls loadNextLevel, so it fetches the following level rather than
            // replaying the current one.
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    loadNextLevel();
                }
            });
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            if (AdShownFlags.canShowAd && !AdsHelper.getInstance(getApplicationContext()).isPremium()) {
                showInterstitialAd();
            } else {

                AdShownFlags.canShowAd = true;
            }
            // After the last level, an alert that only its OK button can close returns the user to
            // the category screen. It clears activities above that screen and passes "0" as the
            // SuperCategoryId extra.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Wow Category Completed");
            builder.setMessage(
                    "Congrats! You have successfully completed your "
                            + SelectionState.categoryName
                            + " Category. Now Select another category to test your knowledge. :)");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(PlayQuizPrepActivity.this, CategoryActivity.class);
                    intent.putExtra("SuperCategoryId", "0");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            });
            AlertDialog alert = builder.create();
            if (!isFinishing()) {

                alert.show();

            }

        }

    }


    /**
     * Shows the ad only if it has loaded; the shared flag is cleared only when an ad is actually
     * shown.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            AdShownFlags.canShowAd = false;
        }
    }


    /**
     * Plays one clip chosen by type: "correct", "skip", and any other string falls through to the
     * wrong-answer clip. Nothing plays when soundEnabled is false. Each clip releases its player
     * in its completion listener, and creation or playback errors are only printed.
     */
    public void playFeedbackSound(String type) {
        if (soundEnabled) {
            try {
                // A sound still playing is released before the next one takes its place.
                stopShortSound();
                if (type.equals("correct")) {
                    this.shortSoundPlayer = MediaPlayer.create(this, R.raw.correct_answer);
                    this.shortSoundPlayer.start();
                    this.shortSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            stopShortSound();
                            Log.e("mPlayerShort", " Inside Correct");
                        }
                    });
                } else if (type.equals("skip")) {
                    this.shortSoundPlayer = MediaPlayer.create(this, R.raw.skip_sound);
                    this.shortSoundPlayer.start();
                    this.shortSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            stopShortSound();
                        }
                    });
                } else {
                    this.shortSoundPlayer = MediaPlayer.create(this, R.raw.wrong_answer);
                    this.shortSoundPlayer.start();
                    this.shortSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            stopShortSound();
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Moves forward while questionIndex is below lastQuestionIndex. With 10 questions (last index
     * 9), index 8 goes to 9; at index 9 the level-complete dialog opens and the index stays 9. The
     * index is assigned after rendering, since showQuestion takes the position as its argument.
     */
    public void nextQuestion() {
        if (this.questionIndex < lastQuestionIndex) {
            // Show next question
            int nextQuestionIndex = this.questionIndex + 1;
            this.showQuestion(nextQuestionIndex);
            this.questionIndex = nextQuestionIndex;
        } else {
            // Last question reached: show the level complete dialog
            showLevelCompleteDialog();
        }
        // Remove the explanation
        explanationLayout.setVisibility(View.GONE);
    }


    /**
     * Moves back one question. At index 0 it shows an alert and the index stays 0. The explanation
     * is hidden in both cases.
     */
    public void previousQuestion() {
        if (this.questionIndex > 0) {
            // Showing previous question
            int previousQuestionIndex = this.questionIndex - 1;
            this.showQuestion(previousQuestionIndex);
            this.questionIndex = previousQuestionIndex;
        } else {
            // Show alert text there is no previous question
            ToastUtils.showAlert(this, "Alert", "No Previous Question Available", false);
        }
        // Remove the explanation
        explanationLayout.setVisibility(View.GONE);
    }


    /**
     * Renders question questionNo into the views without touching questionIndex. The counter shows
     * a one-based position: index 0 of 10 questions gives "1/10". Any exception, such as an index
     * outside the list or a null field on the question, finishes the activity.
     */
    public void showQuestion(int questionNo) {
        try {
            counterButton.setText((questionNo + 1) + "/" + this.questions.size());
            String imageUrl = this.questions.get(questionNo).getImage();
            // An image URL that is null, empty or the literal text "null" counts as no image. With
            // an image, the picture replaces the question text, and only the options are set as
            // text.
            if (imageUrl != null && !imageUrl.isEmpty() && !imageUrl.equals("null")) {
                questionImageView.setVisibility(View.VISIBLE);
                questionView.setVisibility(View.GONE);
                RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder).priority(Priority.HIGH);
                Glide.with(this).load(imageUrl).apply(requestOptions).into(questionImageView);
                optionAButton.setText(HtmlCompat.fromHtml(this.questions.get(questionNo).getOptionA().trim(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                optionBButton.setText(HtmlCompat.fromHtml(this.questions.get(questionNo).getOptionB().trim(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                optionCButton.setText(HtmlCompat.fromHtml(this.questions.get(questionNo).getOptionC().trim(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                optionDButton.setText(HtmlCompat.fromHtml(this.questions.get(questionNo).getOptionD().trim(), HtmlCompat.FROM_HTML_MODE_COMPACT));
            } else {
                questionImageView.setVisibility(View.GONE);
                questionView.setVisibility(View.VISIBLE);

                // From API 24, the flagged Html.fromHtml overload is used, separating paragraphs
                // with single line breaks; older versions use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    questionView
                            .setText(Html.fromHtml(this.questions.get(questionNo).getQuestion().trim(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                    optionAButton

                            .setText(Html.fromHtml(this.questions.get(questionNo).getOptionA().trim(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                    optionBButton

                            .setText(Html.fromHtml(this.questions.get(questionNo).getOptionB().trim(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                    optionCButton

                            .setText(Html.fromHtml(this.questions.get(questionNo).getOptionC().trim(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                    optionDButton

                            .setText(Html.fromHtml(this.questions.get(questionNo).getOptionD().trim(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                } else {
                    questionView.setText(Html.fromHtml(this.questions.get(questionNo).getQuestion().trim()));
                    optionAButton
                            .setText(Html.fromHtml(this.questions.get(questionNo).getOptionA().trim()));
                    optionBButton
                            .setText(Html.fromHtml(this.questions.get(questionNo).getOptionB().trim()));
                    optionCButton
                            .setText(Html.fromHtml(this.questions.get(questionNo).getOptionC().trim()));
                    optionDButton
                            .setText(Html.fromHtml(this.questions.get(questionNo).getOptionD().trim()));
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }


    /**
     * Opens the system share chooser with plain text. If no activity can handle it, the exception
     * is printed and nothing else happens.
     */
    public void shareText(String shareBody) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        try {
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Reads questionIndex, so the index must already point at the answered question. An absent
     * explanation shows a fixed message and the add button instead.
     */
    public void showExplanation() {
        explanationLayout.setVisibility(View.VISIBLE);
        String explanation = this.questions.get(questionIndex).getExplanation();
        // Treats null, empty, or the text "null" as missing. In that case the user is offered the
        // add-explanation button instead.
        if (explanation == null || explanation.equals("null") || explanation.isEmpty()) {
            addExplanationButton.setVisibility(View.VISIBLE);
            explanationView.setText("No Explanation Available.");
        } else {
            addExplanationButton.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                explanationView.setText(Html.fromHtml(
                        explanation, Html.FROM_HTML_MODE_COMPACT));
            } else {
                explanationView.setText(Html.fromHtml(explanation));
            }

            // Asks the parent to bring the explanation layout into view, so it is not left below
            // the visible area. This happens only when an explanation exists.
            explanationLayout.getParent().requestChildFocus(explanationLayout, explanationLayout);
        }

    }


    /**
     * Back opens the confirmation dialog instead of leaving directly.
     */
    @Override
    public void onBackPressed() {
        showQuitDialog();
    }


    /**
     * Dispatches every click registered on this activity by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Add an explanation (login required)
        if (id == R.id.add_explanation_button) {
            if (appManager != null && appManager.getUser() != null) {
                AnalyticsLogger.logEvent("AddExplanationDialogPlay", "AddExplanationDialogPlay", "Button");
                Intent i = new Intent(this, AddExplanationActivity.class);
                i.putExtra("questionId", this.questions.get(questionIndex).getId());
                i.putExtra("question", this.questions.get(questionIndex).getQuestion());
                i.putExtra("answer", this.questions.get(questionIndex).getAnswer());
                startActivity(i);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                overridePendingTransition(R.anim.login_enter, R.anim.login_exit);
            }
        } else if (id == R.id.previous) {

            // Colours are reset before moving and the options unlocked after, so the question
            // shown accepts one fresh answer. The skip sound plays even at index 0, where no move
            // happens.
            resetOptionButtons();
            previousQuestion();
            optionAButton.setClickable(true);
            optionBButton.setClickable(true);
            optionCButton.setClickable(true);
            optionDButton.setClickable(true);
            playFeedbackSound("skip");
        } else if (id == R.id.next_button) {

            // Same sequence as previous, plus the slide-in of the question layout. On the last
            // question, nextQuestion opens the level dialog, yet the options are still reset and
            // unlocked.
            resetOptionButtons();
            nextQuestion();
            optionAButton.setClickable(true);
            optionBButton.setClickable(true);
            optionCButton.setClickable(true);
            optionDButton.setClickable(true);
            playFeedbackSound("skip");
            slidefromRightToLeft(questionLayout);
        } else if (id == R.id.optionA) {
            selectAnswer(optionAButton);
        } else if (id == R.id.optionB) {
            selectAnswer(optionBButton);
        } else if (id == R.id.optionC) {

            selectAnswer(optionCButton);
        } else if (id == R.id.optionD) {
            selectAnswer(optionDButton);

        } else if (id == R.id.settings_button) {
            // Opens settings with a shared-element transition under the name "settings".
            AnalyticsLogger.logEvent("SettingQuizPlay", "SettingQuizPlay", "TitleBar");
            Intent intent = new Intent(this, SettingActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    settingsIcon, "settings");
            startActivity(intent, options.toBundle());
        } else if (id == R.id.home_button) {

            Intent intent = new Intent(this, MainActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    homeButton, "home");
            // NEW_TASK with CLEAR_TOP brings the main screen forward and removes the activities
            // above it; this one also finishes.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent, options.toBundle());
            finish();
        } else if (id == R.id.toolbar_shareBtn) {

            AnalyticsLogger.logEvent("QuestionShared", "QuestionShared", "TitleBar");
            // Shares the current question with its four raw option strings numbered 1 to 4,
            // followed by the app name and a store link built from the package name.
            this.shareText(this.questions.get(questionIndex).getQuestion() + "\n 1) "
                    + this.questions.get(questionIndex).getOptionA() + "\n 2) "
                    + this.questions.get(questionIndex).getOptionB() + "\n 3) "
                    + this.questions.get(questionIndex).getOptionC() + "\n 4) "
                    + this.questions.get(questionIndex).getOptionD() + "\nshared via " + getString(R.string.app_name)
                    + " - https://play.google.com/store/apps/details?id=" + getPackageName());

        }

    }


    /**
     * Order matters here. Injection and layout come first, and initViews runs before showQuestion
     * because the latter writes into the views. lastQuestionIndex is computed only after the list
     * is taken from the intent's "questions" extra. The window stays on during play.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_play_quiz_prep);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The starting level position comes from LevelActivity2's static selection.
        levelIndex = LevelActivity2.selectedLevelPosition;
        loadBannerAd();
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            this.questionIndex = 0;
            questions = intent.getParcelableArrayListExtra("questions");
        }
        showQuestion(this.questionIndex);
        lastQuestionIndex = questions.size() - 1;
        loadInterstitialAd();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_quiz_menu, menu);
        return true;
    }


    /**
     * Destroys the banner before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * EventBus subscriber for a failed request: it hides the loader, shows the error message and
     * closes the quiz.
     */
    @Subscribe
    public void onError(ErrorModel errorModel) {
        loadingLayout.setVisibility(View.GONE);
        ToastUtils.showError(this, errorModel.getMessage());
        finish();

    }


    /**
     * EventBus subscriber for the next level's questions. The list is cleared and refilled in
     * place, then advanceLevel moves to its first question.
     */
    @Subscribe
    public void onGetLevelQuestionsResponse(List<Question> questions) {
        this.questions.clear();
        this.questions.addAll(questions);
        loadingLayout.setVisibility(View.GONE);
        advanceLevel();
    }


    /**
     * Handles toolbar menu items. Report and save act on the question at questionIndex. Handled
     * items other than the up button fall through to return false. The up button routes to the
     * quit dialog and returns true, and unknown items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            AnalyticsLogger.logEvent("SettingQuizPlay", "SettingQuizPlay", "TitleBar");
            Intent i = new Intent(this, SettingActivity.class);
            startActivity(i);
        } else if (id == R.id.action_home) {
            AnalyticsLogger.logEvent("TitleHome", "TitleHome", "TitleBar");
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if (id == R.id.action_report) {
            AnalyticsLogger.logEvent("ReportQuestion", "ReportQuestion", "TitleBar");
            Intent i = new Intent(this, ReportQuestion.class);
            i.putExtra("questionId", this.questions.get(questionIndex).getId());
            startActivity(i);

        } else if (id == R.id.action_add_question) {

            AnalyticsLogger.logEvent("AddQuestion", "AddQuestion", "TitleBar");
            Intent i = new Intent(this, AddQuestionActivity.class);
            startActivity(i);
        } else if (id == R.id.action_save_question) {
            AnalyticsLogger.logEvent("SaveQuestionPrepPlay", "SaveQuestionPrepPlay", "TitleBar");
            QuestionSaver questionSaver = new QuestionSaver();
            questionSaver.save(this.questions.get(questionIndex));
            ToastUtils.showToast(this, "Question Saved Successfully");
        } else if (id == R.id.action_help) {

            AnalyticsLogger.logEvent("HelpClicked", "HelpClicked", "TitleBar");
            Intent i = new Intent(this, HelpActivity.class);
            startActivity(i);

        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
        return false;
    }


    /**
     * Music and any feedback clip are released whenever the activity pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopMusic();
    }


    /**
     * Preferences are re-read on each resume, so changes made in the settings screen apply when
     * the user returns. Music restarts only if it is enabled and not already playing.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isAnswerSoundEnabled(this)) {
                soundEnabled = true;
            } else {
                soundEnabled = false;
            }
            if (isMusicEnabled(this)) {
                startMusic();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }


    /**
     * Registered from onStart until onStop, so level responses and errors are delivered only while
     * the activity is started.
     */
    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }


    /**
     * Unregisters from EventBus and stops the share button's repeating animation. Errors here are
     * printed, so super.onStop still runs.
     */
    @Override
    public void onStop() {
        try {
            EventBus.getDefault().unregister(this);
            this.shareButton.clearAnimation();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onStop();
    }


    /**
     * Slides a view in from the right over 500 ms and keeps it in its final place. If the view has
     * not been laid out yet (height 0), the start offset is half the scroll view's width.
     * Otherwise it is the view's full width, e.g. from 1080 px to 0.
     */
    public void slidefromRightToLeft(View view) {
        TranslateAnimation animate;
        if (view.getHeight() == 0) {
            animate = new TranslateAnimation(this.scrollView.getWidth() / 2, 0, 0, 0);
        } else {
            animate = new TranslateAnimation(view.getWidth(), 0, 0, 0);
        }
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

}
