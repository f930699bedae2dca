/*
 * Robolectric tests of the question-of-the-day screen, started with a "notification" action intent
 * that carries a Question extra. They cover answer marking, the answered and unanswered dialogs,
 * the countdown, the sound preferences, and the save, share, back and home actions. setUp gives
 * every media source a fake 1000 ms duration so sounds can finish on the shadow clock, and it also
 * sets the quiz timer. start replaces the static controller, so only the latest activity stays
 * reachable through it.
 */
package com.dorvolin.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.core.activity.CategoryActivity;
import com.dorvolin.core.activity.MainActivity;
import com.dorvolin.core.activity.QuestionOfDay;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.data.dao.QuestionSaver;
import com.dorvolin.core.models.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The question of the day opened from its notification. */
@RunWith(RobolectricTestRunner.class)
public class QuestionOfDayTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        // MediaInfo(1000, 0) means a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The countdown checks below depend on this timer: 5 s after start the display reads 115,
        // and the question times out within 120 s.
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setTimer(2);
    }

    /**
     * The answer text equals option B's text, so option B is the right choice and option A a wrong
     * one.
     */
    static Question question() {
        Question q = new Question();
        q.setQuestion("What is the unit of force?");
        q.setOptionA("Joule");
        q.setOptionB("Newton");
        q.setOptionC("Watt");
        q.setOptionD("Pascal");
        q.setAnswer("Newton");
        return q;
    }

    private static ActivityController<QuestionOfDay> controller;

    private static QuestionOfDay start(boolean withQuestion) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionOfDay.class).setAction("notification");
        // Without the question extra, the activity finishes straight away, as
        // noQuestionClosesElseTimeoutBackSaveShareHome checks.
        if (withQuestion) intent.putExtra("question", question());
        controller = Robolectric.buildActivity(QuestionOfDay.class, intent).setup();
        return controller.get();
    }


    private static String text(QuestionOfDay a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void rightAnswerIsMarkedAndFinishedDialogLeadsToCategories() {
        QuestionOfDay activity = start(true);
        assertEquals("What is the unit of force?", text(activity, R.id.question));
        assertEquals("Pascal", text(activity, R.id.optionD));
        TestSupport.idleFor(5000);
        assertEquals("115", text(activity, R.id.tv_timer));

        Button right = activity.findViewById(R.id.optionB);
        right.performClick();
        assertEquals(R.drawable.correct_option_bg, shadowOf(right.getBackground()).getCreatedFromResId());
        // The result dialog appears only after a delay, hence the idle before it is read.
        TestSupport.idleFor(1500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Question Answered", dialogTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        // The positive button opens CategoryActivity with SuperCategoryId "0" and finishes this
        // screen.
        assertEquals("0", next.getStringExtra("SuperCategoryId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void soundsOffWrongAnswerIsSilentAndAPauseRestartsNoTimer() {
        // commit() writes synchronously, so both sound switches are off before the activity reads
        // them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("sound_answer_key", false).putBoolean("sound_key", false).commit();
        List<Object> played = new ArrayList<>();
        // The provider runs for every data source a MediaPlayer is given, so an empty list shows
        // that no sound was loaded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        QuestionOfDay activity = start(true);
        activity.findViewById(R.id.optionA).performClick();
        TestSupport.idleFor(1500);
        assertEquals("Question Answered", dialogTitle());
        assertTrue(played.isEmpty());

        // After an answer, a pause and resume must not restart the countdown. Idling past the 120
        // s limit therefore leaves the answered title in place rather than "Question Unanswered".
        controller.pause().resume();
        TestSupport.idleFor(121_000);
        assertEquals("Question Answered", dialogTitle());
    }

    @Test
    public void noQuestionClosesElseTimeoutBackSaveShareHome() {
        assertTrue(start(false).isFinishing());
        QuestionOfDay activity = start(true);
        // With no answer, the full 120 s brings up the unanswered dialog.
        TestSupport.idleFor(120_000);
        assertEquals("Question Unanswered", dialogTitle());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Back asks for confirmation instead of leaving the screen.
        activity.onBackPressed();
        assertEquals("Confirmation", dialogTitle());

        // Save stores the question locally and shows a toast.
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("What is the unit of force?", new QuestionSaver().getSavedQuestions().get(0).getQuestion());
        assertTrue(ShadowToast.showedToast("Question Saved Successfully"));

        activity.findViewById(R.id.toolbar_shareBtn).performClick();
        // Sharing wraps ACTION_SEND in a chooser, and its text lists the question with options
        // numbered from 1.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("What is the unit of force?\n 1) Joule"));

        activity.findViewById(R.id.home_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
