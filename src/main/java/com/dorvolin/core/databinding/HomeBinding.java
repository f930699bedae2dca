/*
 * Looks up the eight views of the home screen once, under a root that is already inflated; bind
 * wraps that root and never inflates. Callers use the public final fields directly. A field is
 * null when the layout lacks its id, because findViewById returns null in that case.
 */
package com.dorvolin.core.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.dorvolin.core.R;
import com.smarteist.autoimageslider.SliderView;

/** The views of layout fragment_home, looked up once (what view binding would generate). */
public final class HomeBinding {
    private final View root;
    public final Button noAdsBtn;
    public final Button startBtn;
    public final Button statsBtn;
    public final Button moreAppsBtn;
    public final CardView cardSlider;
    public final TextView logoText;
    public final ImageView splash;
    /**
     * Slider widget from the autoimageslider library.
     */
    public final SliderView imageSlider;

    private HomeBinding(View root) {
        this.root = root;
        noAdsBtn = root.findViewById(R.id.no_ads_btn);
        startBtn = root.findViewById(R.id.start_btn);
        statsBtn = root.findViewById(R.id.stats_btn);
        moreAppsBtn = root.findViewById(R.id.more_apps_btn);
        cardSlider = root.findViewById(R.id.card_slider);
        logoText = root.findViewById(R.id.logo_text);
        splash = root.findViewById(R.id.splash);
        imageSlider = root.findViewById(R.id.image_slider);
    }

    /**
     * Returns the same root that was passed to bind.
     */
    public View getRoot() {
        return root;
    }

    public static HomeBinding bind(View root) {
        return new HomeBinding(root);
    }
}
