/*
 * Shows a three-page introduction in a ViewPager, then sends the user to the main screen or to
 * login. Each page is a fragment built from its index, which picks a heading and an image. A page
 * listener moves the active indicator and swaps the next button for the get-started button on the
 * last page. Get started and skip both run completeOnboarding. The count of three is repeated in
 * the adapter, both arrays, the modulo and the position checks, so all of them must change
 * together.
 */
package com.dorvolin.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvolin.core.R;
import com.dorvolin.core.ads.AdsHelper;
import com.dorvolin.core.ui.accounts.LoginActivity;

public class OnBoardingActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Indicator view ids in page order; indicator i is highlighted when page i is selected.
     */
    int[] indicatorIds = {
            R.id.indicator_1, R.id.indicator_2, R.id.indicator_3
    };
    private OnboardingPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private Button getStartedButton;
    private ImageButton nextButton;
    private Button skipButton;

    /**
     * Clears the show-onboarding flag before leaving. A non-empty stored user token leads to
     * MainActivity and an empty one to LoginActivity, and finish removes onboarding from the back
     * stack.
     */
    private void completeOnboarding() {
        AdsHelper.getInstance(getApplicationContext()).setShowOnBoarding(Boolean.FALSE);
        if (!AdsHelper.getInstance(getApplicationContext()).getUserToken().isEmpty()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    /**
     * Gives every indicator the inactive drawable except the one at position; for example,
     * position 1 makes indicator_2 active and the other two inactive.
     */
    void updateIndicators(int position) {
        for (int i = 0; i < indicatorIds.length; i++) {
            findViewById(indicatorIds[i]).setBackgroundResource(
                    i == position ? R.drawable.indicator_active : R.drawable.indicator_inactive
            );
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_get_started) {
            completeOnboarding();

        } else if (id == R.id.btn_next) {
            // Advances one page with wraparound: from page 1 it goes to 2, and from page 2 it
            // would return to 0, though the next button is hidden there.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % 3);

        } else if (id == R.id.btn_skip) {
            completeOnboarding();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        // The listener uses buttons assigned further down; this works because page changes only
        // happen after onCreate has returned.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
                nextButton.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
                getStartedButton.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            }
        });

        // Capture buttons.
        getStartedButton = findViewById(R.id.btn_get_started);
        nextButton = findViewById(R.id.btn_next);
        skipButton = findViewById(R.id.btn_skip);

        // Register button listeners.
        getStartedButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    public static class OnboardingPageFragment extends Fragment {

        private int sectionNumber = 0;

        int[] pageImages = {R.drawable.onboarding_image_1, R.drawable.onboarding_image_2, R.drawable.onboarding_image_3};

        /**
         * Keeps the index in the fragment's arguments rather than only a field, so it is available
         * again when the framework recreates the fragment.
         */
        public static OnboardingPageFragment newInstance(int sectionNumber) {
            OnboardingPageFragment fragment = new OnboardingPageFragment();

            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.fragment_on_boarding, container, false);
            // The index must be 0 to 2, since it selects from both three-entry arrays below.
            sectionNumber = getArguments().getInt("section_number");

            TextView headingTextView = rootView.findViewById(R.id.heading_text);
            ImageView onboardingImageView = rootView.findViewById(R.id.onboarding_image);
            // Only the first title is a format string, filled in with a second string resource.
            String[] onboardingTitles = new String[]{
                    String.format(getString(R.string.onboarding_title_1), getString(R.string.onboarding_title_1_arg)),
                    getString(R.string.onboarding_title_2),
                    getString(R.string.onboarding_title_3)
            };

            headingTextView.setText(onboardingTitles[sectionNumber]);
            onboardingImageView.setImageResource(pageImages[sectionNumber]);

            return rootView;
        }
    }

    public class OnboardingPagerAdapter extends FragmentPagerAdapter {
        public OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for positions it has no fragment for yet, so
            // each page is built from its position once and then reused.
            return OnboardingPageFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Must match the lengths of indicatorIds and pageImages.
            return 3;
        }
    }
}
