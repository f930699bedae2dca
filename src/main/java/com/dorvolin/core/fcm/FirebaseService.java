/*
 * Turns incoming Firebase Cloud Messaging data messages into a notification. Only messages with a
 * non-empty data map are handled. The data keys are checked in the order "message", "question",
 * "linkapp", and the first match decides where a tap leads. "message" opens MainActivity with the
 * message and title. "question" builds a Question and opens QuestionOfDay. "linkapp" opens the
 * given link. If none of the keys is present, no notification is posted.
 */
package com.dorvolin.core.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorvolin.core.R;
import com.dorvolin.core.activity.MainActivity;
import com.dorvolin.core.activity.QuestionOfDay;
import com.dorvolin.core.models.Question;

import java.util.Map;

import timber.log.Timber;

public class FirebaseService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data map produce no notification from this method.
        if (remoteMessage.getData().size() > 0) {
            // On Android 8 and later, a notification is shown only on a channel that exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel("important_channel_01", "important_channel_01", NotificationManager.IMPORTANCE_HIGH));
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "important_channel_01");
            notificationBuilder.setContentTitle(getString(R.string.app_name) + " MCQs Test");
            // The text depends only on the "question" key. A message holding both "message" and
            // "question" shows the question text but opens MainActivity, because "message" is
            // checked first below.
            if (remoteMessage.getData().containsKey("question")) {
                notificationBuilder.setContentText(getString(R.string.question_notification_text));
            } else {
                notificationBuilder.setContentText("Message Received");
            }
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setColor(ContextCompat.getColor(this, R.color.notification_color));
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.large_icon));
            Map<String, String> data = remoteMessage.getData();
            // Created for every message, but filled only in the "question" branch.
            Question question = new Question();
            try {
                if (data.containsKey("message")) {
                    Intent mIntent = new Intent(this, MainActivity.class);
                    mIntent.putExtra("message", data.get("message"));
                    mIntent.putExtra("title", data.get("title"));
                    // CLEAR_TOP together with SINGLE_TOP makes Android reuse an existing
                    // MainActivity on top of the task, delivering the intent to it instead of
                    // creating a new instance.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Request code 0 with FLAG_UPDATE_CURRENT means a later message whose intent
                    // matches an existing PendingIntent replaces that PendingIntent's extras.
                    // Matching compares action, data, type, component and categories, not extras.
                    PendingIntent pending = PendingIntent.getActivity(this, 0,
                            mIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(pending);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Every branch uses the same notification id, so a new message replaces the
                    // notification still on screen.
                    notificationManager.notify(999992, notificationBuilder.build());
                } else if (data.containsKey("question")) {
                    question.setQuestion(data.get("question"));
                    question.setOptionA(data.get("option1"));
                    question.setOptionB(data.get("option2"));
                    question.setOptionC(data.get("option3"));
                    question.setOptionD(data.get("option4"));
                    question.setAnswer(data.get("answer"));
                    Intent mIntent = new Intent(this, QuestionOfDay.class);
                    // Passed as a Parcelable extra. Question fields that are absent from the data
                    // (id, level id, explanation and image) stay null.
                    mIntent.putExtra("question", question);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Setting an action makes this intent differ from a plain QuestionOfDay intent
                    // when PendingIntents are matched.
                    mIntent.setAction("notification");

                    PendingIntent pending = PendingIntent.getActivity(this, 0,
                            mIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(pending);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(999992, notificationBuilder.build());
                } else if (data.containsKey("linkapp")) {
                    // The "linkapp" value is parsed as a URI and opened with ACTION_VIEW by any
                    // app that accepts browsable links.
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.get("linkapp")));
                    mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    PendingIntent pending = PendingIntent.getActivity(this, 0,
                            mIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(pending);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.notify(999992, notificationBuilder.build());
                }
            } catch (Exception e) {
                // Any exception while building or posting the notification is printed, and no
                // notification is posted for that message.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Timber.d("Token:" + token);
        Timber.d("test");
    }
}
