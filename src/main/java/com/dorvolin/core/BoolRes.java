package com.dorvolin.core;

/** The app's boolean resources under the names the code uses; names that mean one resource share it. */
public final class BoolRes {
    public static final int adShowingDefault = R.bool.ad_showing_default;
    public static final int showLogoText = R.bool.show_logo_name;
    public static final int zoneListDefault = R.bool.zone_list_default;
}
