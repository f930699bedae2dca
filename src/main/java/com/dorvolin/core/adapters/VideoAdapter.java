/*
 * Shows videos from a JSON array as thumbnail-and-title cards, each opening YoutubeActivity when
 * tapped. Each element is read as an object with "image", "title" and "video_id" strings, and the
 * item count is the array length. Thumbnails load through Glide with a placeholder, and a listener
 * resets padding and scaling once an image arrives. A JSON error while binding is logged and stops
 * the rest of that bind.
 */
package com.dorvolin.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorvolin.core.R;
import com.dorvolin.core.activity.YoutubeActivity;
import com.dorvolin.core.app.analytics.AnalyticsLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout container;
        private TextView titleText;
        private ImageView thumbnail;

        VideoViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.video_container);
            thumbnail = itemView.findViewById(R.id.video_image);
            titleText = itemView.findViewById(R.id.video_title);

        }
    }

    private Context context;
    /**
     * Held by reference; items are read by index at bind time and again when tapped.
     */
    private JSONArray videos;

    public VideoAdapter(Context context, JSONArray videos) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videos.length();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final VideoViewHolder viewHolder = (VideoViewHolder) holder;
        try {
            final JSONObject video = videos.getJSONObject(position);
            // Rebuilt on each bind: placeholder while loading and on error, center crop, high
            // priority.
            RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).priority(Priority.HIGH);

            String image = video.getString("image");
            RequestBuilder<Drawable> glideRequest = Glide.with(context)
                    .load(image)
                    .apply(requestOptions);

            glideRequest.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Only a successful load clears the padding and stretches the image with
                    // FIT_XY; a failed load leaves the view's current padding and scale as they
                    // are.
                    viewHolder.thumbnail.setPadding(0, 0, 0, 0);
                    viewHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Returning false in either callback lets Glide go on to set the image, or the
                    // error drawable, on the target itself.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });
            glideRequest.into(viewHolder.thumbnail);

            viewHolder.titleText.setText(video.getString("title"));
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The id is read again from the array at tap time by the bound position; a
                        // missing "video_id" throws, which is printed and nothing opens.
                        String videoId = videos.getJSONObject(position).getString("video_id");
                        Intent intent = new Intent(context, YoutubeActivity.class);
                        intent.putExtra("videoId", videoId);
                        // The cast needs the context to be an Activity so the container can serve
                        // as the shared element of the transition.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, viewHolder.container, ViewCompat.getTransitionName(viewHolder.container));
                        context.startActivity(intent, options.toBundle());
                        // Logged only once the start call has returned without throwing.
                        AnalyticsLogger.logEvent("Videos", "Videos", "SiteRecycler");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Reached on a bad element; a missing "image" key, for example, stops binding before
            // the title and click listener are set.
            Log.e("Color Ex", e.toString());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new VideoAdapter.VideoViewHolder(view);
    }
}
