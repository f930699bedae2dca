/*
 * Hosts the app's main screen: a toolbar with a pulsing settings icon, a navigation drawer, and a
 * bottom bar that switches among four tab fragments kept in one container. onCreate injects
 * appManager and shows any message passed in the launching intent. It then builds the toolbar,
 * drawer and tabs, loads or hides the banner ad and schedules background workers. All tabs are
 * added once and switched by hiding activeFragment and showing the chosen one, so each tab keeps
 * its state. Back either closes the drawer or shows an exit or update prompt.
 */
package com.dorvolin.core.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dorvolin.core.R;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.manager.AppManager;
import com.dorvolin.core.app.analytics.AnalyticsLogger;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.data.responses.User;
import com.dorvolin.core.jobs.CurrentAffairsFragment;
import com.dorvolin.core.jobs.JobsFragment;
import com.dorvolin.core.jobs.VideosFragment;
import com.dorvolin.core.ui.accounts.LoginActivity;
import com.dorvolin.core.ui.home.HomeFragment;
import com.dorvolin.core.utils.InfoDialog;
import com.dorvolin.core.workers.WorkScheduler;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Filled by AndroidInjection.inject in onCreate. loadUserHeader, showAddQuestionMenu and
     * logout read it.
     */
    @Inject
    AppManager appManager;

    private AdView adView;
    private ImageView toolbarIcon;
    private TextView toolbarTitle;
    private FrameLayout fragmentContainer;
    /**
     * The four tab fragments are created once with the activity and reused. The bottom bar only
     * hides and shows them and never replaces them.
     */
    final Fragment homeFragment = new HomeFragment();
    final Fragment jobsFragment = new JobsFragment();
    final Fragment videosFragment = new VideosFragment();
    final Fragment currentAffairsFragment = new CurrentAffairsFragment();
    /**
     * Obtained when the activity object is constructed, and used by every tab transaction and by
     * onActivityResult.
     */
    final FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * The tab currently shown. Every bottom-bar switch hides this one first, so it must always
     * match the visible fragment. It starts as home, the only tab added without hide.
     */
    Fragment activeFragment = homeFragment;

    /**
     * Each branch logs the tab, swaps visibility in one transaction and sets the title. For
     * example, picking Videos while Home is active hides homeFragment, shows videosFragment and
     * sets activeFragment to it. Returning true marks the item selected, while an unknown id
     * returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener bottomNavListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {

            if (menuItem.getItemId() == R.id.menuHome) {
                AnalyticsLogger.logEvent("Home", "Home", "BottomNav");
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(activeFragment);
                fragmentTransaction.show(homeFragment);
                fragmentTransaction.commit();
                activeFragment = homeFragment;
                toolbarTitle.setText(R.string.home);
                return true;
            } else if (menuItem.getItemId() == R.id.menuVideos) {
                AnalyticsLogger.logEvent("Videos", "Videos", "BottomNav");
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(activeFragment);
                fragmentTransaction.show(videosFragment);
                fragmentTransaction.commit();
                activeFragment = videosFragment;
                toolbarTitle.setText(R.string.videos_title);
                return true;
            } else if (menuItem.getItemId() == R.id.menuCurrentAffairs) {
                AnalyticsLogger.logEvent("CAffairs", "CAffairs", "BottomNav");
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(activeFragment);
                fragmentTransaction.show(currentAffairsFragment);
                fragmentTransaction.commit();
                activeFragment = currentAffairsFragment;
                toolbarTitle.setText(R.string.current_affairs_title);
                return true;
            } else if (menuItem.getItemId() == R.id.menuJobs) {
                AnalyticsLogger.logEvent("Jobs", "Jobs", "BottomNav");
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.hide(activeFragment);
                fragmentTransaction.show(jobsFragment);
                fragmentTransaction.commit();
                activeFragment = jobsFragment;
                toolbarTitle.setText(R.string.jobs_title);
                return true;
            }
            return false;
        }
    };

    /**
     * Called once from onCreate, after setContentView. Any exception is printed and the remaining
     * steps, including tab setup and the drawer header, are skipped.
     */
    private void setupToolbarAndDrawer() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(R.string.home);
            toolbarIcon = toolbar.findViewById(R.id.settings_button);
            toolbarIcon.setVisibility(View.VISIBLE);
            toolbarIcon.setOnClickListener(this);
            DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);
            // The toggle links the drawer to the toolbar's home button. syncState sets the icon to
            // match the drawer's current open or closed state.
            ActionBarDrawerToggle navigationDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

            drawerLayout.addDrawerListener(navigationDrawerToggle);

            navigationDrawerToggle.syncState();
            // restart the animation each time it ends so the icon keeps pulsing
            final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.pulse);
            toolbarIcon.startAnimation(myAnim);
            myAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toolbarIcon.startAnimation(myAnim);
                }
            });
            fragmentContainer = findViewById(R.id.fragment_container);
            BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNav);
            bottomNavigationView.setOnNavigationItemSelectedListener(bottomNavListener);

            // A recreated activity gets its old tabs back from the saved state; they are removed so
            // that only the tabs added below are in the container.
            for (Fragment restored : fragmentManager.getFragments()) {
                // Only fragments that sit in the tab container are removed; other restored
                // fragments stay.
                if (restored.getId() == fragmentContainer.getId()) {
                    fragmentManager.beginTransaction().remove(restored).commit();
                }
            }

            // add every tab once; only the home tab stays visible
            FragmentTransaction transaction2 = fragmentManager.beginTransaction();
            transaction2.add(fragmentContainer.getId(), currentAffairsFragment, "CurrentAffairs");
            transaction2.hide(currentAffairsFragment);
            transaction2.commit();

            FragmentTransaction transaction3 = fragmentManager.beginTransaction();
            transaction3.add(fragmentContainer.getId(), videosFragment, "VideosFragment");
            transaction3.hide(videosFragment);
            transaction3.commit();

            FragmentTransaction transaction4 = fragmentManager.beginTransaction();
            transaction4.add(fragmentContainer.getId(), jobsFragment, "JobsFragment");
            transaction4.hide(jobsFragment);
            transaction4.commit();

            // Home is added last and not hidden, which matches activeFragment's starting value.
            // Its "MainFragment" tag is what onActivityResult looks up.
            FragmentTransaction transaction1 = fragmentManager.beginTransaction();
            transaction1.add(fragmentContainer.getId(), homeFragment, "MainFragment");
            transaction1.commit();

            NavigationView navigationView = findViewById(R.id.navigationView);
            navigationView.setNavigationItemSelectedListener(this);
            View header = navigationView.getHeaderView(0);
            loadUserHeader(header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the drawer header with the stored user's photo and name. It runs inside
     * setupToolbarAndDrawer's try block, so an exception here is printed there. The placeholder
     * drawable shows while the image loads and if loading fails.
     */
    private void loadUserHeader(View view) {
        CircleImageView profileImageView = view.findViewById(R.id.profileImage);

        User user = this.appManager.getUser();
        String url = user.getProfileImageUrl();

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .priority(Priority.HIGH);
        Glide.with(this)
                .load(url)
                .apply(options)
                .into(profileImageView);
        TextView userNameTextView = view.findViewById(R.id.userName);
        userNameTextView.setText(this.appManager.getUser().getName());
    }

    /**
     * Skipped when the activity is already finishing. A remote config boolean, read under a key
     * from the string resources, picks the dialog: true shows the update prompt and false the exit
     * info dialog.
     */
    private void showExitDialog() {
        if (!isFinishing()) {
            try {
                FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
                boolean doUpdate = config.getBoolean(this.getString(R.string.remote_config_key));
                if (doUpdate) {
                    showUpdateDialog(
                            MainActivity.this,
                            this.getString(R.string.update_title),
                            this.getString(R.string.update_message),
                            this.getString(R.string.update_positive),
                            this.getString(R.string.update_negative));
                } else {
                    InfoDialog.show(MainActivity.this, this.getString(R.string.exit_title), this.getString(R.string.exit_message));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without an AppManager or a stored user, this sends the user to LoginActivity with the login
     * animations instead of showing the menu.
     */
    private void showAddQuestionMenu() {
        if (appManager == null || appManager.getUser() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.login_enter, R.anim.login_exit);
            return;
        }
        final String[] values = {"Add Questions(Copy Paste)", "Add Single Question MCQS"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Question(s)");
        builder.setItems(values, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Index 0 is the copy-paste entry; any other index opens the single-question
                // screen.
                if (item == 0) {
                    AnalyticsLogger.logEvent("AddCopyQuestion", "AddCopyQuestion", "Menu");
                    Intent intent = new Intent(MainActivity.this, AddQuestionCopyActivity.class);
                    startActivity(intent);
                } else {
                    AnalyticsLogger.logEvent("AddQuestion", "AddQuestion", "Menu");
                    Intent intent = new Intent(MainActivity.this, AddQuestionActivity.class);
                    startActivity(intent);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Made non-cancelable, so only the OK button closes it. It is not shown once the activity is
     * finishing.
     */
    public void showMessageDialog(String title, String message) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);
        dialog.setCancelable(false);

        TextView dialogTitleTv = dialog.findViewById(R.id.dialog_title);
        dialogTitleTv.setText(title);

        TextView dialogMessageTv = dialog.findViewById(R.id.dialogMessage);
        dialogMessageTv.setText(message);

        TextView dialogOkButton = dialog.findViewById(R.id.dialogOkButton);
        dialogOkButton.setOnClickListener((view) -> {
            dialog.dismiss();
        });
        if (!isFinishing()) {
            dialog.show();
        }

    }

    public void openFacebookPage() {
        String url = this.getString(R.string.facebook_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }


    /**
     * Runs on every onCreate and passes the application context, so the scheduling calls do not
     * hold this activity.
     */
    public void scheduleWorkers() {
        WorkScheduler.scheduleNotifications(this.getApplicationContext());
        WorkScheduler.scheduleUpdates(this.getApplicationContext());
    }

    /**
     * Non-premium users get a fresh banner request. For premium users the ad view is disabled and
     * made invisible but left in the layout, with its layout height set to 1.
     */
    public void setupAds() {
        AdsHelper adsHelper = AdsHelper.getInstance(this.getApplicationContext());
        if (!adsHelper.isPremium()) {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView = findViewById(R.id.adView);
            adView.setEnabled(false);
            adView.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams params = adView.getLayoutParams();
            params.height = 1;
        }
    }

    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Log out");
        builder.setMessage("Are you sure you want to log out?");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    /**
     * Clears the stored user and the ad state. It then starts LoginActivity in a new task with
     * CLEAR_TASK, so back cannot return to the signed-in screens, and finishes this activity.
     */
    public void logout() {
        this.appManager.setUser(null);
        AdsHelper adsHelper = AdsHelper.getInstance(this.getApplicationContext());
        adsHelper.reset();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        this.finish();
    }

    /**
     * Uses a market: URI for this package. If no app can handle it, a toast is shown and the
     * activity keeps running.
     */
    public void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends plain text with a store link, built from the package name, through a chooser. A
     * missing handler is only printed.
     */
    public void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String url = "Get" + this.getString(R.string.app_name) + "MCQs Test App - https://play.google.com/store/apps/details?id=" + this.getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        try {
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Both buttons finish the activity after acting: positive opens the store first, and negative
     * just cancels the dialog. Because the dialog is cancelable, back or an outside tap only
     * dismisses it and leaves the activity open.
     */
    public void showUpdateDialog(final Context context, String title, String message, String positive, String negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_dialog);

        builder.setPositiveButton(
                positive,
                (dialog, id) -> {
                    this.openPlayStore();
                    this.finish();
        });

        builder.setNegativeButton(
                negative,
                (dialog, id) -> {
                    dialog.cancel();
                    this.finish();
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Every selection, even an unknown id, closes the drawer and returns true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Add question goes through showAddQuestionMenu, which may redirect to login. The other
        // items each log an analytics event before acting.
        if (itemId == R.id.menuAddQuestion) {
            showAddQuestionMenu();
        } else if (itemId == R.id.menuFavorite) {
            AnalyticsLogger.logEvent("FavoriteClicked", "FavoriteClicked", "Menu");
            startActivity(new Intent(MainActivity.this, FavoriteListActivity.class));
        } else if (itemId == R.id.menuHelp) {
            AnalyticsLogger.logEvent("HelpClicked", "HelpClicked", "Menu");
            startActivity(new Intent(MainActivity.this, HelpActivity.class));
        } else if (itemId == R.id.menuFeedback) {
            AnalyticsLogger.logEvent("feedback", "feedback", "Menu");
            startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
        } else if (itemId == R.id.menuShareApp) {
            AnalyticsLogger.logEvent("ShareApp", "ShareApp", "Menu");
            shareApp();
        } else if (itemId == R.id.menuRateApp) {
            AnalyticsLogger.logEvent("RateHome", "RateHomeName", "Menu");
            openPlayStore();
        } else if (itemId == R.id.menuFacebookLike) {
            AnalyticsLogger.logEvent("FbLikeHome", "FbLikeHome", "Menu");
            openFacebookPage();
        } else if (itemId == R.id.menuLogout) {
            AnalyticsLogger.logEvent("logout", "logout", "Menu");
            showLogoutDialog();
        }
        DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);
        drawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the home fragment by the tag it got when it was added in setupToolbarAndDrawer.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("MainFragment");
        // Passes the result on only for request code 10001, and only when the home fragment, tagged
        // "MainFragment", is found.
        if (fragment != null && requestCode == 10001) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * super.onBackPressed is never called. Back first closes an open drawer; otherwise
     * showExitDialog decides between the update prompt and the exit dialog.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            showExitDialog();
        }

    }

    /**
     * Only the toolbar settings button is handled. It opens SettingActivity with a shared-element
     * transition from toolbarIcon named "settings".
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.settings_button) {
            AnalyticsLogger.logEvent("SettingsHome", "SettingsHomeName", "TitleBar");
            Intent i = new Intent(this, SettingActivity.class);
            Bundle options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(this, toolbarIcon, "settings").
                    toBundle();
            startActivity(i, options);
        }
    }

    /**
     * Injection runs before super.onCreate, so appManager is set before any setup step reads it. A
     * "message" extra shows its dialog with the "title" extra. Then the toolbar, drawer and tabs,
     * the ads and the workers are set up, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_main);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                if (bundle.containsKey("message")) {
                    String message = bundle.getString("message");
                    String title = bundle.getString("title");
                    this.showMessageDialog(title, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setupToolbarAndDrawer();
        setupAds();
        scheduleWorkers();
    }

    /**
     * adView is null only if setupAds never assigned it. Otherwise the banner is destroyed before
     * the activity goes.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles an intent delivered to the running instance the same way onCreate does: a "message"
     * extra shows the message dialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                if (bundle.containsKey("message")) {
                    String message = bundle.getString("message");
                    String title = bundle.getString("title");
                    this.showMessageDialog(title, message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the pulsing settings icon. The try block covers the case where toolbarIcon is still
     * null because setup failed early.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            toolbarIcon.clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
