/*
 * Covers several small screens hosted on the HelpActivity created in setUp: the help and rules
 * text, the jobs fragment's loading state, LevelArrayAdapter's numbering and view reuse, and
 * BannerAdapter's click handling. The help activity also serves as the Context and fragment host
 * for the adapter and fragment tests, so its started intents are where banner clicks show up.
 */
package com.dorvolin.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvolin.core.activity.*;
import com.dorvolin.core.adapters.BannerAdapter;
import com.dorvolin.core.adapters.LevelArrayAdapter;
import com.dorvolin.core.data.responses.Banner;
import com.dorvolin.core.models.Level;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Help, Rules, JobsActivityFragment, LevelArrayAdapter's numbering and BannerAdapter's clicks. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    private HelpActivity help;

    @Before
    public void setUp() {
        TestSupport.startServer();
        help = Robolectric.setupActivity(HelpActivity.class);
    }

    @Test
    public void helpRulesAndJobsPlaceholderShowTheirContent() {
        assertEquals("Help", ((TextView) help.findViewById(R.id.toolbar_title)).getText().toString().trim());
        // innerText gathers the visible text under the decor view, so a contains check finds the
        // string resource wherever it is laid out.
        assertTrue(shadowOf(help.getWindow().getDecorView()).innerText().contains(help.getString(R.string.help_text)));
        RulesActivity rules = Robolectric.setupActivity(RulesActivity.class);
        assertTrue(shadowOf(rules.getWindow().getDecorView()).innerText().contains(rules.getString(R.string.rules_text)));
        JobsActivityFragment fragment = new JobsActivityFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null at the next
        // line.
        help.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Right after attaching, the shimmer placeholder shows and the no-internet message is
        // hidden.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.shimmer_frame_layout).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.no_internet_tv).getVisibility());
    }

    @Test
    public void levelRowsAreNumberedFromOne() {
        List<Level> levels = new ArrayList<>();
        // The rows are plain Level objects, so the number shown comes from the row position alone.
        for (int i = 0; i < 10; i++) {
            levels.add(new Level());
        }
        LevelArrayAdapter adapter = new LevelArrayAdapter(help, R.layout.recycler_level_numbered_item, levels, 0);
        FrameLayout parent = new FrameLayout(help);
        View first = adapter.getView(0, null, parent);
        // Position 0 shows "01" and position 9 shows "10", so numbering starts at one and is
        // padded to two digits.
        assertEquals("01", ((TextView) first.findViewById(R.id.level_text)).getText().toString());
        // Passing the first row back as convertView returns that same view, rebound to position 9.
        assertSame(first, adapter.getView(9, first, parent));
        assertEquals("10", ((TextView) first.findViewById(R.id.level_text)).getText().toString());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void webBannerOpensItsPageAndLocalBannerDoesNothing() throws Exception {
        // Two banners are parsed with Moshi. The first has actionType 2 and a bare "notes" url.
        // The second has actionType 1 and a url without a scheme.
        List<Banner> banners = new Moshi.Builder().build().<List<Banner>>adapter(Types.newParameterizedType(List.class, Banner.class))
                .fromJson("[{\"title\":\"Notes\",\"url\":\"notes\",\"actionType\":2},"
                        + "{\"title\":\"News\",\"url\":\"quizapp.example/news\",\"actionType\":1}]");
        BannerAdapter banner = new BannerAdapter(help);
        banner.setBanners(banners);
        // The raw SliderViewAdapter type lets the generic onCreateViewHolder and onBindViewHolder
        // be called through the base class, which is why the warnings are suppressed.
        SliderViewAdapter adapter = banner;
        FrameLayout parent = new FrameLayout(help);
        for (int i = 0; i < 2; i++) {
            SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent);
            adapter.onBindViewHolder(holder, i);
            // Both banners are clicked in turn, but only one activity start is expected.
            holder.itemView.performClick();
        }
        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://quizapp.example/news", intent.getStringExtra("WebLink"));
        assertEquals("News", intent.getStringExtra("WebTitle"));
        // No second intent shows that clicking the actionType 2 banner started nothing.
        assertNull(shadowOf(help).getNextStartedActivity());
    }
}
