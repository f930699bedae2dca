/*
 * Shows notes chapter by chapter, with a navigation drawer listing the chapters and next/previous
 * buttons. onCreate reads an image URL and a title from the intent, then sets up the ad banner and
 * the views. When online, it asks NetworkController for the notes. The result arrives through
 * EventBus at onGetChapterContent, with the chapter list, or at onError. The chapters list and
 * currentChapterIndex are shared by the drawer, the buttons and the loader. Drawer menu item ids
 * equal list indexes, so every path looks up chapters the same way. Events reach this activity
 * only while it is registered, between onStart and onStop.
 */
package com.dorvolin.core.drawer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.dorvolin.core.R;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.jobs.ContentFragment;
import com.dorvolin.core.models.Chapter;
import com.dorvolin.core.models.ErrorModel;
import com.dorvolin.core.z.NetworkController;
import com.dorvolin.core.utils.NetworkUtils;
import com.dorvolin.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoteDrawerActivity extends BaseActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private Button nextButton, prevButton;
    private NavigationView navigationView;
    /**
     * Filled only by onGetChapterContent. Entry i matches drawer menu item id i.
     */
    List<Chapter> chapters = new ArrayList<>();
    /**
     * Index of the chapter on screen. The next/previous buttons keep it within 0..size-1 by
     * wrapping around.
     */
    int currentChapterIndex = 0;
    /**
     * Fades from full opacity to 0.8, as press feedback on the next/previous buttons.
     */
    private AlphaAnimation blinkAnimation = new AlphaAnimation(1.0f, 0.8f);
    String title = "";
    String imageUrl;
    LinearLayout offlineLayout, onlineLayout;
    private AdView adView;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes to the toggle so the drawer indicator stays in step with
        // the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_drawer);
        // The "Image" extra is used both for the drawer header picture and for every content
        // fragment. The "Title" extra only feeds the header text.
        imageUrl = getIntent().getStringExtra("Image");
        title = getIntent().getStringExtra("Title");
        setupAds();
        setupViews();

    }

    private void setupAds() {
        // Premium users get no ad request. Instead, the banner's layout height is set to 1 pixel
        // rather than the view being removed.
        if (!AdsHelper.getInstance(getApplicationContext()).isPremium()) {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            // Collapse the banner when ads are disabled
            adView = findViewById(R.id.adView);
            adView.getLayoutParams().height = 1;
        }

    }

    private void setupViews() {
        // Any exception during setup is printed and not rethrown. Views assigned after the failing
        // step keep their earlier values.
        try {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            drawerLayout = findViewById(R.id.drawerLayout);
            navigationView = findViewById(R.id.navigationView);
            setupNavigation(navigationView);
            // createDrawerToggle reads the drawerLayout and toolbar fields, so both must be
            // assigned before this call.
            drawerToggle = createDrawerToggle();
            drawerLayout.addDrawerListener(drawerToggle);
            navigationView = findViewById(R.id.navigationView);
            // The header is inflated in code. It shows the title followed by " Notes" and the
            // intent image, with the placeholder drawable used while loading and on error.
            View headerLayout = navigationView.inflateHeaderView(R.layout.nav_header);
            TextView name = headerLayout.findViewById(R.id.userName);
            name.setText(title + " Notes");
            ImageView profile = headerLayout.findViewById(R.id.profileImage);
            RequestOptions options = new RequestOptions().placeholder(ContextCompat.getDrawable(this, R.drawable.placeholder))
                    .error(ContextCompat.getDrawable(this, R.drawable.placeholder))
                    .priority(Priority.HIGH);
            Glide.with(this)
                    .load(imageUrl)
                    .apply(options)
                    .into(profile);
            nextButton = findViewById(R.id.next_button);
            nextButton.setOnClickListener(this);
            prevButton = findViewById(R.id.previous);
            prevButton.setOnClickListener(this);
            // The buttons stay hidden until chapters arrive, because onClick indexes into
            // chapters, which is empty before then.
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            offlineLayout = findViewById(R.id.offlineLayout);
            offlineLayout.setOnClickListener(this);
            onlineLayout = findViewById(R.id.onlineLayout);
            onlineLayout.setVisibility(View.GONE);
            // When online, the loading layout is shown and the notes request is sent with the
            // fixed arguments "4" and "1"; the reply comes back through EventBus. When offline,
            // the offline layout is shown instead, and tapping it retries.
            if (NetworkUtils.isConnected(this)) {
                onlineLayout.setVisibility(View.VISIBLE);
                NetworkController.getInstance().getNotes("4", "1");
            } else {
                offlineLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever is in the container with a new ContentFragment for this image and text, so
     * each chapter change builds a fresh fragment.
     */
    private void loadChapter(String imageUrl, String contentText) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, ContentFragment.newInstance(imageUrl, contentText));
        ft.commit();
    }


    private void setupNavigation(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        selectChapter(item);
                        return true;
                    }
                });
    }

    private ActionBarDrawerToggle createDrawerToggle() {
        return new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
    }

    /**
     * Uses the menu item id directly as the list index. This works because onGetChapterContent
     * adds item i with id i. Only the first content entry of each chapter is shown.
     */
    public void selectChapter(MenuItem item) {
        currentChapterIndex = item.getItemId();
        loadChapter(imageUrl, chapters.get(currentChapterIndex).getContents().get(0).getContentText());
        setTitle(chapters.get(currentChapterIndex).getChapterName());
        drawerLayout.closeDrawers();
    }

    @Override
    public void onClick(View view) {
        // Next example: with 3 chapters at index 2, the index becomes 3, which is greater than 2.
        // Chapter 0 is shown and the index is reset to 0. Previous example: from index 0 the index
        // becomes -1. The last chapter (index 2) is shown and the index is set to 2.
        int id = view.getId();
        if (id == R.id.next_button) {
            currentChapterIndex = currentChapterIndex + 1;
            nextButton.startAnimation(blinkAnimation);
            if (currentChapterIndex > chapters.size() - 1) {
                loadChapter(imageUrl, chapters.get(0).getContents().get(0).getContentText());
                setTitle(chapters.get(0).getChapterName());
                currentChapterIndex = 0;
            } else {
                // In this branch a failure while loading is printed and skipped. The index has
                // already moved forward by then.
                try {
                    loadChapter(imageUrl, chapters.get(currentChapterIndex).getContents().get(0).getContentText());
                    setTitle(chapters.get(currentChapterIndex).getChapterName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.previous) {
            prevButton.startAnimation(blinkAnimation);
            currentChapterIndex = currentChapterIndex - 1;
            if (currentChapterIndex < 0) {
                loadChapter(imageUrl, chapters.get(chapters.size() - 1).getContents().get(0).getContentText());
                setTitle(chapters.get(chapters.size() - 1).getChapterName());
                currentChapterIndex = chapters.size() - 1;
            } else {
                loadChapter(imageUrl, chapters.get(currentChapterIndex).getContents().get(0).getContentText());
                setTitle(chapters.get(currentChapterIndex).getChapterName());
            }
        } else if (id == R.id.offlineLayout) {
            // Retry: shows the loading layout and repeats the request. onGetChapterContent or
            // onError then decides which layouts stay visible.
            onlineLayout.setVisibility(View.VISIBLE);
            NetworkController.getInstance().getNotes("4", "1");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle after state restoration so the indicator matches whether the drawer is
        // open or closed.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer directly. Other items go to the toggle first and then
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }

        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onGetChapterContent(List<Chapter> chapters) {
        nextButton.setVisibility(View.VISIBLE);
        prevButton.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.GONE);
        this.chapters.clear();
        this.chapters.addAll(chapters);
        Menu menu = navigationView.getMenu();
        menu.clear();
        for (int i = 0; i < chapters.size(); i++) {
            menu.add(Menu.NONE, i, Menu.NONE, chapters.get(i).getChapterName());
        }
        currentChapterIndex = 0;
        loadChapter(imageUrl, this.chapters.get(0).getContents().get(0).getContentText());
        setTitle(this.chapters.get(0).getChapterName());
        onlineLayout.setVisibility(View.GONE);
    }


    @Override
    public void onStart() {
        // Registers on start and unregisters on stop, so no events are delivered to this activity
        // while it is stopped.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onError(ErrorModel event) {
        // On a failed request, hides the buttons and the loading layout, shows the error message,
        // and shows the offline layout, whose tap retries.
        nextButton.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);
        onlineLayout.setVisibility(View.GONE);
        ToastUtils.showError(this, event.getMessage());
        offlineLayout.setVisibility(View.VISIBLE);
    }

}
