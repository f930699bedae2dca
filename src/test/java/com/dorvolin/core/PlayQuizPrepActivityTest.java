/*
 * Robolectric tests that drive the preparation-mode quiz screen through its buttons, then check
 * the counter text, option backgrounds, explanation visibility, dialogs and started intents. setUp
 * starts the stub server and loads the levels. It then points the static level selection at the
 * first level and builds a fresh, resumed activity, which tearDown closes. The helpers read views
 * by id. sound() reads the activity's private player through reflection.
 */
package com.dorvolin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.core.activity.AddExplanationActivity;
import com.dorvolin.core.activity.LevelActivity2;
import com.dorvolin.core.activity.PlayQuizPrepActivity;
import com.dorvolin.core.data.dao.QuestionSaver;
import com.dorvolin.core.ui.accounts.LoginActivity;
import com.dorvolin.core.util.SelectionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** PlayQuizPrepActivity (preparation mode). */
@RunWith(RobolectricTestRunner.class)
public class PlayQuizPrepActivityTest {
    private ActivityController<PlayQuizPrepActivity> controller;
    private PlayQuizPrepActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        PlayQuizActivityTest.playLevelsOf101();
        // SelectionState.levelId and selectedLevelPosition are static, so they must be set before
        // building the activity. The first test leaves levelId at "2" after its retry, and that
        // value would otherwise carry into the next test.
        SelectionState.levelId = "1";
        LevelActivity2.selectedLevelPosition = 0;
        // setup() runs create, start and resume, so the first question is already bound when a
        // test begins.
        controller = Robolectric.buildActivity(PlayQuizPrepActivity.class, MockPlayActivityTest.play(false)).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.close();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int background(int id) {
        // getCreatedFromResId gives the drawable resource the background was inflated from, so it
        // can be compared with the R.drawable constants.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** The answer or skip sound now playing. */
    private MediaPlayer sound() throws Exception {
        // Renaming shortSoundPlayer makes getDeclaredField throw NoSuchFieldException. The value
        // is the instance held at call time, so read it after the tap that starts the sound.
        Field field = PlayQuizPrepActivity.class.getDeclaredField("shortSoundPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    @Test
    public void navigatesMarksExplainsAndMovesToTheNextLevel() throws Exception {
        // On the first question there is nothing before it, so previous only shows a dialog and
        // the counter stays at 1/3.
        click(R.id.previous);
        assertEquals("No Previous Question Available",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("1/3", text(R.id.counter_button));
        // Option B is the right answer for question one, so it turns green and the stored
        // explanation shows. The add-explanation button stays hidden because an explanation
        // already exists.
        click(R.id.optionB);
        assertEquals(R.drawable.correct_option_bg, background(R.id.optionB));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.explation_layout).getVisibility());
        assertEquals("It accelerates one kilogram by one metre per second squared.", text(R.id.explanation));
        assertEquals(View.GONE, activity.findViewById(R.id.add_explanation_button).getVisibility());

        TestSupport.idleFor(200);
        click(R.id.next_button);
        // The player is read right after the skip tap, so it is the skip sound, and it must still
        // be playing 300 ms later.
        MediaPlayer skipSound = sound();
        TestSupport.idleFor(300);
        assertTrue(skipSound.isPlaying());
        assertEquals("2/3", text(R.id.counter_button));
        assertEquals(R.drawable.default_option_bg, background(R.id.optionB));
        assertEquals(View.GONE, activity.findViewById(R.id.explation_layout).getVisibility());
        assertEquals("Blue", text(R.id.optionA));
        // A wrong pick marks A red and C green. With no stored explanation, the placeholder text
        // shows and the add button appears.
        click(R.id.optionA);
        assertEquals(R.drawable.wrong_option_bg, background(R.id.optionA));
        assertEquals(R.drawable.correct_option_bg, background(R.id.optionC));
        assertEquals("No Explanation Available.", text(R.id.explanation));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_explanation_button).getVisibility());
        click(R.id.previous);
        assertEquals("1/3", text(R.id.counter_button));

        // The first two taps move from 1/3 to 3/3. A tap on the last question opens the Level
        // Finished dialog instead of advancing.
        click(R.id.next_button);
        click(R.id.next_button);
        assertEquals("3/3", text(R.id.counter_button));
        click(R.id.next_button);
        Dialog finished = ShadowDialog.getLatestDialog();
        assertEquals("Level Finished", ((TextView) finished.findViewById(R.id.dialog_title)).getText().toString());
        // Retry here moves on to the next level, so levelId becomes "2". idleUntil waits until
        // that level's first question is shown before the counter is checked.
        finished.findViewById(R.id.retry_button).performClick();
        TestSupport.idleUntil(() -> text(R.id.question).equals("Sound cannot travel through which of these?"));
        assertEquals("1/3", text(R.id.counter_button));
        assertEquals("2", SelectionState.levelId);
    }

    @Test
    public void addExplanationNeedsLoginAndMenuSavesAndShares() {
        // Going to question two and answering wrong makes the add-explanation button visible.
        click(R.id.next_button);
        click(R.id.optionA);
        click(R.id.add_explanation_button);
        // While signed out, the tap starts LoginActivity. After signing in, the same tap starts
        // AddExplanationActivity with the id, the question and the correct answer "Red" rather
        // than the chosen "Blue".
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestSupport.signInDemoUser();
        click(R.id.add_explanation_button);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddExplanationActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("2", add.getStringExtra("questionId"));
        assertEquals("Which colour of light has the longest wavelength?", add.getStringExtra("question"));
        assertEquals("Red", add.getStringExtra("answer"));

        // The save menu item stores the question currently shown, which is id "2".
        shadowOf(activity).clickMenuItem(R.id.action_save_question);
        assertEquals("Question Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("2", new QuestionSaver().getSavedQuestions().get(0).getId());
        click(R.id.toolbar_shareBtn);
        // Sharing starts a chooser, and EXTRA_INTENT holds the wrapped ACTION_SEND intent. Its
        // text is the question followed by numbered options.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Which colour of light has the longest wavelength?\n 1) Blue"));
    }
}
