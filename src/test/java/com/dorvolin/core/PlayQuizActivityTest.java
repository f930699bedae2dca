/*
 * Plays Physics quizzes in test mode, using the intent that MockPlayActivityTest.play gets from
 * the test server. The tests check the timer, answer marking, the result tally, stored results,
 * moving to the next level, category completion, the menu actions and the quit dialog. Static
 * state drives the activity: SelectionState, LevelActivity2's level list and position,
 * AdShownFlags.canShowAd and the AdsHelper premium flag. Each test sets the values it depends on,
 * and time passes only through TestSupport.idleFor.
 */
package com.dorvolin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.core.activity.AddQuestionActivity;
import com.dorvolin.core.activity.CategoryActivity;
import com.dorvolin.core.activity.HelpActivity;
import com.dorvolin.core.activity.LevelActivity2;
import com.dorvolin.core.activity.MainActivity;
import com.dorvolin.core.activity.PlayQuizActivity;
import com.dorvolin.core.activity.ReportQuestion;
import com.dorvolin.core.activity.SettingActivity;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.data.AnswerRecord;
import com.dorvolin.core.data.dao.QuestionSaver;
import com.dorvolin.core.data.dao.ResultQuery;
import com.dorvolin.core.models.Level;
import com.dorvolin.core.util.AdShownFlags;
import com.dorvolin.core.util.SelectionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** PlayQuizActivity (test mode), with the interstitial pacing rule. */
@RunWith(RobolectricTestRunner.class)
public class PlayQuizActivityTest {
    /**
     * Every test must call start, because tearDown closes this controller.
     */
    private ActivityController<PlayQuizActivity> controller;
    private PlayQuizActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        playLevelsOf101();
    }

    /** Sounds play as short clips; the category is Physics (levels "1" and "2"). */
    static void playLevelsOf101() {
        // Each sound reports 400 ms of length and no preparation delay, so clips finish quickly as
        // the clock advances.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        SelectionState.categoryId = "101";
        SelectionState.categoryName = "Physics";
        // Two levels, at positions 0 and 1. Finishing position 1 is the last level and completes
        // the category.
        LevelActivity2.levels = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            Level level = new Level();
            level.setLevelId(id);
            LevelActivity2.levels.add(level);
        }
    }

    @After
    public void tearDown() {
        controller.close();
    }

    private void start(String levelId, int position) {
        SelectionState.levelId = levelId;
        LevelActivity2.selectedLevelPosition = position;
        // The questions come from the intent MockPlayActivity would start in test mode, for the
        // levelId just set.
        controller = Robolectric.buildActivity(PlayQuizActivity.class, MockPlayActivityTest.play(true)).setup();
        activity = controller.get();
    }


    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int background(int id) {
        // Compares which drawable resource a view's background was created from.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String opened(Activity activity) {
        // Takes the next started intent, so repeated calls see successive launches.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void playthroughMarksTalliesStoresAndLoadsTheNextLevel() {
        // canShowAd starts false, and the level's end sets it true.
        AdShownFlags.canShowAd = false;
        start("1", 0);
        assertEquals("1/3", text(R.id.counter_button));
        TestSupport.idleFor(1000);
        // One second in, the countdown shows 59.
        assertEquals("59", text(R.id.tv_timer));
        // At 35 seconds in the question is still open when option B, the right answer, is chosen.
        TestSupport.idleFor(34_000);
        activity.findViewById(R.id.optionB).performClick();
        assertEquals(R.drawable.correct_option_bg, background(R.id.optionB));
        TestSupport.idleFor(1000);
        // The question does not advance 1000 ms after the answer, but does by 1600 ms. At that
        // point the counter reads 2/3 and the marked background is reset.
        assertEquals("1/3", text(R.id.counter_button));
        TestSupport.idleFor(600);
        assertEquals("2/3", text(R.id.counter_button));
        assertEquals(R.drawable.default_option_bg, background(R.id.optionB));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.question_image).getVisibility());
        assertEquals("Blue", text(R.id.optionA));
        // Choosing the wrong option A marks it wrong, highlights C as correct and disables skip
        // while the answer is revealed.
        activity.findViewById(R.id.optionA).performClick();
        assertEquals(R.drawable.wrong_option_bg, background(R.id.optionA));
        assertEquals(R.drawable.correct_option_bg, background(R.id.optionC));
        assertFalse(activity.findViewById(R.id.tv_skip).isEnabled());
        TestSupport.idleFor(1600);
        assertEquals("3/3", text(R.id.counter_button));
        // Skipping the third question ends the level with one correct, one wrong and one skipped
        // answer.
        activity.findViewById(R.id.tv_skip).performClick();

        Dialog stats = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) stats.findViewById(R.id.tv_correct)).getText().toString());
        assertEquals("1", ((TextView) stats.findViewById(R.id.tv_wrong)).getText().toString());
        assertEquals("1", ((TextView) stats.findViewById(R.id.tv_skipped)).getText().toString());
        assertTrue(AdShownFlags.canShowAd);
        // The level's answers are saved, and question 1 is stored as "correct".
        List<AnswerRecord> records = new ResultQuery().getResultsForLevel("1");
        assertEquals("1", records.get(0).getQuestionId());
        assertEquals("correct", records.get(0).getResult());

        // The dialog's retry_button here starts the next level. Its first question loads, the
        // counter restarts, and SelectionState.levelId becomes "2".
        stats.findViewById(R.id.retry_button).performClick();
        TestSupport.idleUntil(() -> text(R.id.question).equals("Sound cannot travel through which of these?"));
        assertEquals("1/3", text(R.id.counter_button));
        assertEquals("2", SelectionState.levelId);
    }

    @Test
    public void lastLevelCompletesTheCategoryAndPremiumSeesNoAds() {
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setPremium(true);
        AdShownFlags.canShowAd = true;
        start("2", 1);
        // For premium users the banner is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // 61 seconds is past the per-question time, so the first question times out and the quiz
        // moves to 2/3.
        TestSupport.idleFor(61_000);
        assertEquals("2/3", text(R.id.counter_button));
        activity.findViewById(R.id.tv_skip).performClick();
        // Skipping the last two questions finishes level 2, which is the last level.
        activity.findViewById(R.id.tv_skip).performClick();

        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wow Category Completed", shadowOf(done).getTitle().toString());
        // On the last level, a completion dialog names the category, and canShowAd is still set at
        // the level's end.
        assertTrue(shadowOf(done).getMessage().toString().contains("your Physics Category"));
        assertTrue(AdShownFlags.canShowAd);
        // Pausing, resuming and waiting past a question's time leaves the completion dialog as the
        // latest one.
        controller.pause().resume();
        TestSupport.idleFor(61_000);
        assertSame(done, ShadowAlertDialog.getLatestAlertDialog());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The short idle lets the positive click's handling run. It opens CategoryActivity with
        // SuperCategoryId "0" and finishes the quiz.
        TestSupport.idleFor(16);
        Intent categories = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), categories.getComponent().getClassName());
        assertEquals("0", categories.getStringExtra("SuperCategoryId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareMenuItemsAndQuitDialog() {
        start("1", 0);
        activity.findViewById(R.id.toolbar_shareBtn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the current question followed by its options, numbered from 1.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("What is the unit of force?\n 1) Joule\n 2) Newton"));

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), opened(activity));
        shadowOf(activity).clickMenuItem(R.id.action_report);
        // Peeking leaves the intent queued, so its questionId extra can be read before opened()
        // takes it.
        assertEquals("1", shadowOf(activity).peekNextStartedActivity().getStringExtra("questionId"));
        assertEquals(ReportQuestion.class.getName(), opened(activity));
        shadowOf(activity).clickMenuItem(R.id.action_add_question);
        assertEquals(AddQuestionActivity.class.getName(), opened(activity));
        shadowOf(activity).clickMenuItem(R.id.action_help);
        assertEquals(HelpActivity.class.getName(), opened(activity));
        shadowOf(activity).clickMenuItem(R.id.action_save_question);
        assertEquals("Question Saved Successfully", ShadowToast.getTextOfLatestToast());
        // Saving stores the current question, id "1", and shows a toast.
        assertEquals("1", new QuestionSaver().getSavedQuestions().get(0).getId());

        TestSupport.idleFor(5000);
        // Back asks for confirmation instead of leaving at once.
        activity.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to end quiz?", shadowOf(quit).getMessage().toString());
        String left = text(R.id.tv_timer);
        TestSupport.idleFor(3000);
        // While the quit dialog is open the countdown stands still: three seconds pass with no
        // change.
        assertEquals(left, text(R.id.tv_timer));
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleFor(16);
        TestSupport.idleFor(1500);
        // Cancelling resumes the countdown, which drops by one within the next 1.5 seconds.
        assertEquals(Integer.parseInt(left) - 1, Integer.parseInt(text(R.id.tv_timer)));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Confirming the quit dialog finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(16);
        assertTrue(activity.isFinishing());

        // Even while finishing, the Home menu item still starts MainActivity.
        shadowOf(activity).clickMenuItem(R.id.action_home);
        assertEquals(MainActivity.class.getName(), opened(activity));
    }
}
