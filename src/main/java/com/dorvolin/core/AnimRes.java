package com.dorvolin.core;

/** The app's animations under the names the code uses; names that mean one resource share it. */
public final class AnimRes {
    public static final int blink = R.anim.share_button_anim;
    public static final int enterAnim = R.anim.login_enter;
    public static final int exitAnim = R.anim.login_exit;
    public static final int pulse = R.anim.pulse;
    public static final int pulseAnim = R.anim.pulse;
}
