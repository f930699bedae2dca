package com.dorvolin.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.android.vending.billing.BillingStandInActivity;
import com.dorvolin.core.activity.*;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.dialog.StartDialog;
import com.dorvolin.core.util.UserSession;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The home tab's quiz modes, statistics, more apps, no-ads billing and banner slider. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.signInDemoUser();
        // Premium is switched off so that the no-ads button shows and the purchase path can run.
        AdsHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setPremium(false);
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private View view(int id) {
        // The fragment is looked up on every call through the current activity field, so the views
        // come from the new activity after the banner test rebuilds it.
        return activity.getSupportFragmentManager().findFragmentByTag("MainFragment").getView().findViewById(id);
    }

    @Test
    public void eachQuizModeSetsTestModeAndOpensCategories() {
        boolean[] testModes = {false, true};
        int[] buttons = {R.id.prep_mode_btn, R.id.test_mode_btn};
        for (int i = 0; i < 2; i++) {
            // testMode is first set to the opposite value, so the assertion below shows that the
            // button set it rather than a leftover value.
            UserSession.getInstance().testMode = !testModes[i];
            view(R.id.start_btn).performClick();
            StartDialog dialog = (StartDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(buttons[i]).performClick();
            assertEquals(testModes[i], UserSession.getInstance().testMode);
            // Picking a mode also dismisses the dialog, and either mode opens the top-level
            // categories with "0".
            assertFalse(dialog.isShowing());
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("0", intent.getStringExtra("SuperCategoryId"));
        }
    }

    @Test
    public void statisticsAndMoreApps() {
        view(R.id.stats_btn).performClick();
        assertEquals(ScoreStatActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view(R.id.more_apps_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.more_apps_url), intent.getDataString());
    }

    @Test
    public void noAdsPurchaseFailsUnpaidAndSucceedsOncePaid() {
        buy();
        assertTrue(alertMessage().startsWith("Error: Error purchasing"));
        assertFalse(AdsHelper.getInstance(activity).isPremium());
        assertEquals(View.VISIBLE, view(R.id.no_ads_btn).getVisibility());
        BillingStandIn.markPurchased("remove_ads");
        buy();
        assertEquals("Thank you for upgrading to premium version!", alertMessage());
        assertTrue(AdsHelper.getInstance(activity).isPremium());
        assertEquals(View.GONE, view(R.id.no_ads_btn).getVisibility());
    }

    private void buy() {
        view(R.id.no_ads_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The purchase must be requested under code 10001, and receiveResult returns the result to
        // the request that was started with this intent.
        assertEquals(10001, request.requestCode);
        Activity billing = Robolectric.buildActivity(BillingStandInActivity.class, request.intent).create().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        // Idling 100 ms lets MainActivity finish handling the result and show its alert before the
        // message is read.
        TestSupport.idleFor(100);
    }

    private static String alertMessage() {
        // android.R.id.message is the text view that an AlertDialog uses for its message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void bannerSliderWhenRemoteConfigSaysSoElseSplash() {
        // With the remote flag at its default of false, the splash shows and the slider stays
        // hidden.
        assertEquals(View.VISIBLE, view(R.id.splash).getVisibility());
        assertEquals(View.GONE, view(R.id.card_slider).getVisibility());
        TestSupport.setRemoteFlag(R.string.banner_config_key, true);
        try {
            // The activity is rebuilt after the flag changes so that the new fragment reads it,
            // and the slider appears only once the banner data arrives.
            activity = Robolectric.setupActivity(MainActivity.class);
            TestSupport.idleUntil(() -> view(R.id.card_slider).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, view(R.id.splash).getVisibility());
            // The stub data supplies three banners.
            assertEquals(3, ((SliderView) view(R.id.image_slider)).getSliderAdapter().getCount());
        } finally {
            // The flag is reset even on failure, so later tests start with the splash again.
            TestSupport.setRemoteFlag(R.string.banner_config_key, false);
        }
    }
}
