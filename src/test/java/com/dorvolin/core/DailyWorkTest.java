/*
 * Starts MainActivity, which enqueues daily work under the tags "daily_question" and "daily_test",
 * and then runs each enqueued worker directly instead of waiting for its schedule. Each worker
 * fetches from the stub server and posts a notification. The test checks that notification's text
 * against stubs/server/data.json and checks which screen its content intent opens. setUp clears
 * WorkManagerImpl's static instances by reflection, so the work looked up comes only from this
 * test's activity.
 */
package com.dorvolin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.dorvolin.core.activity.MainActivity;
import com.dorvolin.core.activity.QuestionOfDay;
import com.dorvolin.core.activity.TestOfDayActivity;
import com.dorvolin.core.models.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** MainActivity's daily work, its call to the server and the notifications it shows. */
@RunWith(RobolectricTestRunner.class)
public class DailyWorkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String stubData;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signInDemoUser();
        // The stub data is read once here; assertFromServer uses it to prove that each
        // notification text came from the server reply.
        stubData = Files.readString(Path.of("stubs/server/data.json"));
        // forget the WorkManager of earlier tests; the app initialises a fresh one on demand
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            // getInstance hands back whichever of the two static fields is set, so both must be
            // nulled or an earlier test's instance and its queued work would be reused.
            Field instance = WorkManagerImpl.class.getDeclaredField(name);
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the one piece of work enqueued under the tag with the worker class it names. */
    private Notification runScheduled(String tag, int notificationId) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(tag).get();
        // Exactly one request may exist per tag, so enqueuing the same work twice fails here.
        assertEquals(1, infos.size());
        WorkInfo info = infos.get(0);
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        // WorkManager adds the worker's fully qualified class name as a tag, and only that tag
        // contains a dot, because the app's own tags such as "daily_question" have none.
        String workerClass = info.getTags().stream().filter(t -> t.contains(".")).findFirst().get();
        WorkerFactory factory = WorkerFactory.getDefaultWorkerFactory();
        // Built by hand with empty input and a run attempt count of 1; Runnable::run as the
        // background executor runs anything handed to it at once on this thread, and the nulls
        // leave the task executor and the progress and foreground updaters unset.
        WorkerParameters params = new WorkerParameters(info.getId(), Data.EMPTY, info.getTags(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, factory, null, null);
        // The cast requires the worker to be a plain Worker, because only Worker has the
        // synchronous doWork called next.
        Worker worker = (Worker) factory.createWorkerWithDefaultFallback(context, workerClass, params);
        // Success must carry empty output data, because Result equality compares that data too.
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        ShadowNotificationManager shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // the clock moves so frames run and lift the home screen's layout barrier that holds Volley's reply
        TestSupport.idleUntil(() -> shown.getNotification(notificationId) != null);
        return shown.getNotification(notificationId);
    }

    private void assertFromServer(Notification notification, Question question) {
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertEquals(question.getQuestion(), text);
        // The quoted "question" key makes the match hit only a question value in the JSON, and the
        // text is passed as the failure message.
        assertTrue(text, stubData.contains("\"question\":\"" + text + "\""));
    }

    @Test
    public void dailyWorkNotifiesAndItsNotificationsOpenTheDayScreens() throws Exception {
        // Setting up MainActivity is what enqueues both pieces of work; without it, runScheduled
        // finds no WorkInfo and fails on the size check.
        Robolectric.buildActivity(MainActivity.class).setup();

        Notification daily = runScheduled("daily_question", 999991);
        Intent open = shadowOf(daily.contentIntent).getSavedIntent();
        assertEquals(QuestionOfDay.class.getName(), open.getComponent().getClassName());
        assertFromServer(daily, open.getParcelableExtra("question"));

        // The test-of-day notification carries a list of ten questions instead of one, and its
        // text is the first question's text.
        Notification test = runScheduled("daily_test", 999990);
        open = shadowOf(test.contentIntent).getSavedIntent();
        assertEquals(TestOfDayActivity.class.getName(), open.getComponent().getClassName());
        List<Question> questions = open.getParcelableArrayListExtra("questions");
        assertEquals(10, questions.size());
        assertFromServer(test, questions.get(0));
    }
}
