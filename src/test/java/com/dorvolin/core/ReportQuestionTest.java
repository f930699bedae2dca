/*
 * Robolectric tests of the report screen, which checks its description field and then posts the
 * report to the stub server's reportQuestion endpoint. setUp clears the recorded requests, so
 * get(0) is always the request made by the current test. submit fills the description, taps submit
 * and idles until a given condition, because the request finishes on a later looper turn.
 */
package com.dorvolin.core;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorvolin.core.activity.ReportQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Reporting a question. */
@RunWith(RobolectricTestRunner.class)
public class ReportQuestionTest {

    private static final String SENT = "Question Report Sent Successfully for Review";

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Without this, requests from an earlier test would sit first in the received list.
        StubServer.clearReceived();
    }

    private static ActivityController<ReportQuestion> open(String questionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportQuestion.class).putExtra("questionId", questionId);
        return Robolectric.buildActivity(ReportQuestion.class, intent).setup();
    }

    private static void submit(ReportQuestion activity, String description, BooleanSupplier until) {
        ((EditText) activity.findViewById(R.id.edtDescription)).setText(description);
        activity.findViewById(R.id.btnSubmit).performClick();
        TestSupport.idleUntil(until);
    }

    @Test
    public void emptyDescriptionIsFlaggedThenReportIsSentWithTheUser() {
        TestSupport.signInDemoUser();
        ReportQuestion activity = open("7").get();
        EditText description = activity.findViewById(R.id.edtDescription);
        // An empty description only sets an error on the field, so the test waits for that error
        // rather than for the activity to finish.
        submit(activity, "", () -> description.getError() != null);
        assertEquals(activity.getString(R.string.error_field_required), description.getError().toString());

        // A successful send finishes the activity, and that is what the test waits for.
        submit(activity, "The answer is wrong", activity::isFinishing);
        assertTrue(ShadowToast.showedToast(SENT));
        Map<String, String> sent = StubServer.received("reportQuestion").get(0);
        // The signed-in demo user's id and email are sent. With no reason chosen, report_type is
        // the first entry of report_reasons.
        assertEquals("1", sent.get("user_id"));
        assertEquals("demo@quiz.example", sent.get("email"));
        assertEquals("7", sent.get("question_id"));
        assertEquals("The answer is wrong", sent.get("feedback"));
        assertEquals(activity.getResources().getStringArray(R.array.report_reasons)[0], sent.get("report_type"));
    }

    @Test
    public void serverErrorStaysAndSignedOutReportUsesTheFallbackSender() {
        // An empty questionId makes the stub server reply with an error, which is shown as a
        // toast. The activity stays open with its loading overlay hidden again.
        ActivityController<ReportQuestion> failing = open("");
        submit(failing.get(), "Typo", () -> ShadowToast.showedToast("Missing field: question_id"));
        assertFalse(failing.get().isFinishing());
        assertFalse(ShadowToast.showedToast(SENT));
        assertEquals(View.GONE, failing.get().findViewById(R.id.loading_layout).getVisibility());
        // This first activity is destroyed before the signed-out report is opened.
        failing.pause().stop().destroy();

        // This test never signs in, so the report goes out with user_id "0" and the fallback
        // email.
        ReportQuestion activity = open("7").get();
        submit(activity, "Typo", activity::isFinishing);
        Map<String, String> sent = StubServer.received("reportQuestion").get(0);
        assertEquals("0", sent.get("user_id"));
        assertEquals("info@app.example", sent.get("email"));
    }
}
