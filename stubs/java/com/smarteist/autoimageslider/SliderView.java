// Stand-in for the Smarteist AutoImageSlider library, which is not served here: a small working
// slider built on androidx ViewPager (its only child). Pages are the adapter's view holders'
// itemViews, bound by position. startAutoCycle moves one page back and forth every
// scrollTimeInSec seconds using a Handler on the main looper.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class SliderView extends FrameLayout {

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter<?> sliderAdapter;
    private boolean movingForward = true;
    private int scrollTimeInSec = 2;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            moveOnePage();
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliderAdapter == null ? 0 : sliderAdapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = sliderAdapter.createPage(container, position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE; // rebuild every page on a data change
        }
    };

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(pagerAdapter);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        if (sliderAdapter != null) {
            sliderAdapter.observer = null;
        }
        sliderAdapter = adapter;
        if (adapter != null) {
            adapter.observer = new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                }
            };
        }
        pagerAdapter.notifyDataSetChanged();
    }

    public SliderViewAdapter<?> getSliderAdapter() {
        return sliderAdapter;
    }

    /** Back and forth (2), the one direction the app asks for and this slider moves in. */
    public void setAutoCycleDirection(int direction) {
    }

    public void setScrollTimeInSec(int scrollTimeInSec) {
        this.scrollTimeInSec = scrollTimeInSec;
    }

    public int getScrollTimeInSec() {
        return scrollTimeInSec;
    }

    public void startAutoCycle() {
        handler.removeCallbacks(step);
        handler.postDelayed(step, scrollTimeInSec * 1000L);
    }

    private void moveOnePage() {
        int count = pagerAdapter.getCount();
        if (count < 2) {
            return;
        }
        int current = pager.getCurrentItem();
        // Only back-and-forth cycling happens here, whatever direction was set; the library can
        // also cycle only rightward or only leftward.
        if (movingForward && current >= count - 1) {
            movingForward = false;
        } else if (!movingForward && current <= 0) {
            movingForward = true;
        }
        pager.setCurrentItem(movingForward ? current + 1 : current - 1, true);
    }
}
