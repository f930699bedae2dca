package com.dorvolin.core;

/** The app's bitmap images under the names the code uses; names that mean one resource share it. */
public final class AppImages {
    public static final int largeIcon = R.drawable.large_icon;
}
