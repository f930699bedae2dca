/*
 * Finds the four views of jobs_frag under an inflated root: a shimmer placeholder, the list, its
 * pull-to-refresh container and a status text. CurrentAffairsFragment shows one of shimmer, list
 * or text at a time and reuses these fields for every page.
 */
package com.dorvolin.core.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dorvolin.core.R;
import com.facebook.shimmer.ShimmerFrameLayout;

/** The views of layout jobs_frag, looked up once (what view binding would generate). */
public final class JobsBinding {
    private final View root;
    public final ShimmerFrameLayout shimmerFrameLayout;
    public final RecyclerView recyclerJobs;
    public final SwipeRefreshLayout swipeContainer;
    public final TextView noInternetTv;

    private JobsBinding(View root) {
        this.root = root;
        shimmerFrameLayout = root.findViewById(R.id.shimmer_frame_layout);
        recyclerJobs = root.findViewById(R.id.recycler_jobs);
        swipeContainer = root.findViewById(R.id.swipe_container);
        noInternetTv = root.findViewById(R.id.no_internet_tv);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Wraps the given root without inflating it.
     */
    public static JobsBinding bind(View root) {
        return new JobsBinding(root);
    }
}
