package com.dorvolin.core;

/** The app's colours under the names the code uses; names that mean one resource share it. */
public final class AppColors {
    public static final int notificationColor = R.color.notification_color;
    public static final int optionText = R.color.option_text;
    public static final int option_text = R.color.option_text;
}
