package com.ixmeza.wolan.kuajie.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picture of a banner: its bare OSS name (path).
 */
public class KuaJieImages implements Parcelable {

    private String path;

    public KuaJieImages() {
    }

    protected KuaJieImages(Parcel in) {
        path = in.readString();
    }

    public static final Creator<KuaJieImages> CREATOR = new Creator<KuaJieImages>() {
        @Override
        public KuaJieImages createFromParcel(Parcel in) {
            return new KuaJieImages(in);
        }

        @Override
        public KuaJieImages[] newArray(int size) {
            return new KuaJieImages[size];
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
