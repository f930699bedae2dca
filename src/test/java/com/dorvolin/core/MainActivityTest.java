/*
 * Runs the home activity under Robolectric against the local test server with the demo user signed
 * in, and checks its header, bottom tabs, back handling, message dialog, banner ad and drawer
 * entries. Each test opens a fresh activity through open() or a controller and stores it in the
 * activity field. The alert, confirm, next and menu helpers all read that field, so a test must
 * open the activity before it uses them. setUp resets the premium flag on every run because
 * AdsHelper keeps it between tests.
 */
package com.dorvolin.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dorvolin.core.activity.*;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.manager.AppManager;
import com.dorvolin.core.ui.accounts.LoginActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The home screen (header, tabs, settings, back, message, ads) and its drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application's AppManager. The tests clear or check its user directly, and it is the same
     * instance the activity holds.
     */
    private AppManager appManager;
    /**
     * The instance opened most recently. The dialog, intent and drawer helpers act on it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signInDemoUser();
        appManager = ((AppContext) RuntimeEnvironment.getApplication()).getAppManager();
        // One test switches premium on, so every test starts non-premium and sees the banner ad
        // loading.
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setPremium(false);
    }



    private MainActivity open() {
        return activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Returns the latest dialog, which must be an appcompat AlertDialog or the cast fails. Passing
     * 0 skips the title check, for the untitled chooser and logout dialogs.
     */
    private AlertDialog alert(int title) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (title != 0) {
            TextView view = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
            assertEquals(activity.getString(title), view.getText().toString());
        }
        return dialog;
    }

    private void confirm(AlertDialog dialog) {
        // The 100 ms idle lets the click's posted work run before the test asserts, such as
        // finish() or a started activity.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(100);
    }

    private Intent next() {
        // Robolectric removes the intent it returns, so successive calls walk through the launches
        // in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String started() {
        // If nothing was started, next() returns null and this throws.
        return next().getComponent().getClassName();
    }

    private void menu(int item) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu();
        // Runs the drawer's item-selected handling as if the item had been tapped.
        menu.performIdentifierAction(item, 0);
    }

    @Test
    public void homeShowsTheSignedInUser() throws Exception {
        open();
        // Reads the private field by reflection to show the activity shares the application's
        // AppManager rather than holding its own.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("appManager");
        field.setAccessible(true);
        assertSame(appManager, field.get(activity));
        NavigationView drawer = activity.findViewById(R.id.navigationView);
        TextView name = drawer.getHeaderView(0).findViewById(R.id.userName);
        assertEquals("Demo User", name.getText().toString());
    }

    @Test
    public void bottomTabsSwitchFragmentAndTitleAndIconOpensSettings() {
        Bundle saved = new Bundle();
        // The first instance is torn down after saving its state, so the second instance is
        // created from a saved bundle. The count below then shows restoring does not add the four
        // tab fragments a second time, which would give eight.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().saveInstanceState(saved).destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        TestSupport.idleFor(100);
        int tabsAdded = 0;
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab.getId() == R.id.fragment_container) tabsAdded++;
        }
        assertEquals(4, tabsAdded);
        BottomNavigationView nav = activity.findViewById(R.id.bottomNav);
        TextView title = activity.findViewById(R.id.toolbar_title);
        assertEquals("Home", title.getText().toString());
        int[] tabs = {R.id.menuVideos, R.id.menuCurrentAffairs, R.id.menuJobs, R.id.menuHome};
        String[] tags = {"VideosFragment", "CurrentAffairs", "JobsFragment", "MainFragment"};
        String[] titles = {"Videos", "Current Affairs", "Jobs", "Home"};
        // Each tab switch updates the toolbar title and shows only that tab's fragment. For
        // example, at i = 0 only "VideosFragment" is visible. The loop ends on Home.
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            TestSupport.idleFor(100);
            assertEquals(titles[i], title.getText().toString());
            for (String tag : tags) {
                // The expected value is true, meaning hidden, for every tag except the selected
                // one. The tag is the failure message.
                assertEquals(tag, !tag.equals(tags[i]),
                        activity.getSupportFragmentManager().findFragmentByTag(tag).isHidden());
            }
        }
        activity.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingActivity.class.getName(), started());
    }

    @Test
    public void backClosesTheDrawerThenAsksToExit() {
        DrawerLayout drawer = open().findViewById(R.id.drawerLayout);
        // Opening without animation makes isDrawerOpen true at once, so the first back press has
        // an open drawer to close.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        TestSupport.idleFor(100);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer and shows no exit dialog.
        assertNull(ShadowDialog.getLatestDialog());
        activity.onBackPressed();
        confirm(alert(R.string.exit_title));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backShowsTheUpdateDialogWhenRemoteConfigSaysSo() {
        // The try/finally switches the flag back off so the update dialog does not appear in other
        // tests.
        TestSupport.setRemoteFlag(R.string.remote_config_key, true);
        try {
            open().onBackPressed();
            confirm(alert(R.string.update_title));
            // The positive button opens the store page for this package and finishes the activity.
            assertEquals("market://details?id=" + activity.getPackageName(), next().getDataString());
            assertTrue(activity.isFinishing());
        } finally {
            TestSupport.setRemoteFlag(R.string.remote_config_key, false);
        }
    }

    @Test
    public void messageExtraShowsTheMessageDialog() {
        // With "message" and "title" extras present, creating the activity shows the custom dialog
        // at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("message", "Quiz night at eight").putExtra("title", "News");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("News", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Quiz night at eight", ((TextView) dialog.findViewById(R.id.dialogMessage)).getText().toString());
    }

    @Test
    public void bannerAdUnlessPremium() {
        AdView ad = open().findViewById(R.id.adView);
        // AdsHelper holds the premium choice, and the activity reads it when it is created. The
        // non-premium instance therefore loads and shows the banner. The second instance, opened
        // after premium is switched on, does not load it and sets it INVISIBLE rather than GONE.
        assertTrue(ad.isLoading());
        assertEquals(View.VISIBLE, ad.getVisibility());
        AdsHelper.getInstance(activity).setPremium(true);
        ad = open().findViewById(R.id.adView);
        assertFalse(ad.isLoading());
        assertEquals(View.INVISIBLE, ad.getVisibility());
    }

    @Test
    public void addQuestionNeedsLoginThenOffersTheChooser() {
        open();
        // With no user, Add Question goes to login instead of offering the chooser.
        appManager.setUser(null);
        menu(R.id.menuAddQuestion);
        assertEquals(LoginActivity.class.getName(), started());
        TestSupport.signInDemoUser();
        Class<?>[] expected = {AddQuestionCopyActivity.class, AddQuestionActivity.class};
        for (int i = 0; i < 2; i++) {
            menu(R.id.menuAddQuestion);
            // Chooser row 0 opens AddQuestionCopyActivity and row 1 opens AddQuestionActivity.
            alert(0).getListView().performItemClick(null, i, i);
            assertEquals(expected[i].getName(), started());
        }
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        open();
        int[] items = {R.id.menuFavorite, R.id.menuHelp, R.id.menuFeedback};
        Class<?>[] screens = {FavoriteListActivity.class, HelpActivity.class, FeedbackActivity.class};
        for (int i = 0; i < items.length; i++) {
            menu(items[i]);
            assertEquals(screens[i].getName(), started());
        }
        menu(R.id.menuShareApp);
        // Share goes through a chooser whose EXTRA_INTENT holds the text that links to this
        // package.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + activity.getPackageName()));
        menu(R.id.menuRateApp);
        assertEquals("market://details?id=" + activity.getPackageName(), next().getDataString());
        menu(R.id.menuFacebookLike);
        Intent facebook = next();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(activity.getString(R.string.facebook_url), facebook.getDataString());
    }

    @Test
    public void logoutClearsTheUserAfterConfirming() {
        open();
        menu(R.id.menuLogout);
        // After the untitled confirm, the user is cleared, login is started and the home screen
        // finishes.
        confirm(alert(0));
        assertNull(appManager.getUser());
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(activity.isFinishing());
    }
}
