/*
 * Robolectric tests that start MainActivity against the local server, switch tabs through the
 * bottom navigation and check three things: what the videos, current affairs and jobs lists show,
 * which page requests they send, and which activity a tap starts. setUp points the app at the
 * server and signs in. It also records the URL of every request the app's queue finishes. count()
 * filters that record by site folder and page number, so the tests check paging by counting
 * requests. The helpers read views only after the looper has been idled long enough for those
 * views to exist.
 */
package com.dorvolin.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvolin.core.activity.MainActivity;
import com.dorvolin.core.activity.WebActivity;
import com.dorvolin.core.activity.YoutubeActivity;
import com.dorvolin.core.adapters.CurrentAffairAdapter;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.models.Blog;
import com.dorvolin.core.z.ApiConfig;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The videos, current affairs and jobs tabs, as MainActivity holds them. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Filled by the queue's finished-request listener for the whole test and never cleared, so
     * counts only grow. The pull check therefore compares against a count taken just before the
     * pull.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    /**
     * Server root ending in "/", so expected links are built as base + site + "/" + slug.
     */
    private String base;
    /**
     * Set by each test rather than by setUp, because one test must change ApiConfig.blogUrl before
     * the activity starts.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        base = TestSupport.startServer();
        TestSupport.signInDemoUser();
        AdsHelper.getInstance(RuntimeEnvironment.getApplication()).setPremium(false);
        // Volley calls finished listeners for failed requests too, so failed loads are recorded as
        // well.
        AppContext.getRequestQueue().addRequestFinishedListener(r -> requested.add(r.getUrl()));
    }

    /** Shows a tab through the bottom navigation and returns its fragment's view. */
    private View tab(int item, String tag) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNav)).setSelectedItemId(item);
        // Lets the fragment transaction run. Without it, findFragmentByTag can return null and the
        // next line throws.
        TestSupport.idleFor(100);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    /**
     * findViewHolderForAdapterPosition is null for a row that is not laid out, so callers wait for
     * the row, or scroll to it, first.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /**
     * A URL counts when it contains "/site/" and ends with "&page=" plus the page. For example,
     * ".../blog/...&page=2" counts for ("blog", "2"), while "&page=12" does not count for page
     * "1".
     */
    private long count(String site, String page) {
        return requested.stream().filter(u -> u.contains("/" + site + "/") && u.endsWith("&page=" + page)).count();
    }

    private void opensPost(RecyclerView posts, String site, String title, String link) {
        row(posts, 0, R.id.main_constraint).performClick();
        // getNextStartedActivity removes the intent it returns, so this checks only the start this
        // click caused. It is null when nothing started, and the next line then throws.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Only this prefix is fixed; whatever follows utm_source is not checked.
        assertTrue(web.getStringExtra("WebLink").startsWith(base + site + "/" + link + "/?utm_source="));
        assertEquals(title, web.getStringExtra("WebTitle"));
    }

    @Test
    public void videosListedAndOpened() {
        activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView videos = tab(R.id.menuVideos, "VideosFragment").findViewById(R.id.recyclerView);
        // Row 0 is bound only after the reply arrives and a frame lays the list out.
        TestSupport.idleUntil(() -> videos.findViewHolderForAdapterPosition(0) != null);
        assertEquals(6, videos.getAdapter().getItemCount());
        assertEquals("Forces in five minutes", text(videos, 0, R.id.video_title));

        // The second row's container must open the video with id v2.
        row(videos, 1, R.id.video_container).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("v2", intent.getStringExtra("videoId"));
        // The captured intent is handed to a new YoutubeActivity. YouTubePlayerView.loadVideo adds
        // a TextView reading "Video <id>" as the view's first child, so the check below proves the
        // id reached the player.
        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        ViewGroup view = player.findViewById(R.id.player_view);
        assertEquals("Video v2", ((TextView) view.getChildAt(0)).getText().toString());
    }

    @Test
    public void aPostWithoutTitleOrLinkLeavesNothingOfTheRowsLastPost() {
        activity = Robolectric.setupActivity(MainActivity.class);
        List<String> opened = new ArrayList<>();
        // The listener records each URL the adapter passes on a row click; it must stay empty.
        CurrentAffairAdapter adapter = new CurrentAffairAdapter(activity, (position, url, title) -> opened.add(url));
        // The second post has no title and a null link. This is the case where a reused row must
        // not keep the first post's values.
        adapter.updateBlogs(Arrays.asList(new Blog("Exam dates", "", "", null, base + "exam-dates/"),
                new Blog(null, "", "", null, null)), false);
        // One holder, made with row 0's view type, is bound to row 0 and then to row 1, the way
        // RecyclerView reuses a row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // A click after the second bind must open nothing, not the exam-dates link left over from
        // the first bind.
        row.itemView.findViewById(R.id.main_constraint).performClick();
        assertTrue(opened.isEmpty());
    }

    /**
     * Error text and retry on both tabs; each then pages by its own count (56 posts in the
     * category asked for make two pages of 50, the jobs site one), whichever count came last;
     * a pull reloads page 1; a tap opens the post.
     */
    @Test
    public void currentAffairsAndJobsTabsPageByTheirOwnCount() throws Exception {
        // Set before the activity starts, so both tabs' first loads fail and show the server_error
        // text.
        ApiConfig.blogUrl = base + "gone/";
        activity = Robolectric.setupActivity(MainActivity.class);
        // Both fragments already have views although their tabs were never shown, so MainActivity
        // creates both of them at start.
        View news = activity.getSupportFragmentManager().findFragmentByTag("CurrentAffairs").requireView();
        View jobs = activity.getSupportFragmentManager().findFragmentByTag("JobsFragment").requireView();
        TextView newsError = news.findViewById(R.id.no_internet_tv);
        TextView jobsError = jobs.findViewById(R.id.no_internet_tv);
        TestSupport.idleUntil(() -> newsError.getVisibility() == View.VISIBLE && jobsError.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.server_error), newsError.getText().toString());

        // Both retried while hidden: the jobs list, then the posts list whose count "2" comes last.
        ApiConfig.blogUrl = base;
        // Both fragments use the id recycler_jobs for their list.
        RecyclerView newsList = news.findViewById(R.id.recycler_jobs);
        RecyclerView jobsList = jobs.findViewById(R.id.recycler_jobs);
        // A tap on the error text retries the load, done here while both fragments are hidden.
        jobsError.performClick();
        TestSupport.idleUntil(() -> jobsList.getAdapter().getItemCount() == 5);
        newsError.performClick();
        // 51 rows for the first 50 posts; after page 2 the list holds 57 rows for 56 posts. Each
        // time there is one row more than the posts loaded.
        TestSupport.idleUntil(() -> newsList.getAdapter().getItemCount() == 51);

        tab(R.id.menuJobs, "JobsFragment");
        TestSupport.idleUntil(() -> jobsList.findViewHolderForAdapterPosition(0) != null);
        // Leaves time for any page-2 request that binding the last row could send. None may go:
        // the jobs site has one page, even though the posts count "2" arrived after the jobs
        // count.
        TestSupport.idleFor(500);
        assertEquals(0, count("jobs", "2"));
        assertEquals("Junior lab assistant, 40 posts", text(jobsList, 0, R.id.title_tv));
        opensPost(jobsList, "jobs", "Junior lab assistant, 40 posts", "junior-lab-assistant");

        // The pull makes the jobs count "1" the last one posted.
        long before = count("jobs", "1");
        TestSupport.pull(jobs.findViewById(R.id.swipe_container));
        TestSupport.idleUntil(() -> count("jobs", "1") == before + 1);
        TestSupport.idleFor(500);
        // Still 5 rows after the reload, so page 1 replaced the list instead of being added to it.
        assertEquals(5, jobsList.getAdapter().getItemCount());

        tab(R.id.menuCurrentAffairs, "CurrentAffairs");
        TestSupport.idleUntil(() -> newsList.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Plan your revision week", text(newsList, 0, R.id.title_tv));
        // Scrolling to row 50 reaches the end of page 1 and must load page 2 exactly once.
        newsList.scrollToPosition(50);
        TestSupport.idleUntil(() -> newsList.getAdapter().getItemCount() == 57);
        // Page 2 loads even though the jobs count "1" came last, which shows the posts tab pages
        // by its own count.
        assertEquals(1, count("blog", "2"));
        newsList.scrollToPosition(56);
        TestSupport.idleFor(500);
        // Reaching row 56, the last one, must ask for no page 3, because the posts count is 2.
        assertEquals(0, count("blog", "3"));
        // Row 0 needs a view holder again before opensPost clicks it.
        newsList.scrollToPosition(0);
        TestSupport.idleFor(100);
        opensPost(newsList, "blog", "Plan your revision week", "plan-your-revision-week");
    }
}
