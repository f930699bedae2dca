/*
 * Immutable value that holds one row of the answers table, with every field kept as a string, as
 * ResultQuery writes and reads it.
 */
package com.dorvolin.core.data;

/** One answered question: correct, wrong or unanswered, with the seconds it took. */
public class AnswerRecord {
    private final String questionId, result, timeTaken, levelId;

    /**
     * Fields are stored as given; a null value is kept and ResultQuery writes it to the table as
     * SQL NULL.
     */
    public AnswerRecord(String questionId, String result, String timeTaken, String levelId) {
        this.questionId = questionId;
        this.result = result;
        this.timeTaken = timeTaken;
        this.levelId = levelId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getResult() {
        return result;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public String getLevelId() {
        return levelId;
    }
}
