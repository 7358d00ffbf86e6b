/*
 * Banner record with an id, title, content, timestamps and one Images object. It is made
 * Parcelable so KuaJie can carry it through writeParcelable. writeToParcel and the Parcel
 * constructor behind CREATOR handle the six fields in the same order (id, title, content,
 * created_at, updated_at, image), and that shared order is the only thing tying the two together.
 */
package com.ixmeza.wolan.kuajie.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class KuaJieBanner implements Parcelable {

    private int id;
    private String title;
    private String content;
    private String created_at;
    private String updated_at;
    private Images image;

    public KuaJieBanner() {
    }

    /**
     * Reads the five plain values before the nested image, exactly matching the write order, since
     * a mismatch would shift every later read.
     */
    protected KuaJieBanner(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
        // image may be null. Images' class loader is needed to locate its CREATOR.
        image = in.readParcelable(Images.class.getClassLoader());
    }

    public static final Creator<KuaJieBanner> CREATOR = new Creator<KuaJieBanner>() {
        @Override
        public KuaJieBanner createFromParcel(Parcel in) {
            return new KuaJieBanner(in);
        }

        @Override
        public KuaJieBanner[] newArray(int size) {
            return new KuaJieBanner[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public Images getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(Images image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        dest.writeParcelable(image, flags);
    }
}
