/*
 * Data access for the saved-questions table. save writes every Question field as one row keyed by
 * the question id, and getSavedQuestions reads the rows back into new Question objects. Both
 * methods depend on the order of COLUMNS matching the positions they use.
 */
package com.dorvolin.core.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvolin.core.AppContext;
import com.dorvolin.core.data.ResultRepo;
import com.dorvolin.core.models.Question;

import java.util.ArrayList;
import java.util.List;

/** Keeps the questions the player saves as favourites. */
public class QuestionSaver {

    /**
     * save pairs this array with its values array by index, and getSavedQuestions reads cursor
     * columns by the same index, so both must change together.
     */
    private static final String[] COLUMNS = {"id", "level_id", "question", "option_a", "option_b", "option_c",
            "option_d", "answer", "explanation", "image"};
    /**
     * Opened when the object is built, which requires AppContext to have been created.
     */
    private final SQLiteDatabase db = ResultRepo.getInstance(AppContext.getContext()).getWritableDatabase();

    /** Saves the question; saving it again replaces the stored copy. */
    public void save(Question q) {
        String[] values = {q.getId(), q.getLevelId(), q.getQuestion(), q.getOptionA(), q.getOptionB(), q.getOptionC(),
                q.getOptionD(), q.getAnswer(), q.getExplanation(), q.getImage()};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        // CONFLICT_REPLACE deletes the old row with the same id and inserts a new one. A re-saved
        // question therefore gets a new rowid and moves to the end of the list.
        db.insertWithOnConflict(ResultRepo.SAVED_QUESTIONS, null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Question> getSavedQuestions() {
        List<Question> questions = new ArrayList<>();
        // Ordered by rowid, which follows insertion order. try-with-resources closes the cursor
        // even if a getter throws.
        try (Cursor c = db.query(ResultRepo.SAVED_QUESTIONS, COLUMNS, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                // Only the ten stored fields are set; any other Question field keeps its default.
                Question q = new Question();
                q.setId(c.getString(0));
                q.setLevelId(c.getString(1));
                q.setQuestion(c.getString(2));
                q.setOptionA(c.getString(3));
                q.setOptionB(c.getString(4));
                q.setOptionC(c.getString(5));
                q.setOptionD(c.getString(6));
                q.setAnswer(c.getString(7));
                q.setExplanation(c.getString(8));
                q.setImage(c.getString(9));
                questions.add(q);
            }
        }
        return questions;
    }
}
