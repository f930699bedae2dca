/*
 * Loads a fixed first batch of videos when its view is created, showing a progress bar first and
 * then either the list or a tappable error text. The request goes through NetworkController, and
 * the fragment hears back on the default EventBus while it is between onStart and onStop: a
 * JSONArray on success, an ErrorModel on failure. Each success builds a new VideoAdapter over the
 * received array.
 */
package com.dorvolin.core.jobs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvolin.core.R;
import com.dorvolin.core.adapters.VideoAdapter;
import com.dorvolin.core.models.ErrorModel;
import com.dorvolin.core.z.NetworkController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * Lists the first 20 videos. The list arrives as an EventBus event; on failure the error text is
 * shown, and tapping it asks again.
 */
public class VideosFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView errorText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_videos, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        progressBar = rootView.findViewById(R.id.progress_bar);
        errorText = rootView.findViewById(R.id.retryText);
        errorText.setOnClickListener(this);
        // The first request goes out as soon as the views exist.
        loadVideos();
        return rootView;
    }

    private void loadVideos() {
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // Asks for the same first batch every time, so a retry reloads it rather than paging on.
        NetworkController.getInstance().getVideos(0, 20);
    }

    @Override
    public void onClick(View view) {
        // The id check keeps other views out if this listener is ever attached to them.
        if (view.getId() == R.id.retryText) {
            loadVideos();
        }
    }

    @Subscribe
    public void onVideos(JSONArray videos) {
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Replaces any earlier adapter instead of appending to it.
        recyclerView.setAdapter(new VideoAdapter(requireActivity(), videos));
    }

    @Subscribe
    public void onError(ErrorModel errorModel) {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(errorModel.getMessage());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration ends in onStop, so no handler touches the views of a stopped fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
