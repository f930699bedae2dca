/*
 * Asks the network layer for the categories of one super category and shows them in a two-column
 * grid with sticky headers. The request is sent in onCreate and its outcome comes back through
 * EventBus: a List of CategoryData fills the grid, while an ErrorModel replaces the grid with the
 * message. The subscription lives from onStart to onStop, so a non-sticky event posted while the
 * screen is stopped is not delivered here.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.dorvolin.core.R;
import com.dorvolin.core.adapters.CategoryStickyAdapter;
import com.dorvolin.core.app.analytics.AnalyticsLogger;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.models.CategoryData;
import com.dorvolin.core.models.ErrorModel;
import com.dorvolin.core.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Lists the categories under the "SuperCategoryId" extra as a two-column grid with sticky headers.
 * The list arrives as an EventBus event.
 */
public class CategoryActivity extends BaseActivity implements CategoryStickyAdapter.OnCategoryClickListener {

    private RecyclerView recyclerView;
    private TextView errorText;
    private LinearLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setupToolbar(R.string.title_categories);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StickyHeaderGridLayoutManager(2));
        errorText = findViewById(R.id.error_text);
        progressLayout = findViewById(R.id.loading_layout);

        String superCategoryId = getIntent().getStringExtra("SuperCategoryId");
        // Without a connection no request is sent and the error text is shown at once, so the
        // spinner never appears.
        if (NetworkUtils.isConnected(this)) {
            progressLayout.setVisibility(View.VISIBLE);
            // The level parameter is an integer resource sent as a string. It goes with the super
            // category id from the intent, which is null if the extra is missing.
            networkController.getCategories(getResources().getInteger(R.integer.level_questions_param) + "", superCategoryId);
        } else {
            showError(getString(R.string.no_connection_error));
        }
    }

    /**
     * Hides the spinner and the list so only the message is visible. Used both for the offline
     * case and for server errors.
     */
    private void showError(String message) {
        progressLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
    }

    @Subscribe
    public void onCategories(List<CategoryData> categories) {
        progressLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Every delivery builds a new adapter, so a repeated event replaces the grid instead of
        // adding to it.
        recyclerView.setAdapter(new CategoryStickyAdapter(this, categories, this));
    }

    @Subscribe
    public void onError(ErrorModel errorModel) {
        showError(errorModel.getMessage());
    }

    @Override
    public void onCategoryClick(int position) {
        // Only records the tapped position as an analytics event named CategoryClick.
        AnalyticsLogger.logEvent("CategoryClick", "" + position, "Category");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events reach this screen only while
        // it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
