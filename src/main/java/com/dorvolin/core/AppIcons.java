package com.dorvolin.core;

/** The app's drawables under the names the code uses; names that mean one resource share it. */
public final class AppIcons {
    public static final int bgCorrectAnswer = R.drawable.correct_option_bg;
    public static final int correct_option_bg = R.drawable.correct_option_bg;
    public static final int option_correct_background = R.drawable.correct_option_bg;
    public static final int bgWrongAnswer = R.drawable.wrong_option_bg;
    public static final int wrong_option_bg = R.drawable.wrong_option_bg;
    public static final int option_wrong_background = R.drawable.wrong_option_bg;
    public static final int bgOption = R.drawable.default_option_bg;
    public static final int option_default_background = R.drawable.default_option_bg;
    public static final int dialogIcon = R.drawable.ic_dialog;
    public static final int icDialog = R.drawable.ic_dialog;
    public static final int image_placeholder = R.drawable.placeholder;
    public static final int placeholder = R.drawable.placeholder;
    public static final int placeholderIcon = R.drawable.placeholder;
    public static final int placeholderImage = R.drawable.placeholder;
    public static final int indicator_active = R.drawable.indicator_active;
    public static final int indicator_inactive = R.drawable.indicator_inactive;
    public static final int notificationIcon = R.drawable.ic_notification;
    public static final int smallIcon = R.drawable.ic_notification;
    public static final int onboarding_image_1 = R.drawable.onboarding_image_1;
    public static final int onboarding_image_2 = R.drawable.onboarding_image_2;
    public static final int onboarding_image_3 = R.drawable.onboarding_image_3;
}
