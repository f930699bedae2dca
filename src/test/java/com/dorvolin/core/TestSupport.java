/*
 * Static helpers the Robolectric tests share. startServer brings up one local server for the whole
 * run and points ApiConfig's three URLs at it. signInDemoUser parses a User and hands it to the
 * app's AppManager. idleFor and idleUntil move the main looper's clock so posted work, replies and
 * frames run. pull calls the refresh listener as a finished swipe would, and setRemoteFlag waits
 * until its defaults task completes.
 */
package com.dorvolin.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvolin.core.data.responses.User;
import com.dorvolin.core.z.ApiConfig;
import com.squareup.moshi.Moshi;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub server once and points the app at it; waits for the main looper's work. */
public final class TestSupport {
    /**
     * Static, so the first test starts the server and later tests in the same run reuse it.
     */
    private static ServerSocket server;

    /**
     * Also pauses the Choreographer: the app's endless pulse and blink animations would otherwise
     * draw frame after frame while the looper idles, so frames run only as the clock moves on.
     */
    public static String startServer() {
        // Runs on every call, before the server check, so each test pauses the Choreographer even
        // when the server is already up.
        ShadowChoreographer.setPaused(true);
        if (server == null) {
            // Port 0 lets the socket take any free port; getLocalPort below reads back which one
            // it got.
            server = StubServer.start(0, "stubs/server/data.json");
        }
        // Ends in "/", which callers rely on when appending paths.
        String base = "http://localhost:" + server.getLocalPort() + "/";
        // Set on every call, so a URL changed by an earlier test, as TabsTest does with blogUrl,
        // is put back.
        ApiConfig.baseUrl = base;
        ApiConfig.blogUrl = base;
        ApiConfig.dataUrl = base;
        return base;
    }

    /** Signs in the stub server's demo user, as a login would. */
    public static User signInDemoUser() {
        try {
            User user = new Moshi.Builder().build().adapter(User.class).fromJson(
                    "{\"id\":1,\"email\":\"demo@quiz.example\",\"name\":\"Demo User\",\"field_of_interest\":\"Science\"}");
            ((AppContext) RuntimeEnvironment.getApplication()).getAppManager().setUser(user);
            return user;
        } catch (java.io.IOException e) {
            // Turns the checked parse error into a test failure, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper a frame at a time until the condition holds, or fails after ten
     * seconds: with the Choreographer paused, a pending layout holds back replies posted to the
     * main looper until a frame is drawn.
     */
    public static void idleUntil(BooleanSupplier condition) {
        // A wall-clock deadline, because idleFor moves only the looper's clock; without it, a wait
        // that never comes true would never end.
        long end = System.currentTimeMillis() + 10_000;
        // Checked first, so a condition that already holds returns without running the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // 16 ms is about one frame at 60 per second, so the paused Choreographer draws the
            // frame that releases the held-back replies.
            idleFor(16);
            try {
                // Real time for the server and network threads to answer, which idling the looper
                // alone does not give them.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the clock on, running what falls due, frames included. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What a pull does when its spinner animation (not run here) ends. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Reads SwipeRefreshLayout's private listener field, so this throws NoSuchFieldException
        // if the library renames it. The field is null when no listener was set.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) shows the spinner without calling the listener, which is why
        // onRefresh is called by hand after it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Sets a Remote Config flag's default, as a fetched config would. */
    public static void setRemoteFlag(int key, boolean value) {
        // key is a string resource id whose text is the flag name.
        Task<Void> task = FirebaseRemoteConfig.getInstance().setDefaultsAsync(
                Collections.singletonMap(RuntimeEnvironment.getApplication().getString(key), value));
        // Waits only for the task to complete, not for it to succeed.
        idleUntil(task::isComplete);
    }
}
