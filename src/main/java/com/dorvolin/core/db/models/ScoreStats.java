/*
 * Holds four string counters (reports, views, uploads and tags) and carries them between Android
 * components as a Parcelable. A Parcel stores values by position with no field names.
 * writeToParcel and the Parcel constructor must therefore list the fields in the same order, or
 * the values end up in the wrong fields.
 */
package com.dorvolin.core.db.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreStats implements Parcelable {
    /**
     * The empty-string defaults apply only to the no-argument constructor. The Parcel constructor
     * overwrites all four fields, including with null if a null was written.
     */
    private String reports = "";
    private String views = "";
    private String uploads = "";
    private String tags = "";

    /**
     * Reads reports, views, uploads and tags in the order writeToParcel writes them. Swapping two
     * reads would silently swap those two values.
     */
    protected ScoreStats(Parcel in) {
        reports = in.readString();
        views = in.readString();
        uploads = in.readString();
        tags = in.readString();
    }

    public static final Creator<ScoreStats> CREATOR = new Creator<ScoreStats>() {
        @Override
        public ScoreStats createFromParcel(Parcel in) {
            return new ScoreStats(in);
        }

        @Override
        public ScoreStats[] newArray(int size) {
            return new ScoreStats[size];
        }
    };

    public String getReports() {
        return reports;
    }

    public String getTags() {
        return tags;
    }

    public String getUploads() {
        return uploads;
    }

    public String getViews() {
        return views;
    }

    public void setReports(String reports) {
        this.reports = reports;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setUploads(String uploads) {
        this.uploads = uploads;
    }

    public void setViews(String views) {
        this.views = views;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(reports);
        parcel.writeString(views);
        parcel.writeString(uploads);
        parcel.writeString(tags);
    }

    public ScoreStats() {
    }
}
