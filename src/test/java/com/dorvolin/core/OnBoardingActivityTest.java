/*
 * Checks the launcher's three-page intro. The first page's heading is built from a format string
 * and its argument. Next walks forward, swaps itself for Get Started on the last page, and wraps
 * back to the first page. Skip and Get Started both finish the screen and go to login when no user
 * is set, or to the home screen when the demo user is signed in.
 */
package com.dorvolin.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorvolin.core.activity.MainActivity;
import com.dorvolin.core.activity.OnBoardingActivity;
import com.dorvolin.core.ui.accounts.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The launcher's intro pages and where Skip and Get Started lead. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void launcherShowsItsFirstPage() {
        OnBoardingActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        TextView heading = pager.findViewById(R.id.heading_text);
        // The first heading is onboarding_title_1 formatted with onboarding_title_1_arg.
        assertEquals(String.format(activity.getString(R.string.onboarding_title_1), activity.getString(R.string.onboarding_title_1_arg)),
                heading.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void nextWalksThreePagesAndWraps() {
        OnBoardingActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View next = activity.findViewById(R.id.btn_next);
        View getStarted = activity.findViewById(R.id.btn_get_started);
        // The adapter serves exactly three pages.
        assertEquals(3, pager.getAdapter().getCount());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". The
        // test uses that tag to read the heading of the page at position 2, because a findViewById
        // on the pager would find the first page's heading.
        TextView heading = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":2").getView().findViewById(R.id.heading_text);
        assertEquals(activity.getString(R.string.onboarding_title_3), heading.getText().toString());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        // Next is GONE here, but performClick still runs its listener. From the last page it wraps
        // to page 0 and restores the two buttons.
        next.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, getStarted.getVisibility());
    }

    @Test
    public void skipAndGetStartedGoToLoginOrHome() {
        ((AppContext) RuntimeEnvironment.getApplication()).getAppManager().setUser(null);
        assertEquals(LoginActivity.class.getName(), leaveBy(R.id.btn_skip));
        TestSupport.signInDemoUser();
        assertEquals(MainActivity.class.getName(), leaveBy(R.id.btn_get_started));
    }

    private static OnBoardingActivity open() {
        OnBoardingActivity activity = Robolectric.setupActivity(OnBoardingActivity.class);
        // Lets work posted during creation run before the pager is inspected.
        TestSupport.idleFor(100);
        return activity;
    }

    private String leaveBy(int button) {
        OnBoardingActivity activity = open();
        activity.findViewById(button).performClick();
        // Either button finishes the intro before starting the next screen.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
