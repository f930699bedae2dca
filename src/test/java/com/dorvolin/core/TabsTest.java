package com.dorvolin.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvolin.core.activity.WebActivity;
import com.dorvolin.core.activity.YoutubeActivity;
import com.dorvolin.core.jobs.CurrentAffairsFragment;
import com.dorvolin.core.jobs.JobsFragment;
import com.dorvolin.core.jobs.VideosFragment;
import com.dorvolin.core.z.ApiConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Jobs 21 and 22: the videos, current affairs and jobs tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private final List<String> requested = new CopyOnWriteArrayList<>();
    private final TwoPages twoPages = new TwoPages();
    private String base;

    /** A server reporting two pages of posts, not one. */
    public static class TwoPages {
        @Subscribe(priority = 1)
        public void onPages(String pages) {
            if (pages.equals("1")) {
                EventBus.getDefault().cancelEventDelivery(pages);
                EventBus.getDefault().post("2");
            }
        }
    }

    @Before
    public void setUp() {
        base = TestSupport.startServer();
        AppContext.getRequestQueue().addRequestFinishedListener(r -> requested.add(r.getUrl()));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(twoPages);
    }


    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity a = Robolectric.setupActivity(AppCompatActivity.class);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return a;
    }

    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    private long count(String page) {
        return requested.stream().filter(u -> u.endsWith("&page=" + page)).count();
    }

    /** What a pull does when its spinner animation (not run here) ends. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void videosListedAndOpened() {
        AppCompatActivity activity = host(new VideosFragment());
        RecyclerView videos = activity.findViewById(R.id.recyclerView);
        TestSupport.idleUntil(() -> videos.findViewHolderForAdapterPosition(0) != null);
        assertEquals(6, videos.getAdapter().getItemCount());
        assertEquals("Forces in five minutes", text(videos, 0, R.id.video_title));

        row(videos, 1, R.id.video_container).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("v2", intent.getStringExtra("videoId"));
        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        ViewGroup view = player.findViewById(R.id.player_view);
        assertEquals("Video v2", ((TextView) view.getChildAt(0)).getText().toString());
    }

    /** Error and retry, the one page the server has, refresh, a tap, then a second page. */
    private void postsTab(Supplier<Fragment> tab, String site, String first, String link) throws Exception {
        ApiConfig.blogUrl = base + "gone/";
        AppCompatActivity activity = host(tab.get());
        TextView error = activity.findViewById(R.id.no_internet_tv);
        TestSupport.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.server_error), error.getText().toString());

        ApiConfig.blogUrl = base;
        error.performClick();
        RecyclerView posts = activity.findViewById(R.id.recycler_jobs);
        TestSupport.idleUntil(() -> posts.findViewHolderForAdapterPosition(0) != null);
        TestSupport.idleFor(500);
        assertEquals(5, posts.getAdapter().getItemCount());
        assertEquals(first, text(posts, 0, R.id.title_tv));
        assertEquals(0, count("2"));

        long before = count("1");
        pull(activity.findViewById(R.id.swipe_container));
        TestSupport.idleUntil(() -> count("1") == before + 1);
        TestSupport.idleFor(500);
        assertEquals(5, posts.getAdapter().getItemCount());

        row(posts, 0, R.id.main_constraint).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("WebLink").startsWith(base + site + "/" + link + "/?utm_source="));
        assertEquals(first, web.getStringExtra("WebTitle"));

        EventBus.getDefault().register(twoPages);
        host(tab.get());
        TestSupport.idleUntil(() -> count("2") == 1);
        TestSupport.idleFor(500);
        assertEquals(0, count("3"));
    }

    @Test
    public void currentAffairsTab() throws Exception {
        postsTab(CurrentAffairsFragment::new, "blog", "Plan your revision week", "plan-your-revision-week");
    }

    @Test
    public void jobsTab() throws Exception {
        postsTab(JobsFragment::new, "jobs", "Junior lab assistant, 40 posts", "junior-lab-assistant");
    }
}
