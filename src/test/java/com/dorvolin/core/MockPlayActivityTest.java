/*
 * Checks that MockPlayActivity fetches the questions for category 101, level 2 from the test
 * server and then hands them on. It starts PlayQuizActivity in test mode and PlayQuizPrepActivity
 * otherwise. With no network, it shows a toast and finishes without starting anything. The static
 * play() helper is also used by PlayQuizActivityTest to obtain a ready quiz intent for whatever
 * level SelectionState names.
 */
package com.dorvolin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dorvolin.core.activity.MockPlayActivity;
import com.dorvolin.core.activity.PlayQuizActivity;
import com.dorvolin.core.activity.PlayQuizPrepActivity;
import com.dorvolin.core.models.Question;
import com.dorvolin.core.util.SelectionState;
import com.dorvolin.core.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** MockPlayActivity. */
@RunWith(RobolectricTestRunner.class)
public class MockPlayActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        // The activity reads the category and level from these static fields, so they must be set
        // before it is built. PlayQuizActivityTest overrides levelId before calling play.
        SelectionState.categoryId = "101";
        SelectionState.levelId = "2";
    }


    /** The intent MockPlayActivity starts for SelectionState's level. */
    static Intent play(boolean testMode) {
        // The flag stays set on the UserSession singleton after play returns.
        UserSession.getInstance().testMode = testMode;
        try (ActivityController<MockPlayActivity> c = Robolectric.buildActivity(MockPlayActivity.class).setup()) {
            // The questions load asynchronously. The activity finishes only after launching the
            // next screen, so waiting for isFinishing also waits for the launch.
            TestSupport.idleUntil(c.get()::isFinishing);
            return shadowOf(c.get()).getNextStartedActivity();
        }
    }

    @Test
    public void loadsTheLevelThenOpensTheQuizOfTheMode() {
        Intent test = play(true);
        assertEquals(PlayQuizActivity.class.getName(), test.getComponent().getClassName());
        List<Question> questions = test.getParcelableArrayListExtra("questions");
        // Level 2 of category 101 has three questions, and the first is the sound question.
        assertEquals(3, questions.size());
        assertEquals("Sound cannot travel through which of these?", questions.get(0).getQuestion());

        Intent prep = play(false);
        assertEquals(PlayQuizPrepActivity.class.getName(), prep.getComponent().getClassName());
        assertEquals(3, prep.getParcelableArrayListExtra("questions").size());
    }

    @Test
    public void offlineSaysSoAndCloses() {
        // Setting the active network info to null makes the connectivity check report offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try (ActivityController<MockPlayActivity> c = Robolectric.buildActivity(MockPlayActivity.class).setup()) {
            assertTrue(c.get().isFinishing());
            assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast());
            // In the offline case nothing is launched, only the toast is shown.
            assertNull(shadowOf(c.get()).getNextStartedActivity());
        }
    }
}
