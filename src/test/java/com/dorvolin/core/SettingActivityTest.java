/*
 * Robolectric tests of the settings screen's PreferenceFragment: tapping entries by key, the timer
 * dialog's input checks, and toggles stored through AdsHelper. setUp idles 100 ms after setup so
 * the fragment is attached before it is looked up in fragment_container. click performs an item
 * click on every list row whose Preference key matches, and does nothing if no row has that key.
 */
package com.dorvolin.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dorvolin.core.activity.*;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.dialog.TimerDialog;
import com.dorvolin.core.z.ApiConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's entries and stored preferences. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity activity;
    private PreferenceFragment fragment;

    @Before
    public void setUp() {
        TestSupport.startServer();
        activity = Robolectric.setupActivity(SettingActivity.class);
        TestSupport.idleFor(100);
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void click(String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Each row's adapter item is a Preference, and its key decides whether the row is clicked.
        // Position and id are both passed as the row index.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call gives the activity
        // started after the previous check, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirPages() {
        click("privacy");
        Intent privacy = started();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy entry opens WebActivity on baseUrl followed by privacy.html.
        assertEquals(ApiConfig.baseUrl + "privacy.html", privacy.getStringExtra("WebLink"));
        click("credits");
        Dialog credits = ShadowDialog.getLatestDialog();
        // The credits dialog's link opens the web page and dismisses the dialog.
        credits.findViewById(R.id.flaticonLink).performClick();
        assertEquals("https://www.flaticon.com", started().getStringExtra("WebLink"));
        assertFalse(credits.isShowing());
        click("feedback_app");
        assertEquals(FeedbackActivity.class.getName(), started().getComponent().getClassName());
        click("more_apps");
        // More apps is started by a data URI taken from a string resource, not by component.
        assertEquals(activity.getString(R.string.more_apps_url), started().getDataString());
        assertEquals("1.0", fragment.findPreference("app_version").getSummary());
    }

    @Test
    public void timerIsStoredInMinutesOnlyWhenValid() {
        click("set_timer");
        TimerDialog dialog = (TimerDialog) ShadowDialog.getLatestDialog();
        // An empty input is refused with an error, and the dialog stays open.
        dialog.okButton.performClick();
        assertEquals("Please enter correct value", dialog.timerInput.getError().toString());
        dialog.timerInput.setText("abc");
        // Clearing the error proves that the non-numeric "abc" sets it again, rather than the
        // earlier error lingering.
        dialog.timerInput.setError(null);
        dialog.okButton.performClick();
        assertEquals("Please enter correct value", dialog.timerInput.getError().toString());
        assertTrue(dialog.isShowing());
        dialog.timerInput.setText("5");
        dialog.okButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Timer is set successfully!", ShadowToast.getTextOfLatestToast());
        // The value entered is taken as minutes and stored in milliseconds: 5 × 60000 = 300000.
        assertEquals(5 * 60000L, AdsHelper.getInstance(activity).getQuizTime());
    }

    @Test
    public void zoneListAndAdShowingAreStoredThroughAdsHelper() {
        // Each tap flips a checkbox preference: zone_list goes from unset to true, and ad_showing
        // is stored as false. The values land in AdsHelper's own preferences file.
        click(activity.getString(R.string.zone_list_key));
        click(activity.getString(R.string.ad_showing_key));
        TestSupport.idleFor(100);
        SharedPreferences prefs = activity.getSharedPreferences(AdsHelper.PREFS_NAME, Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("zone_list", false));
        assertFalse(prefs.getBoolean("ad_showing", true));
    }
}
