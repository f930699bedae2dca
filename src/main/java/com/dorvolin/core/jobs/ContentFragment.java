/*
 * Builds one page from an image address and an HTML string passed as fragment arguments.
 * newInstance is how it gets created; onCreateView reads both values back, loads the image with
 * Glide and renders the text with HtmlCompat.
 */
package com.dorvolin.core.jobs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorvolin.core.R;

/**
 * Shows one chapter content: an image and HTML text, scrolling together.
 */
public class ContentFragment extends Fragment {

    private static final String ARG_IMAGE = "image";
    private static final String ARG_TEXT = "text";

    /**
     * The values go into the arguments Bundle so they come back when the system recreates the
     * fragment.
     */
    public static ContentFragment newInstance(String image, String text) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE, image);
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_content, container, false);
        // Throws if the fragment was built without arguments, so it must be created through
        // newInstance.
        Bundle args = requireArguments();

        ImageView imageView = rootView.findViewById(R.id.content_image);
        // Glide.with(this) ties the request to the fragment's lifecycle, and the placeholder shows
        // until the image loads.
        Glide.with(this)
                .load(args.getString(ARG_IMAGE))
                .apply(new RequestOptions().placeholder(R.drawable.placeholder))
                .into(imageView);

        // A null text renders as an empty view instead of reaching fromHtml.
        String text = args.getString(ARG_TEXT);
        ((TextView) rootView.findViewById(R.id.content_text))
                .setText(HtmlCompat.fromHtml(text == null ? "" : text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        return rootView;
    }
}
