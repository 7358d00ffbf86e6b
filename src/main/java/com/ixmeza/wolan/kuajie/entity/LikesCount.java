/*
 * Pairs an int type with a long user id. It is Parcelable so KuaJie can carry a list of them
 * through writeTypedList and createTypedArrayList.
 */
package com.ixmeza.wolan.kuajie.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LikesCount implements Parcelable{

    private int type;
    private long user_id;

    public LikesCount() {
    }

    /**
     * Reads the int before the long because writeToParcel writes type first, so reversing only one
     * side would read user_id bytes as type.
     */
    protected LikesCount(Parcel in) {
        type = in.readInt();
        user_id = in.readLong();
    }

    public static final Creator<LikesCount> CREATOR = new Creator<LikesCount>() {
        @Override
        public LikesCount createFromParcel(Parcel in) {
            return new LikesCount(in);
        }

        @Override
        public LikesCount[] newArray(int size) {
            return new LikesCount[size];
        }
    };

    public int getType() {
        return type;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(user_id);
    }
}
