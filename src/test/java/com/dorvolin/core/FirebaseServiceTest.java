/*
 * Creates FirebaseService through Robolectric and feeds it hand-built RemoteMessages whose data
 * decides which screen the posted notification opens. opened() sends one message and checks that
 * the notification's channel was registered. It then returns the intent saved in the
 * notification's PendingIntent. Every kind of message posts under the same notification id, so
 * each new message replaces the previous one.
 */
package com.dorvolin.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dorvolin.core.activity.MainActivity;
import com.dorvolin.core.activity.QuestionOfDay;
import com.dorvolin.core.fcm.FirebaseService;
import com.dorvolin.core.models.Question;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Push messages become notifications that open the right screen; a new token is logged. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseServiceTest {

    private FirebaseService service;
    private NotificationManager manager;

    @Before
    public void setUp() {
        TestSupport.startServer();
        service = Robolectric.buildService(FirebaseService.class).create().get();
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Intent opened(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@fcm");
        // Arguments are read as key, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // The handler is called directly, so nothing is delivered through the messaging service
        // itself.
        service.onMessageReceived(message.build());
        Notification notification = shadowOf(manager).getNotification(999992);
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachDataKindOpensItsScreen() {
        Intent main = opened("message", "Quiz night", "title", "News");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Quiz night", main.getStringExtra("message"));
        assertEquals("News", main.getStringExtra("title"));
        // option1 to option4 fill optionA to optionD, which is why option2's "4" comes back as
        // optionB.
        Intent day = opened("question", "2+2?", "option1", "3", "option2", "4", "option3", "5", "option4", "6", "answer", "4");
        assertEquals(QuestionOfDay.class.getName(), day.getComponent().getClassName());
        Question question = day.getParcelableExtra("question");
        assertEquals("2+2?", question.getQuestion());
        assertEquals("4", question.getOptionB());
        assertEquals("4", question.getAnswer());
        // For a question message, the notification shows a fixed string resource rather than the
        // question text.
        assertEquals(service.getString(R.string.question_notification_text),
                shadowOf(shadowOf(manager).getNotification(999992)).getContentText());
        // A "linkapp" value opens as an ACTION_VIEW intent with the link as its data.
        Intent link = opened("linkapp", "https://quizapp.example/app");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://quizapp.example/app", link.getDataString());
    }

    @Test
    public void newTokenIsLogged() {
        service.onNewToken("token-123");
        // ShadowLog keeps every log line written during the test, so any message containing the
        // token passes.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("token-123")));
    }
}
