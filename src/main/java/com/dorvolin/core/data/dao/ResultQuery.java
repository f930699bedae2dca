/*
 * Data access for the answers table. insert writes one AnswerRecord, and the two queries read
 * records back, either all of them or one level's, in insertion order through the shared read
 * helper.
 */
package com.dorvolin.core.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvolin.core.AppContext;
import com.dorvolin.core.data.AnswerRecord;
import com.dorvolin.core.data.ResultRepo;

import java.util.ArrayList;
import java.util.List;

/** Reads and writes the answer records. */
public class ResultQuery {

    /**
     * Opened when the object is built, so AppContext must already exist.
     */
    private final SQLiteDatabase db = ResultRepo.getInstance(AppContext.getContext()).getWritableDatabase();

    public List<AnswerRecord> getAllResults() {
        return read(db.query(ResultRepo.ANSWERS, null, null, null, null, null, "_id"));
    }

    public List<AnswerRecord> getResultsForLevel(String levelId) {
        // levelId is passed as a bound argument, and only rows whose level_id equals it are
        // returned.
        return read(db.query(ResultRepo.ANSWERS, null, "level_id = ?", new String[]{levelId}, null, null, "_id"));
    }

    public void insert(AnswerRecord record) {
        ContentValues values = new ContentValues();
        values.put("question_id", record.getQuestionId());
        values.put("result", record.getResult());
        values.put("time_taken", record.getTimeTaken());
        values.put("level_id", record.getLevelId());
        // SQLite assigns the _id key. db.insert reports a failed write by returning -1 rather than
        // throwing.
        db.insert(ResultRepo.ANSWERS, null, values);
    }

    /**
     * Takes ownership of the cursor and closes it. Columns are looked up by name, so the column
     * order produced by a query with null columns does not matter.
     */
    private static List<AnswerRecord> read(Cursor cursor) {
        List<AnswerRecord> records = new ArrayList<>();
        try (Cursor c = cursor) {
            while (c.moveToNext()) {
                records.add(new AnswerRecord(c.getString(c.getColumnIndexOrThrow("question_id")),
                        c.getString(c.getColumnIndexOrThrow("result")),
                        c.getString(c.getColumnIndexOrThrow("time_taken")),
                        c.getString(c.getColumnIndexOrThrow("level_id"))));
            }
        }
        return records;
    }
}
