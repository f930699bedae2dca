/*
 * Checks that the statistics screen sums the answer records inserted through ResultQuery, and that
 * its reset clears them. shown joins the six displayed values with spaces, in the order attempts,
 * total, correct, wrong, skipped, time.
 */
package com.dorvolin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dorvolin.core.activity.ScoreStatActivity;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.data.AnswerRecord;
import com.dorvolin.core.data.dao.ResultQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The statistics screen summing the stored answer records, and its reset. */
@RunWith(RobolectricTestRunner.class)
public class ScoreStatActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    private static String shown(ScoreStatActivity a) {
        int[] ids = {R.id.txtAttempts, R.id.txtTotal, R.id.tv_correct, R.id.tv_wrong, R.id.tv_skipped, R.id.txtTime};
        StringBuilder b = new StringBuilder();
        for (int id : ids) b.append(((TextView) a.findViewById(id)).getText()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void sumsTheStoredAnswersAndResets() {
        // The attempts count comes from AdsHelper, which is why the first shown value is 4.
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setAttempts(4);
        ResultQuery results = new ResultQuery();
        // Status matching ignores case: "correct" and "Correct" give 2 correct, "WRONG" gives 1
        // wrong and "skipped" gives 1 skipped. Time is 12 + 5 + 8 = 25s, because the non-numeric
        // "x" adds nothing.
        results.insert(new AnswerRecord("1", "correct", "12", "1"));
        results.insert(new AnswerRecord("2", "Correct", "5", "1"));
        results.insert(new AnswerRecord("3", "WRONG", "8", "1"));
        results.insert(new AnswerRecord("4", "skipped", "x", "2"));
        ScoreStatActivity activity = Robolectric.setupActivity(ScoreStatActivity.class);
        assertEquals("4 4 2 1 1 25s", shown(activity));

        // After the reset, attempts reads 1 while the other counters read 0, both here and on a
        // newly created screen. The stored records are also gone.
        activity.findViewById(R.id.txtResetStats).performClick();
        assertTrue(shown(activity).startsWith("1 0 0 0 0 0"));
        assertTrue(new ResultQuery().getAllResults().isEmpty());
        assertEquals("1 0 0 0 0 0s", shown(Robolectric.setupActivity(ScoreStatActivity.class)));
    }
}
