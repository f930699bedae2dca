/*
 * Robolectric tests for the test-of-the-day list and the saved-question screens. Questions come
 * from QuestionOfDayTest.question() and second(); they are either put in the starting intent or
 * saved through QuestionSaver. start() builds an activity for any intent and rowText() reads a
 * listed row. answer() taps an option, then checks which buttons are marked and that the
 * explanation shows.
 */
package com.dorvolin.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvolin.core.activity.FavoriteDetailActivity;
import com.dorvolin.core.activity.FavoriteListActivity;
import com.dorvolin.core.activity.TestOfDayActivity;
import com.dorvolin.core.data.dao.QuestionSaver;
import com.dorvolin.core.models.Question;
import com.dorvolin.core.z.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The test of the day and the favourites, shown in QuestionFragment. */
@RunWith(RobolectricTestRunner.class)
public class TestOfDayAndFavoritesTest {

    /**
     * Differs from the text of QuestionOfDayTest.question(), so the two rows can be told apart.
     */
    private static final String Q2 = "Which of these is the unit of force?";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * Its explanation is the one answer() checks, so answer() works only on this question. Both
     * tests take optionB as its right option.
     */
    private static Question second() {
        Question q = QuestionOfDayTest.question();
        q.setQuestion(Q2);
        q.setExplanation("Force is mass times acceleration.");
        return q;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass overwrites any component, so callers may pass an intent with only an action, or
        // an empty one. setup() runs the activity through resume.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        // Lets work the activity posted while starting run before its views are read.
        TestSupport.idleFor(100);
        return activity;
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Null when the row is not laid out, and the caller then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Activity activity, int position) {
        // Assumes the row's first child is the TextView holding the question text.
        return ((TextView) ((ViewGroup) row(activity, position)).getChildAt(0)).getText().toString();
    }

    /**
     * pick is the tapped option's id and right is the correct option's id. For example, with pick
     * optionA and right optionB, A must show wrong_option_bg and B correct_option_bg. When the two
     * ids match, both checks fall on the same button.
     */
    private static void answer(Activity activity, int pick, int right) {
        View shown = activity.findViewById(R.id.fragment_container);
        Button picked = shown.findViewById(pick);
        picked.performClick();
        int mark = pick == right ? R.drawable.correct_option_bg : R.drawable.wrong_option_bg;
        // getCreatedFromResId gives the drawable resource a background was loaded from, so the
        // mark is compared by resource id.
        assertEquals(mark, shadowOf(picked.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.correct_option_bg, shadowOf(shown.findViewById(right).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.explation_layout).getVisibility());
        assertEquals("Force is mass times acceleration.", ((TextView) shown.findViewById(R.id.explanation)).getText().toString());
    }

    @Test
    public void testOfDayListsQuestionsAndShowsTheTappedOne() {
        ArrayList<Question> questions = new ArrayList<>();
        questions.add(QuestionOfDayTest.question());
        questions.add(second());
        // The intent has only an action; start() supplies the class, and the questions travel as a
        // parcelable list under "questions".
        TestOfDayActivity activity = start(TestOfDayActivity.class,
                new Intent("notificationtest").putParcelableArrayListExtra("questions", questions));
        assertEquals("What is the unit of force?", rowText(activity, 0));
        assertEquals(Q2, rowText(activity, 1));

        row(activity, 1).performClick();
        // The tap changes what the fragment container shows, which needs the looper to run.
        TestSupport.idleFor(100);
        View shown = activity.findViewById(R.id.fragment_container);
        assertEquals(Q2, ((TextView) shown.findViewById(R.id.question)).getText().toString());
        answer(activity, R.id.optionB, R.id.optionB);
    }

    @Test
    public void savedQuestionsAreListedAndOpened() {
        // Nothing has been saved yet in this test, so the list shows its empty text.
        FavoriteListActivity empty = start(FavoriteListActivity.class, new Intent());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_text).getVisibility());

        Question withImage = second();
        // The image URL is on the local server, so any load of it stays there.
        withImage.setImage(ApiConfig.baseUrl + "images/cat.png");
        // Saved before the second list starts; the first list, created before the save, showed
        // nothing.
        new QuestionSaver().save(withImage);
        FavoriteListActivity list = start(FavoriteListActivity.class, new Intent());
        assertEquals(View.GONE, list.findViewById(R.id.empty_text).getVisibility());
        assertEquals(Q2, rowText(list, 0));
        row(list, 0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(FavoriteDetailActivity.class.getName(), opened.getComponent().getClassName());

        // Started from the intent the list sent, so the detail screen receives whatever that row
        // put in it.
        FavoriteDetailActivity detail = start(FavoriteDetailActivity.class, opened);
        // Taps A while B is right, which exercises the wrong-answer marking.
        answer(detail, R.id.optionA, R.id.optionB);
    }
}
