/*
 * A Parcelable multiple-choice question: question text, four options and an answer, plus id, level
 * id, explanation and image, all as strings. FirebaseService fills only the text, the options and
 * the answer from message data, then passes the object as an intent extra. writeToParcel and the
 * Parcel constructor handle the ten fields in the same order, so CREATOR can rebuild the object on
 * the receiving side.
 */
package com.dorvolin.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Question implements Parcelable {
    /**
     * Every field is null after the no-argument constructor, and each getter returns null until
     * its setter is called.
     */
    private String mId, mLevelId, mQuestion, mOptionA, mOptionB, mOptionC, mOptionD, mAnswer,
    mExplanation, mImage;

    public Question() {
    }

    public String getAnswer() {
        return mAnswer;
    }

    public String getExplanation() {
        return mExplanation;
    }

    public String getId() {
        return mId;
    }

    public String getImage() {
        return mImage;
    }

    public String getLevelId() {
        return mLevelId;
    }

    public String getOptionA() {
        return mOptionA;
    }

    public String getOptionB() {
        return mOptionB;
    }

    public String getOptionC() {
        return mOptionC;
    }

    public String getOptionD() {
        return mOptionD;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public void setAnswer(String mAnswer) {
        // Stores the string exactly as given; nothing in this class ties it to one of the four
        // options.
        this.mAnswer = mAnswer;
    }

    public void setExplanation(String mExplanation) {
        this.mExplanation = mExplanation;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setImage(String mImage) {
        this.mImage = mImage;
    }

    public void setLevelId(String mLevelId) {
        this.mLevelId = mLevelId;
    }

    public void setOptionA(String mOptionA) {
        this.mOptionA = mOptionA;
    }

    public void setOptionB(String mOptionB) {
        this.mOptionB = mOptionB;
    }

    public void setOptionC(String mOptionC) {
        this.mOptionC = mOptionC;
    }

    public void setOptionD(String mOptionD) {
        this.mOptionD = mOptionD;
    }

    public void setQuestion(String mQuestion) {
        this.mQuestion = mQuestion;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the read order the Parcel constructor depends on.
        parcel.writeString(mId);
        parcel.writeString(mLevelId);
        parcel.writeString(mQuestion);
        parcel.writeString(mOptionA);
        parcel.writeString(mOptionB);
        parcel.writeString(mOptionC);
        parcel.writeString(mOptionD);
        parcel.writeString(mAnswer);
        parcel.writeString(mExplanation);
        parcel.writeString(mImage);
    }

    protected Question(Parcel in) {
        // Reads the ten strings in writeToParcel's order; swapping any two reads would swap those
        // two fields.
        mId = in.readString();
        mLevelId = in.readString();
        mQuestion = in.readString();
        mOptionA = in.readString();
        mOptionB = in.readString();
        mOptionC = in.readString();
        mOptionD = in.readString();
        mAnswer = in.readString();
        mExplanation = in.readString();
        mImage = in.readString();
    }

    /**
     * Android uses this field when reading a Question back out of a Parcel, such as an intent
     * extra.
     */
    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
