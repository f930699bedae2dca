/*
 * Shows the levels of one category, passed in as a "Category" parcelable extra, in a grid or a
 * list, and loads them from the network. onCreate records the category in SelectionState, builds
 * the views, requests levels when online and sets up the banner ad. Results arrive on EventBus
 * while the activity is started: a LevelsEvent fills the adapter and shows the list, and an
 * ErrorModel shows a tappable retry text. Retry taps and pull-to-refresh send the same request
 * again.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorvolin.core.R;
import com.dorvolin.core.adapters.LevelAdapter;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.events.LevelsEvent;
import com.dorvolin.core.models.Category;
import com.dorvolin.core.models.ErrorModel;
import com.dorvolin.core.models.Level;
import com.dorvolin.core.z.NetworkController;
import com.dorvolin.core.utils.NetworkUtils;
import com.dorvolin.core.util.SelectionState;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LevelActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate from the category. True gives a three-column grid and false a vertical list.
     */
    public static Boolean isGrid = true;

    private Toolbar toolbar;
    private ImageView icon;
    private TextView errorText;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LevelAdapter adapter;
    /**
     * Replaced by the list from each LevelsEvent. It is static and public, so it is shared across
     * instances and outlives this activity.
     */
    public static ArrayList<Level> levels = new ArrayList<>();
    public static int levelCount = 0;
    public static int selectedLevelPosition = 0;
    private AdView adView;
    private AdsHelper adsHelper;
    private Category category;
    private String categoryName;


    private ShimmerFrameLayout shimmerLayout = null;

    /**
     * Needs category and SelectionState.categoryName to be set first, as onCreate does. For
     * example, category "Physics" gives the title "Physics Levels". Any exception is printed and
     * the later lookups are skipped.
     */
    private void setupViews() {
        try {
            categoryName = SelectionState.categoryName;
            // setup the toolbar
            toolbar = findViewById(R.id.toolbar);
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(categoryName + " Levels");
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            shimmerLayout = findViewById(R.id.shimmerLayout);

            icon = findViewById(R.id.category_icon);
            Glide.with(this)
                    .load(category.getIcon())
                    .into(icon);

            errorText = findViewById(R.id.retryText);
            errorText.setOnClickListener(this);

            swipeRefresh = findViewById(R.id.swipeRefresh);
            swipeRefresh.setRefreshing(false);
            swipeRefresh.setOnRefreshListener(() -> {
                        swipeRefresh.setRefreshing(true);
                        // Pull-to-refresh repeats the level request, passing the
                        // level_questions_param integer resource as a string; a value of 10 is
                        // sent as "10".
                        networkController = NetworkController.getInstance();
                        networkController.getLevels("" + getResources().getInteger( R.integer.level_questions_param));
                    }
            );
            recyclerView = findViewById( R.id.recyclerView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Non-premium users get a fresh banner request. Premium users get none, and the ad view is
     * taken out of the layout with GONE.
     */
    public void setupAds() {
        if (!this.adsHelper.isPremium()) {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter over the current static levels list on each response. The layout
     * follows isGrid: true gives a GridLayoutManager with 3 columns.
     */
    public void setupAdapter() {
        adapter = new LevelAdapter(this, levels, isGrid);
        recyclerView.setAdapter(adapter);
        if (isGrid) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
    }

    @Override
    public void onClick(View view) {
        // Retry swaps the error text for the shimmer placeholder and requests again. The outcome
        // comes back through onGetLevelsResponse or onError.
        if (view.getId() == R.id.retryText) {
            errorText.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            networkController.getLevels("" + getResources().getInteger( R.integer.level_questions_param) );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level2);

        category = getIntent().getParcelableExtra("Category");
        SelectionState.categoryId = category.getCategoryId();
        // Only the exact string "1" selects the grid; any other value gives the list.
        isGrid = category.getIsGrid().equals("1");
        SelectionState.categoryName = category.getName();

        adsHelper = AdsHelper.getInstance(this.getApplicationContext());
        setupViews();
        // When offline, no request is made and the retry text is shown at once in place of the
        // shimmer.
        if (NetworkUtils.isConnected(this)) {
            networkController.getLevels("" + getResources().getInteger( R.integer.level_questions_param) );
        } else {
            shimmerLayout.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }
        setupAds();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so level responses and errors posted while this
        // activity is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onError(ErrorModel errorModel) {
        // Ends any refresh spinner and hides the list, icon and shimmer. It then shows the server
        // message on the retry text, which stays tappable.
        swipeRefresh.setRefreshing(false);
        recyclerView.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(errorModel.getMessage());
    }

    @Subscribe()
    public void onGetLevelsResponse(LevelsEvent levelsEvent) {
        levels.clear();
        levels = levelsEvent.getLevels();
        this.setupAdapter();
        // Pull-to-refresh is turned off once levels are shown.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setRefreshing(false);
        shimmerLayout.startShimmer();
        shimmerLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPause() {
        // The shimmer animation is stopped while paused and restarted in onResume.
        shimmerLayout.stopShimmer();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        shimmerLayout.startShimmer();
    }
}
