package com.dorvolin.core;

/** The app's strings under the names the code uses; names that mean one resource share it. */
public final class StringRes {
    public static final int AUTH_ERROR = R.string.auth_error;
    public static final int NETWORK_ERROR = R.string.network_error;
    public static final int NOTIFICATION_TITLE = R.string.notification_title;
    public static final int NO_CONNECTION_ERROR = R.string.no_connection_error;
    public static final int PARSE_ERROR = R.string.parse_error;
    public static final int SERVER_ERROR = R.string.server_error;
    public static final int TIMEOUT_ERROR = R.string.timeout_error;
    public static final int adShowingKey = R.string.ad_showing_key;
    public static final int appName = R.string.app_name;
    public static final int app_name = R.string.app_name;
    public static final int bannerConfigKey = R.string.banner_config_key;
    public static final int base64_encoded_publicKey = R.string.base64_encoded_publicKey;
    public static final int currentAffairsTitle = R.string.current_affairs_title;
    public static final int drawerClose = R.string.drawer_close;
    public static final int drawerOpen = R.string.drawer_open;
    public static final int errorRequiredField = R.string.error_field_required;
    public static final int error_field_required = R.string.error_field_required;
    public static final int error_invalid_email = R.string.error_invalid_email;
    public static final int error_invalid_password = R.string.error_invalid_password;
    public static final int exitMessage = R.string.exit_message;
    public static final int exitTitle = R.string.exit_title;
    public static final int facebookUrl = R.string.facebook_url;
    public static final int home = R.string.home;
    public static final int interstitialAdUnitId = R.string.interstitial_ad_unit_id;
    public static final int interstitial_ad_unit_id = R.string.interstitial_ad_unit_id;
    public static final int jobsTitle = R.string.jobs_title;
    public static final int moreAppsUrl = R.string.more_apps_url;
    public static final int onboarding_title_1 = R.string.onboarding_title_1;
    public static final int onboarding_title_1_arg = R.string.onboarding_title_1_arg;
    public static final int onboarding_title_2 = R.string.onboarding_title_2;
    public static final int onboarding_title_3 = R.string.onboarding_title_3;
    public static final int privacyPolicyPath = R.string.privacy_policy_path;
    public static final int questionNotificationText = R.string.question_notification_text;
    public static final int remoteConfigKey = R.string.remote_config_key;
    public static final int settingsTitle = R.string.settings_title;
    public static final int updateMessage = R.string.update_message;
    public static final int updateNegative = R.string.update_negative;
    public static final int updatePositive = R.string.update_positive;
    public static final int updateTitle = R.string.update_title;
    public static final int videosTitle = R.string.videos_title;
    public static final int zoneListKey = R.string.zone_list_key;
}
