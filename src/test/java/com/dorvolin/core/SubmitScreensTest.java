/*
 * Robolectric tests of four submit forms, each opened while signed in as the demo user. Each form
 * is submitted with a required field empty to check its error, then completed and checked against
 * what the stub server received. open stores the controller so tearDown can pause, stop and
 * destroy the activity the test opened. sent waits for the activity to finish, checks the success
 * toast and the user fields every endpoint gets, and returns the posted fields.
 */
package com.dorvolin.core;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.core.activity.AddExplanationActivity;
import com.dorvolin.core.activity.AddQuestionActivity;
import com.dorvolin.core.activity.AddQuestionCopyActivity;
import com.dorvolin.core.activity.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** Adding a question, pasted questions, an explanation; feedback. */
@RunWith(RobolectricTestRunner.class)
public class SubmitScreensTest {

    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signInDemoUser();
        // Cleared after signing in, so StubServer.received(...).get(0) is this test's submission.
        StubServer.clearReceived();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points the caller's intent, extras included, at the requested activity.
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
        controller = c;
        return c.setup().get();
    }

    /** Fills id, text pairs and taps submit. */
    private static void submit(Activity a, Object... idText) {
        // idText alternates Integer view ids and String texts. An odd length throws
        // ArrayIndexOutOfBoundsException, and wrong types throw ClassCastException. With no pairs
        // it just taps submit.
        for (int i = 0; i < idText.length; i += 2) ((EditText) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        a.findViewById(R.id.btnSubmit).performClick();
    }

    private static CharSequence error(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getError();
    }

    private static Map<String, String> sent(Activity a, String endpoint, String toast) {
        // The form finishes itself only after a successful send, so this wait is what orders the
        // server check after the request.
        TestSupport.idleUntil(a::isFinishing);
        assertTrue(ShadowToast.showedToast(toast));
        Map<String, String> fields = StubServer.received(endpoint).get(0);
        assertEquals("1", fields.get("user_id"));
        assertEquals("demo@quiz.example", fields.get("email"));
        return fields;
    }

    @Test
    public void addQuestion() {
        AddQuestionActivity a = open(AddQuestionActivity.class, new Intent());
        submit(a, R.id.edtCategoryId, "101", R.id.edtCorrectAnswer, "Mars", R.id.edtOption1, "Mars",
                R.id.edtOption2, "Venus", R.id.edtOption4, "Earth");
        // The question and option 3 were both left empty, yet only the question field carries an
        // error.
        assertEquals(a.getString(R.string.error_field_required), error(a, R.id.edtQuestion).toString());
        assertNull(error(a, R.id.edtOption3));
        submit(a, R.id.edtQuestion, "Which planet is red?", R.id.edtOption3, "Saturn");
        Map<String, String> f = sent(a, "addNewQuestion", "Question added Successfully!");
        // Each field is posted under its own name: the category as cat_id, and options 1 to 4 as
        // option_1 to option_4.
        assertEquals("101|Which planet is red?|Mars|Mars|Venus|Saturn|Earth", String.join("|", f.get("cat_id"),
                f.get("question"), f.get("answer"), f.get("option_1"), f.get("option_2"), f.get("option_3"), f.get("option_4")));
    }

    @Test
    public void addQuestionsByPaste() {
        AddQuestionCopyActivity a = open(AddQuestionCopyActivity.class, new Intent());
        submit(a, R.id.edtQuestions, "Q1? A) x B) y");
        // The pasted text alone is not enough, because a missing category is flagged.
        assertNotNull(error(a, R.id.edtCategoryId));
        submit(a, R.id.edtCategoryId, "102");
        Map<String, String> f = sent(a, "addNewQuestions", "Questions added Successfully!");
        assertEquals("102", f.get("cat_id"));
        // The pasted block is posted verbatim as question_data.
        assertEquals("Q1? A) x B) y", f.get("question_data"));
    }

    @Test
    public void addExplanation() {
        AddExplanationActivity a = open(AddExplanationActivity.class, new Intent().putExtra("questionId", "1")
                .putExtra("question", "What is the <b>unit</b> of force?").putExtra("answer", "Newton"));
        // HTML tags in the question extra are removed when shown, and the answer is shown after
        // "Answer: ".
        assertEquals("What is the unit of force?", ((TextView) a.findViewById(R.id.question)).getText().toString());
        assertEquals("Answer: Newton", ((TextView) a.findViewById(R.id.answer_text)).getText().toString());
        submit(a, R.id.edtExplanation, "F = ma");
        // Explanation alone is refused, because the source field is also required.
        assertNotNull(error(a, R.id.edtSource));
        submit(a, R.id.edtSource, "Textbook");
        Map<String, String> f = sent(a, "addExplanation", "Explanation Submitted Successfully!");
        // The questionId extra is posted as question_id, along with the explanation and its
        // source.
        assertEquals("1|F = ma|Textbook", String.join("|", f.get("question_id"), f.get("explanation"), f.get("source")));
    }

    @Test
    public void feedback() {
        FeedbackActivity a = open(FeedbackActivity.class, new Intent());
        // With no fields filled, the empty feedback field gets an error.
        submit(a);
        assertNotNull(error(a, R.id.edtFeedback));
        submit(a, R.id.edtFeedback, "Nice app");
        Map<String, String> f = sent(a, "submitFeedback", "Feedback submitted Successfully!");
        // The posted app_id is "3", whatever the user entered.
        assertEquals("3", f.get("app_id"));
        assertEquals("Nice app", f.get("feedback_message"));
    }
}
