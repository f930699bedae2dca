package com.dorvolin.core;

/** The app's xml resources under the names the code uses; names that mean one resource share it. */
public final class XmlRes {
    public static final int settingsPreferences = R.xml.settings_preferences;
}
