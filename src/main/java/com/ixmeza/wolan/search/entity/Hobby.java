/*
 * A Parcelable interest keyed by an int id. It is nested in UserBean certifications and extended
 * by the audit-list bean. equals and hashCode both use id alone, so changing title or status never
 * moves a hobby within a set or map.
 */
package com.ixmeza.wolan.search.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An interest. status is the certification state where the server gives one: -1 not certified,
 * 0 under review, 1 certified. Two hobbies with the same id are equal.
 */
public class Hobby implements Parcelable {

    /**
     * Primitive, so an unset id is 0, and every hobby without an id equals every other.
     */
    private int id;
    private String title;
    private int status;

    public Hobby() {
    }

    protected Hobby(Parcel in) {
        id = in.readInt();
        title = in.readString();
        status = in.readInt();
    }

    public static final Creator<Hobby> CREATOR = new Creator<Hobby>() {
        @Override
        public Hobby createFromParcel(Parcel in) {
            return new Hobby(in);
        }

        @Override
        public Hobby[] newArray(int size) {
            return new Hobby[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Hobby)) return false;
        // Uses instanceof, so an ExpandableBean equals a Hobby with the same id.
        return id == ((Hobby) o).id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, e.g. 7 hashes to 7, consistent with equals.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(status);
    }
}
