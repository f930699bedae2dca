/*
 * Runs as a WorkManager job that makes one getDailyQuestions call through NetworkController. It
 * passes 0, 1 and the level_questions_param resource as text, then reports success once the call
 * returns.
 */
package com.dorvolin.core.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dorvolin.core.R;
import com.dorvolin.core.z.NetworkController;

/** Asks for one random question of any category; its notification opens QuestionOfDay. */
public class DailyQuestionWorker extends Worker {

    /**
     * WorkScheduler uses this as both the unique work name and the tag.
     */
    static final String TAG = "daily_question";

    public DailyQuestionWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String appId = "" + getApplicationContext().getResources().getInteger(R.integer.level_questions_param);
        NetworkController.getInstance().getDailyQuestions(0, 1, appId);
        return Result.success();
    }
}
