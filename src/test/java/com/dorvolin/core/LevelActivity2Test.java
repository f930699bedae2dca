/*
 * Opens LevelActivity2 for a Category built in the test and checks how it recovers from failures
 * and what a level tap does. The first test points ApiConfig.baseUrl at a failing path and shows
 * the server error. It then restores the URL and pulls to refresh, which shows a three-column
 * grid, and in test mode the tap needs a valid timer before play starts. The second test starts
 * offline, retries once the network is back, shows a plain list and starts play directly.
 * ApiConfig.baseUrl is a static field that any test may change, so tearDown always restores it.
 */
package com.dorvolin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvolin.core.activity.LevelActivity2;
import com.dorvolin.core.activity.MockPlayActivity;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.dialog.TimerDialog;
import com.dorvolin.core.models.Category;
import com.dorvolin.core.util.SelectionState;
import com.dorvolin.core.util.UserSession;
import com.dorvolin.core.z.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** LevelActivity2 and LevelAdapter. */
@RunWith(RobolectricTestRunner.class)
public class LevelActivity2Test {
    private ActivityController<LevelActivity2> controller;
    private String base;

    @Before
    public void setUp() {
        // startServer returns the stub server's base URL, which is kept for the category icon and
        // for restoring ApiConfig later.
        base = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Restoring the URL first still runs when an assertion has failed mid-test, so later tests
        // do not inherit the failing path.
        ApiConfig.baseUrl = base;
        controller.close();
    }

    private LevelActivity2 start(String catId, String name, String isGrid) {
        Category category = new Category();
        category.setCategoryId(catId);
        category.setName(name);
        // isGrid is a String: "1" gives a GridLayoutManager with 3 spans, while "0" gives a layout
        // that is not a grid.
        category.setIsGrid(isGrid);
        category.setIcon(base + "images/cat.png");
        controller = Robolectric.buildActivity(LevelActivity2.class,
                new Intent().putExtra("Category", category)).setup();
        return controller.get();
    }

    private static View level(RecyclerView list, int position) {
        // The list is measured and laid out 1080 by 2000 before every lookup, so the view holder
        // for the position exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void serverErrorThenPullToRefreshShowsGridAndTapAsksForTimerInTestMode() throws Exception {
        UserSession.getInstance().testMode = true;
        // The timer starts out unconfigured, so the level tap has to ask for it.
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setTimerConfigured(false);
        // Requests under the "down/" path fail, which makes the activity show the server_error
        // text.
        ApiConfig.baseUrl = base + "down/";
        LevelActivity2 activity = start("101", "Physics", "1");
        TextView error = activity.findViewById(R.id.retryText);
        TestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.server_error), error.getText().toString());

        ApiConfig.baseUrl = base;
        // Pulling the swipe layout triggers its refresh listener, which fetches again from the
        // restored base URL.
        TestSupport.pull(activity.findViewById(R.id.swipeRefresh));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Grid cells show zero-padded level numbers, so position 1 reads "02".
        assertEquals("02", ((TextView) level(list, 1).findViewById(R.id.level_text)).getText().toString());

        level(list, 1).performClick();
        // The tap records the level's id and number in SelectionState's static fields and its
        // position in LevelActivity2's static field.
        assertEquals("2", SelectionState.levelId);
        assertEquals("2", SelectionState.levelNumber);
        assertEquals(1, LevelActivity2.selectedLevelPosition);
        TimerDialog timer = (TimerDialog) ShadowDialog.getLatestDialog();
        // In test mode, nothing is started until the timer dialog accepts a value.
        assertNull(shadowOf(activity).getNextStartedActivity());
        timer.okButton.performClick();
        // Empty input is rejected with an error, nothing starts and the timer stays unconfigured.
        assertEquals("Please enter correct value", timer.timerInput.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        AdsHelper ads = AdsHelper.getInstance(activity);
        assertFalse(ads.isTimerConfigured());
        timer.timerInput.setText("2");
        timer.okButton.performClick();
        assertTrue(ads.isTimerConfigured());
        // The input "2" is taken as minutes, so the quiz time is stored as 2 × 60 × 1000 = 120000
        // ms.
        assertEquals(2 * 60 * 1000, ads.getQuizTime());
        assertEquals(MockPlayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineRetryLoadsListAndTapOpensPlayDirectly() {
        UserSession.getInstance().testMode = false;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        LevelActivity2 activity = start("102", "World History", "0");
        TextView retry = activity.findViewById(R.id.retryText);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // With no network, the retry text shows and the list stays hidden as soon as setup ends,
        // with no reply to wait for.
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // The retry tap fetches the levels again now that the network is back.
        retry.performClick();
        TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        // The non-grid layout shows level names instead of numbers, so position 1 reads "Modern
        // Times".
        assertEquals("Modern Times", ((TextView) level(list, 1).findViewById(R.id.level_text)).getText().toString());
        level(list, 0).performClick();
        assertEquals("3", SelectionState.levelId);
        // Outside test mode, no timer dialog appears and the tap starts MockPlayActivity at once.
        assertEquals(MockPlayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
