package com.dorvolin.core.base;

import android.view.View;

import androidx.fragment.app.Fragment;

/** A Fragment that takes the clicks of its own views. */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
}
