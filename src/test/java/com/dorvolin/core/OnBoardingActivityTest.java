package com.dorvolin.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorvolin.core.activity.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    @Test
    public void launcherShowsItsFirstPage() {
        OnBoardingActivity activity = Robolectric.setupActivity(OnBoardingActivity.class);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        TextView heading = pager.findViewById(R.id.heading_text);
        assertEquals(String.format(activity.getString(R.string.onboarding_title_1), activity.getString(R.string.onboarding_title_1_arg)),
                heading.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_next).getVisibility());
    }
}
