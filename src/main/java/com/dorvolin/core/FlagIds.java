package com.dorvolin.core;

/** The app's boolean flags under the names the code uses; names that mean one resource share it. */
public final class FlagIds {
    public static final int show_logo_name = R.bool.show_logo_name;
}
