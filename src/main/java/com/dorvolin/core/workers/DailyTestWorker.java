/*
 * Runs as a WorkManager job that makes one getDailyTest call through NetworkController. It passes
 * 0, 10 and the level_questions_param resource as text, then reports success once the call
 * returns.
 */
package com.dorvolin.core.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dorvolin.core.R;
import com.dorvolin.core.z.NetworkController;

/** Asks for ten random questions of any category; their notification opens TestOfDayActivity. */
public class DailyTestWorker extends Worker {

    /**
     * WorkScheduler uses this as both the unique work name and the tag.
     */
    static final String TAG = "daily_test";

    public DailyTestWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String appId = "" + getApplicationContext().getResources().getInteger(R.integer.level_questions_param);
        NetworkController.getInstance().getDailyTest(0, 10, appId);
        return Result.success();
    }
}
