/*
 * Carries the bare name of one picture through a Parcel. writeToParcel and the Parcel constructor
 * must read and write fields in the same order, and here the only field is path.
 */
package com.ixmeza.wolan.kuajie.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of a theme, point or event: its bare OSS name (path).
 */
public class Images implements Parcelable {

    private String path;

    public Images() {
    }

    protected Images(Parcel in) {
        path = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild an Images object from a Parcel, for example when a
     * theme or point is passed to another screen.
     */
    public static final Creator<Images> CREATOR = new Creator<Images>() {
        @Override
        public Images createFromParcel(Parcel in) {
            return new Images(in);
        }

        @Override
        public Images[] newArray(int size) {
            return new Images[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
