/*
 * Wraps the single remark string so UserBean can nest it as a Parcelable; the parcel carries only
 * that string.
 */
package com.ixmeza.wolan.profile.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The name the signed-in member gave another member (UserBean.remark_name); an empty name means
 * none.
 */
public class RemarkName implements Parcelable {

    private String name;

    public RemarkName() {
    }

    protected RemarkName(Parcel in) {
        // readString returns null for a string written as null, so a null name stays distinct from
        // the empty one.
        name = in.readString();
    }

    public static final Creator<RemarkName> CREATOR = new Creator<RemarkName>() {
        @Override
        public RemarkName createFromParcel(Parcel in) {
            return new RemarkName(in);
        }

        @Override
        public RemarkName[] newArray(int size) {
            return new RemarkName[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
