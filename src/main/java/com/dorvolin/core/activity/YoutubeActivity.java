/*
 * Plays one YouTube video, identified by the "videoId" intent extra. onCreate reads the id and
 * calls setupPlayer, which wires the back image and initializes the player view with this activity
 * as the listener. On success, the video loads unless the player restored its own state. On a
 * recoverable failure, an error dialog is shown with request code 1, and onActivityResult retries
 * initialization when that code comes back.
 */
package com.dorvolin.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.dorvolin.core.R;

public class YoutubeActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {

    /**
     * The player.
     */
    private YouTubePlayer player;
    private String videoId = "";

    private void setupPlayer() {

        try {

            // Tapping the back image leaves the activity the same way the back button does.
            final ImageView backImage = findViewById(R.id.backImage);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YoutubeActivity.super.onBackPressed();
                }
            });

            //Initializing video player wih developer key
            YouTubePlayerView playerView = findViewById(R.id.player_view);
            playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {

        // The player is kept, but the video is loaded only on a fresh start; when wasRestored is
        // true, the player resumes its previous state itself.
        this.player = player;

        //Start buffering
        if (!wasRestored) {
            // The second argument of loadVideo is the start time in milliseconds.
            player.loadVideo(videoId, 1);
        }
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Recoverable errors get the library's own dialog, whose request code 1 must match the
        // check in onActivityResult. Other errors show a toast with the result.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format(
                    "There was an error initializing the YouTubePlayer (%1$s)", youTubeInitializationResult.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the player provider that backs this activity.
     */
    protected YouTubePlayer.Provider getPlayerView() {
        // YouTubePlayerView is itself a YouTubePlayer.Provider, so the player view found in the
        // layout is returned directly.
        return (YouTubePlayerView) findViewById(R.id.player_view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 1 restarts player initialization, whatever the result code
        // is.
        if (requestCode == 1) {
            getPlayerView().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtube);

        //Initializing all variables
        videoId = getIntent().getStringExtra("videoId");

        //Initialize Player
        setupPlayer();
    }

}
