package com.dorvolin.core;

/** The app's layouts under the names the code uses; names that mean one resource share it. */
public final class LayoutRes {
    public static final int activityHelp = R.layout.activity_help;
    public static final int activityLevel2 = R.layout.activity_level2;
    public static final int activityMain = R.layout.activity_main;
    public static final int activityNoteDrawer = R.layout.activity_note_drawer;
    public static final int activityQuestionOfDay = R.layout.activity_question_of_day;
    public static final int activityReportQuestion = R.layout.activity_report_question;
    public static final int activityRules = R.layout.activity_rules;
    public static final int activityScoreStat = R.layout.activity_score_stat;
    public static final int activitySetting = R.layout.activity_setting;
    public static final int activity_mock_play = R.layout.activity_mock_play;
    public static final int activity_on_boarding = R.layout.activity_on_boarding;
    public static final int activity_play_quiz = R.layout.activity_play_quiz;
    public static final int activity_question = R.layout.activity_question;
    public static final int activity_web = R.layout.activity_web;
    public static final int activity_youtube = R.layout.activity_youtube;
    public static final int banner_item = R.layout.banner_item;
    public static final int category_header_item = R.layout.category_header_item;
    public static final int category_item = R.layout.category_item;
    public static final int dialogCredits = R.layout.dialog_credits;
    public static final int dialogMessageLayout = R.layout.dialog_message;
    public static final int dialog_level_statistics = R.layout.dialog_level_statistics;
    public static final int fragmentHome = R.layout.fragment_home;
    public static final int fragmentJobs = R.layout.jobs_frag;
    public static final int fragment_forgot_pass = R.layout.fragment_forgot_pass;
    public static final int fragment_login = R.layout.fragment_login;
    public static final int fragment_on_boarding = R.layout.fragment_on_boarding;
    public static final int item_blog = R.layout.item_blog;
    public static final int item_current_affair = R.layout.item_current_affair;
    public static final int item_progress = R.layout.item_progress;
    public static final int navHeader = R.layout.nav_header;
    public static final int question_item = R.layout.question_item;
    public static final int recycler_level_item = R.layout.recycler_level_item;
    public static final int recycler_level_numbered_item = R.layout.recycler_level_numbered_item;
    public static final int video_item = R.layout.video_item;
}
