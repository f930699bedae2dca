/*
 * Fragment that only inflates the jobs_frag layout and ignores clicks.
 */
package com.dorvolin.core.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvolin.core.R;
import com.dorvolin.core.base.BaseFragment;

/**
 * A placeholder fragment containing a simple view.
 */
public class JobsActivityFragment extends BaseFragment {

    private View rootView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Passing false keeps the inflater from attaching the view, since the fragment manager
        // adds it to the container itself.
        rootView = inflater.inflate(
                R.layout.jobs_frag,
                container,
                false);
        return rootView;
    }

    /**
     * Left empty, so clicks routed here do nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
