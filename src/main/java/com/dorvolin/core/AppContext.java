/*
 * Creates the process-wide state when the app starts and hands it to the rest of the code: a
 * static reference for code that has no Context, a Volley queue built lazily, and the AppManager
 * passed to screens through androidInjector. onCreate must run before either static getter is
 * used, because both read the instance field it sets. SubmitActivity subclasses reach
 * androidInjector through AndroidInjection.inject.
 */
package com.dorvolin.core;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorvolin.core.activity.AddExplanationActivity;
import com.dorvolin.core.activity.AddExplanationInjector;
import com.dorvolin.core.activity.AddQuestionActivity;
import com.dorvolin.core.activity.AddQuestionCopyActivity;
import com.dorvolin.core.activity.AddQuestionCopyInjector;
import com.dorvolin.core.activity.AddQuestionInjector;
import com.dorvolin.core.activity.FeedbackActivity;
import com.dorvolin.core.activity.FeedbackInjector;
import com.dorvolin.core.activity.MainActivity;
import com.dorvolin.core.activity.MainInjector;
import com.dorvolin.core.activity.PlayQuizPrepActivity;
import com.dorvolin.core.activity.PlayQuizPrepInjector;
import com.dorvolin.core.activity.ReportQuestion;
import com.dorvolin.core.activity.ReportQuestionInjector;
import com.dorvolin.core.manager.AppManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;
import timber.log.Timber;

/**
 * The Application: holds the app's one AppManager and Volley queue, hands the AppManager to the
 * screens through their Injector classes, starts Timber and Firebase and gives WorkManager its
 * settings.
 */
public class AppContext extends Application implements HasAndroidInjector, Configuration.Provider {

    /**
     * Set in onCreate and null until then, so getContext and getRequestQueue both depend on the
     * Application having been created.
     */
    private static AppContext instance;
    private RequestQueue requestQueue;
    private AppManager appManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so that any later step of onCreate that calls getContext
        // already gets this instance.
        instance = this;
        // A tree is planted only when none exists yet, so a tree planted earlier is not joined by
        // a second one that would print each log line twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        appManager = new AppManager(this);
        // FirebaseApp.initializeApp throws when the default app already exists, so it runs only
        // when no app is registered. The options are read from string resources.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId(getString(R.string.firebase_application_id))
                    .setApiKey(getString(R.string.firebase_api_key))
                    .setProjectId(getString(R.string.firebase_project_id))
                    .setGcmSenderId(getString(R.string.firebase_sender_id))
                    .build());
        }
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The queue is built on first use with the Application context and then reused. The method is
     * synchronized so two threads making the first call at once cannot create two queues.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (instance.requestQueue == null) {
            instance.requestQueue = Volley.newRequestQueue(instance);
        }
        return instance.requestQueue;
    }

    public AppManager getAppManager() {
        return appManager;
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        // Dispatches on the runtime type of the target to that screen's Injector and passes the
        // shared AppManager. A target of any other type is left untouched, so a new screen with
        // @Inject fields needs its own branch here.
        return target -> {
            if (target instanceof MainActivity) {
                MainInjector.inject((MainActivity) target, appManager);
            } else if (target instanceof ReportQuestion) {
                ReportQuestionInjector.inject((ReportQuestion) target, appManager);
            } else if (target instanceof PlayQuizPrepActivity) {
                PlayQuizPrepInjector.inject((PlayQuizPrepActivity) target, appManager);
            } else if (target instanceof AddQuestionActivity) {
                AddQuestionInjector.inject((AddQuestionActivity) target, appManager);
            } else if (target instanceof AddQuestionCopyActivity) {
                AddQuestionCopyInjector.inject((AddQuestionCopyActivity) target, appManager);
            } else if (target instanceof AddExplanationActivity) {
                AddExplanationInjector.inject((AddExplanationActivity) target, appManager);
            } else if (target instanceof FeedbackActivity) {
                FeedbackInjector.inject((FeedbackActivity) target, appManager);
            }
        };
    }

    /**
     * WorkManager reads this when it initializes itself on demand; the builder's defaults are used
     * unchanged.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
