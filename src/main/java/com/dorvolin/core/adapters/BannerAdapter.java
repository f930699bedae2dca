/*
 * Feeds a list of Banner records into an image slider, one page per banner. The list starts empty
 * and is replaced wholesale by setBanners, which tells the slider to redraw; getCount and binding
 * both read that current list. A tapped page looks its banner up again by the position kept in its
 * tag.
 */
package com.dorvolin.core.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvolin.core.R;
import com.dorvolin.core.activity.WebActivity;
import com.dorvolin.core.constants.enums.BannerAction;
import com.dorvolin.core.data.responses.Banner;
import com.dorvolin.core.app.analytics.AnalyticsLogger;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends SliderViewAdapter<BannerAdapter.BannerViewHolder> {

    /**
     * Holds the banner image and the page root; the root carries both the click listener and the
     * position tag.
     */
    static class BannerViewHolder extends SliderViewAdapter.ViewHolder {

        ImageView bannerImage;
        View root;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = itemView.findViewById(R.id.banner_image);
            root = itemView;
        }
    }

    private Context context;
    private List<Banner> banners = new ArrayList<>();


    public BannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        final Banner banner = banners.get(position);
        // The position goes on the root so the click handler can find which banner this recycled
        // page currently shows.
        holder.root.setTag(position);

        // Glide ties the load to the page view, and a failed load shows the placeholder drawable
        // instead.
        Glide.with(holder.root)
                .load(banner.getImage())
                .error(R.drawable.placeholder)
                .into(holder.bannerImage);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                Banner banner = banners.get(position);
                // Action types are compared against BannerAction values; only the web-URL action
                // logs an analytics event and opens WebActivity with the banner's url and title.
                if (banner.getActionType() == BannerAction.OPEN_WEB_URL.getValue()) {
                    AnalyticsLogger.logEvent("Banner", banner.getTitle(), banner.getTitle());
                    WebActivity.start(context, banner.getUrl(), banner.getTitle());
                } else if (banner.getActionType() == BannerAction.OPEN_LOCAL_SCREEN.getValue()) {

                }
            }
        });

    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item, null);
        return new BannerViewHolder(view);
    }

    @Override
    public int getCount() {
        return banners.size();
    }



    /**
     * The caller's list is kept by reference rather than copied before the slider is told to
     * redraw.
     */
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }
}
