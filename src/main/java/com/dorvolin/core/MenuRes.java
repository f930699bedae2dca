package com.dorvolin.core;

/** The app's menus under the names the code uses; names that mean one resource share it. */
public final class MenuRes {
    public static final int menu_play_quiz = R.menu.play_quiz_menu;
}
