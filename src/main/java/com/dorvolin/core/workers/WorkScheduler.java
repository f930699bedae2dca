/*
 * Registers each daily worker as unique periodic work named by its TAG, repeating every day.
 * scheduleNotifications sets up DailyQuestionWorker, and scheduleUpdates sets up DailyTestWorker.
 */
package com.dorvolin.core.workers;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

/** Schedules the daily question and the daily test, each once a day. */
public final class WorkScheduler {

    public static void scheduleNotifications(Context context) {
        schedule(context, DailyQuestionWorker.TAG, new PeriodicWorkRequest.Builder(DailyQuestionWorker.class, 1, TimeUnit.DAYS));
    }

    public static void scheduleUpdates(Context context) {
        schedule(context, DailyTestWorker.TAG, new PeriodicWorkRequest.Builder(DailyTestWorker.class, 1, TimeUnit.DAYS));
    }

    private static void schedule(Context context, String tag, PeriodicWorkRequest.Builder builder) {
        // KEEP leaves an already scheduled job untouched, so calling this on every start neither
        // duplicates the work nor restarts its day-long period.
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(tag, ExistingPeriodicWorkPolicy.KEEP, builder.addTag(tag).build());
    }
}
