/*
 * Robolectric test that opens WebActivity through its static start() from a HelpActivity. It then
 * builds WebActivity from the captured intent and checks the action-bar title and the URL the
 * WebView was asked to load.
 */
package com.dorvolin.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dorvolin.core.activity.HelpActivity;
import com.dorvolin.core.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WebActivity.start adds the scheme, shows the title and loads the page. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void setUp() {
        // Its return value is not read here, but the call sets the app's URLs and pauses the
        // Choreographer as in the other tests.
        TestSupport.startServer();
    }

    private static WebActivity start(String link, String title) {
        HelpActivity caller = Robolectric.setupActivity(HelpActivity.class);
        WebActivity.start(caller, link, title);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static String loaded(WebActivity activity) {
        // The shadow records the URL passed to loadUrl; nothing is fetched.
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void pageIsLoadedWithSchemeAndTitle() {
        WebActivity activity = start("quizapp.example/x", "Title");
        assertEquals("Title", activity.getSupportActionBar().getTitle().toString());
        assertEquals("https://quizapp.example/x", loaded(activity));
        assertEquals("http://quizapp.example/y", loaded(start("http://quizapp.example/y", "Y")));
        // The &amp; entity in the title is shown as a plain &.
        assertEquals("Q & A", start("quizapp.example/q", "Q &amp; A").getSupportActionBar().getTitle().toString());
    }
}
