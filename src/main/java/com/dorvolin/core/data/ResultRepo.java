/*
 * SQLite helper for the file quiz.db, shared as a singleton tied to the application context.
 * onCreate builds both tables the first time the database is opened, and ResultQuery and
 * QuestionSaver run their queries on this helper.
 */
package com.dorvolin.core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local store: answer records and saved questions, kept across starts. */
public class ResultRepo extends SQLiteOpenHelper {

    public static final String ANSWERS = "answers";
    public static final String SAVED_QUESTIONS = "saved_questions";
    private static ResultRepo instance;
    private final Context context;

    private ResultRepo(Context context) {
        // Schema version 1; SQLiteOpenHelper calls onCreate only when the database file does not
        // exist yet.
        super(context, "quiz.db", null, 1);
        this.context = context;
    }

    public static synchronized ResultRepo getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ResultRepo(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements, so ordering by it gives insertion order.
        db.execSQL("CREATE TABLE " + ANSWERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, question_id TEXT,"
                + " result TEXT, time_taken TEXT, level_id TEXT)");
        // The question id is the primary key, which is what lets QuestionSaver replace a stored
        // copy.
        db.execSQL("CREATE TABLE " + SAVED_QUESTIONS + " (id TEXT PRIMARY KEY, level_id TEXT, question TEXT,"
                + " option_a TEXT, option_b TEXT, option_c TEXT, option_d TEXT, answer TEXT, explanation TEXT, image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Forgets every answer record (the statistics reset). */
    public void clear() {
        // Only the answers table is emptied; saved questions are kept.
        getWritableDatabase().delete(ANSWERS, null, null);
    }
}
