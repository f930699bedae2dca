// Stand-in for the YouTube Android Player API, which is not served here: a view that always
// initializes at once. Its player cannot play video; loadVideo shows a TextView reading
// "Video <id>" so the screen says which video was asked for.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private TextView label;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubePlayer player = new YouTubePlayer() {
            @Override
            public void loadVideo(String videoId, int timeMillis) {
                showVideo(videoId);
            }
        };
        // Called before initialize returns, and never fails. The library's view answers later,
        // once the YouTube service responds, and may report failure.
        listener.onInitializationSuccess(this, player, false);
    }

    private void showVideo(String videoId) {
        if (label == null) {
            label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        label.setText("Video " + videoId);
    }
}
