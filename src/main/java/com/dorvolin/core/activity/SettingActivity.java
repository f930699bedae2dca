/*
 * Runs the app's settings screen: on create it sets the layout, starts an interstitial ad load for
 * non-premium users, sets up the toolbar, and places a preference fragment in the container. The
 * nested fragment builds its entries from an XML preference resource. Its click handlers open
 * in-app web pages, a credits dialog, a timer dialog, the feedback screen or an external link, and
 * it fills in the version summary. While resumed, the fragment listens for shared preference
 * changes and copies the zone-list and ad-showing values into the AdsHelper singleton. The
 * interstitial is only created when the user is not premium, so the ad methods rely on
 * loadInterstitialAd having created it first.
 */
package com.dorvolin.core.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dorvolin.core.R;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.z.ApiConfig;
import com.dorvolin.core.dialog.TimerDialog;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.utils.ToastUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    // Interstitial Ad
    private InterstitialAd interstitialAd;

    /**
     * Sets the shared toolbar as the action bar with an up arrow and hides the default title so
     * the custom title view shows the settings text. It also hides the two toolbar buttons. Any
     * exception is printed and swallowed so the screen still opens without a configured toolbar.
     */
    private void setupToolbar(){
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            TextView tvText = toolbar.findViewById(R.id.toolbar_title);
            tvText.setText(getString(R.string.settings_title));
            toolbar.findViewById(R.id.settings_button).setVisibility(View.GONE);
            toolbar.findViewById(R.id.toolbarButton).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a default request with no extras; loading happens asynchronously and its result arrives
     * through the AdListener.
     */
    private void buildAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Shows the ad only after it has finished loading; a call before then does nothing.
     */
    public void showInterstitialAd(){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * The listener shows the ad as soon as it loads, so a non-premium user sees the interstitial
     * on this screen without any further action.
     */
    public void loadInterstitialAd(){
        if(!AdsHelper.getInstance(getApplicationContext()).isPremium()){
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            buildAdRequest();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitialAd();
                }
            });
        }
    }

    /**
     * Required by the OnClickListener interface; this activity handles no view clicks here.
     */
    @Override
    public void onClick(View v) {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolbar, because its findViewById lookups search this
        // content view.
        setContentView(R.layout.activity_setting);
        loadInterstitialAd();
        setupToolbar();

        // Display Settings Fragment
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new SettingFragment())
                .commit();
    }

    /**
     * Registers itself for shared preference changes in onResume and removes itself in onPause, so
     * changes are handled only while the fragment is in the foreground.
     */
    public static class SettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Each link text opens its page in the in-app web view and then dismisses the dialog. The
         * dialog is shown only if the host activity is not finishing, because showing a dialog on
         * a closing window fails.
         */
        public void showCreditsDialog(){
            Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.dialog_credits);
            TextView flaticonLink = dialog.findViewById(R.id.flaticonLink);
            TextView icons8Link = dialog.findViewById(R.id.icons8Link);

            flaticonLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebPage("https://www.flaticon.com", "flaticon");
                    dialog.dismiss();
                }
            });

            icons8Link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebPage("https://icons8.com", "Icon8");
                    dialog.dismiss();
                }
            });

            if(!getActivity().isFinishing()){
                dialog.show();
            }
        }

        /**
         *  Open the more-apps link.
         */
        public void openMoreApps(){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more_apps_url))));
        }

        /**
         * Open Internal Web View
         * @param url page address
         * @param title page title
         */
        public void openWebPage(String url, String title){
            // Delegates to WebActivity.start with the host activity as the context.
            WebActivity.start(getActivity(), url, title);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before any findPreference call, since those look up keys declared in this
            // resource.
            addPreferencesFromResource(R.xml.settings_preferences);

            findPreference("privacy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Plain concatenation adds no separator, so exactly one of baseUrl or the
                    // path resource must carry the joining slash.
                    openWebPage(ApiConfig.baseUrl+getString(R.string.privacy_policy_path),"Privacy Policy");
                    return true;
                }
            });

            findPreference("set_timer").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    final TimerDialog timerDialog = new TimerDialog(getActivity());
                    timerDialog.show();

                    // The OK listener is attached after show() and reads the input as whole
                    // minutes. For example, "15" is stored through AdsHelper.setTimer and closes
                    // the dialog. "1.5" or "abc" makes Long.parseLong throw, so the dialog stays
                    // open with an error on the field. Empty input gets the same error without
                    // parsing.
                    timerDialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String timerValue = timerDialog.timerInput.getText().toString();
                            if(!timerValue.isEmpty()){
                                try {
                                    long timerInMinutes = Long.parseLong(timerValue);
                                    AdsHelper.getInstance(getActivity().getApplicationContext()).setTimer(timerInMinutes);
                                    ToastUtils.showToast(getActivity(), "Timer is set successfully!");
                                    timerDialog.dismiss();
                                }catch (Exception e){
                                    e.printStackTrace();
                                    timerDialog.timerInput.setError("Please enter correct value");
                                }
                            }else{
                                timerDialog.timerInput.setError("Please enter correct value");
                            }
                        }
                    });
                    return true;
                }
            });


            /**
             * Credit for icons of application.
             */
            findPreference("credits").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Show Credits
                    showCreditsDialog();
                    return true;
                }
            });

            /**
             * Feedback screen
             */
            findPreference("feedback_app").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(intent);
                    return true;
                }
            });

            findPreference("more_apps").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    openMoreApps();
                    return true;
                }
            });

            /**
             * App version description..
             */
            try{
                // Reads this package's versionName with no flags. If the package lookup fails, the
                // error is only logged and the summary keeps whatever the XML defines.
                Context applicationContext = getActivity().getApplicationContext();
                PackageInfo pInfo = applicationContext.getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                String version = pInfo.versionName;
                findPreference("app_version").setSummary(version);
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }
        }

        @Override
        public void onPause() {
            // Pairs with the registration in onResume so that paused fragments receive no change
            // callbacks and stay registered only once.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Registration happens after super.onResume, so callbacks start only once the fragment
            // is resumed.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        /**
         * Dispatches on the changed key. sound_key sends a broadcast. The zone-list and ad-showing
         * keys read the new boolean and copy it into AdsHelper. Any other key is ignored.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            // Process On Setting Change.
            if(key.equals("sound_key")){
                Intent i = new Intent();
                getActivity().sendBroadcast(i);
            }else if(key.equals(getString(R.string.zone_list_key))){
                // The resource default applies only when the key is absent from the preferences,
                // since a changed key normally holds a stored value.
                Boolean zoneList = sp.getBoolean(getString(R.string.zone_list_key), getResources().getBoolean(R.bool.zone_list_default));
                AdsHelper.getInstance(getActivity().getApplicationContext()).setZoneList(zoneList);
            }else if(key.equals(getString(R.string.ad_showing_key))){
                Boolean adShowing = sp.getBoolean(getString(R.string.ad_showing_key), getResources().getBoolean(R.bool.ad_showing_default));
                // Keeps AdsHelper's ad-showing state in step with the checkbox, so ad code that
                // reads AdsHelper sees the user's choice without reading preferences itself.
                AdsHelper.getInstance(getActivity().getApplicationContext()).setAdShowing(adShowing);
            }
        }
    }
}
