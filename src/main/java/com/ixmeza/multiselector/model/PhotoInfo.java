/*
 * Holds one photo's id and path so it can be passed as a Parcelable (for example in an Intent) or
 * through Java serialization. Parcel reading and writing are kept in step by the constructor and
 * writeToParcel.
 */
package com.ixmeza.multiselector.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One photo of the device's media store: its id and file path.
 */
public class PhotoInfo implements Parcelable, Serializable {

    private int photoId;
    private String photoPath;

    public PhotoInfo() {
    }

    /**
     * Reads the int and then the string in exactly the order writeToParcel writes them; changing
     * either order corrupts both fields.
     */
    protected PhotoInfo(Parcel in) {
        photoId = in.readInt();
        photoPath = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild PhotoInfo objects and arrays from a
     * Parcel.
     */
    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(photoId);
        dest.writeString(photoPath);
    }
}
