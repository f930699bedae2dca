/*
 * A Parcelable holding one content entry with three strings: an id, an image and a text. All three
 * are null under the no-argument constructor. writeToParcel and the Parcel constructor handle them
 * in the same order (id, image, text), which CREATOR relies on to rebuild the object.
 */
package com.dorvolin.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentsChap implements Parcelable {
    private String ContentID, ContentImage, ContentText;

    public ContentsChap() {
    }

    public String getContentID() {
        return ContentID;
    }

    public String getContentImage() {
        return ContentImage;
    }

    public String getContentText() {
        return ContentText;
    }

    /**
     * The parameter name differs from the capitalised field name, so the assignment needs no
     * "this.".
     */
    public void setContentID(String contentId) {
        ContentID = contentId;
    }

    public void setContentImage(String contentImage) {
        ContentImage = contentImage;
    }

    public void setContentText(String contentText) {
        ContentText = contentText;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ContentID);
        parcel.writeString(ContentImage);
        parcel.writeString(ContentText);
    }

    protected ContentsChap(Parcel in) {
        // Reads in write order; any field written as null comes back as null.
        ContentID = in.readString();
        ContentImage = in.readString();
        ContentText = in.readString();
    }

    public static final Creator<ContentsChap> CREATOR = new Creator<ContentsChap>() {
        @Override
        public ContentsChap createFromParcel(Parcel in) {
            return new ContentsChap(in);
        }

        @Override
        public ContentsChap[] newArray(int size) {
            return new ContentsChap[size];
        }
    };
}
