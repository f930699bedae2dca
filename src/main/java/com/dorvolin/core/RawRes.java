package com.dorvolin.core;

/** The app's raw sounds under the names the code uses; names that mean one resource share it. */
public final class RawRes {
    public static final int backgroundMusic = R.raw.background_music;
    public static final int background_music = R.raw.background_music;
    public static final int correctAnswer = R.raw.correct_answer;
    public static final int correct_answer = R.raw.correct_answer;
    public static final int skip_question = R.raw.skip_sound;
    public static final int wrongAnswer = R.raw.wrong_answer;
    public static final int wrong_answer = R.raw.wrong_answer;
}
