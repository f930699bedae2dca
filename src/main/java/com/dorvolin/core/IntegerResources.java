package com.dorvolin.core;

/** The app's integer resources under the names the code uses; names that mean one resource share it. */
public final class IntegerResources {
    public static final int bannerCount = R.integer.banner_count;
    public static final int defaultCategoryId = R.integer.level_questions_param;
    public static final int mock_level_id = R.integer.level_questions_param;
    public static final int questions_request_id = R.integer.level_questions_param;
}
