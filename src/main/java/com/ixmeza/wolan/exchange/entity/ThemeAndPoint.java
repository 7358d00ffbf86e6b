/*
 * Holds one theme or post record, with its text, counts, author, mentioned users, images and
 * likers, and carries it between Android components as a Parcelable. writeToParcel writes every
 * field in a fixed order and the Parcel constructor reads them back in that same order, so the two
 * lists must change together. Lists are written as typed lists, the author as a nested Parcelable,
 * and the boolean flag as a single byte. CREATOR is the entry point Parcel uses to rebuild
 * instances, and it delegates to the protected constructor.
 */
package com.ixmeza.wolan.exchange.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmeza.wolan.kuajie.entity.Images;
import com.ixmeza.wolan.profile.entity.UserBean;

import java.util.List;

public class ThemeAndPoint implements Parcelable {
    private int id;
    private long user_id;
    private String title;
    private String content;
    private int type;
    private String link;
    private int support_count;
    private int oppose_count;
    private int neutral_count;
    private int partake_count;
    private int like_count;
    private String created_at;
    private String updated_at;
    private List<UserBean> ats;
    private UserBean user;
    private List<Images> images;
    private List<UserBean> likes;

    public List<UserBean> getAts() {
        return ats;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public List<Images> getImages() {
        return images;
    }

    public int getLike_count() {
        return like_count;
    }

    public List<UserBean> getLikes() {
        return likes;
    }

    public String getLink() {
        return link;
    }

    public int getNeutral_count() {
        return neutral_count;
    }

    public int getOppose_count() {
        return oppose_count;
    }

    public int getPartake_count() {
        return partake_count;
    }

    public int getSupport_count() {
        return support_count;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public UserBean getUser() {
        return user;
    }

    public long getUser_id() {
        return user_id;
    }


    public void setAts(List<UserBean> ats) {
        this.ats = ats;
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

    public void setImages(List<Images> images) {
        this.images = images;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public void setLikes(List<UserBean> likes) {
        this.likes = likes;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNeutral_count(int neutral_count) {
        this.neutral_count = neutral_count;
    }

    public void setOppose_count(int oppose_count) {
        this.oppose_count = oppose_count;
    }

    public void setPartake_count(int partake_count) {
        this.partake_count = partake_count;
    }

    public void setSupport_count(int support_count) {
        this.support_count = support_count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    @Override
    public int describeContents() {
        // Returns 0 to report no special contents such as file descriptors; the fields are only
        // primitives, strings, lists and nested Parcelables.
        return 0;
    }


    /**
     * 是否已点赞
     */
    private boolean likes_count;

    /**
     * Builds an empty instance for the setters to fill: numbers start at 0, the flag at false and
     * every reference at null.
     */
    public ThemeAndPoint() {}


    /**
     * Reads fields strictly in the order writeToParcel wrote them; a parcel has no field names, so
     * reading title before user_id, for example, would shift every later value and misread the
     * rest of the record.
     */
    protected ThemeAndPoint(Parcel in) {
        this.id = in.readInt();
        this.user_id = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.type = in.readInt();
        this.link = in.readString();
        this.support_count = in.readInt();
        this.oppose_count = in.readInt();
        this.neutral_count = in.readInt();
        this.partake_count = in.readInt();
        this.like_count = in.readInt();
        this.created_at = in.readString();
        this.updated_at = in.readString();
        // Rebuilds the list written by writeTypedList using UserBean.CREATOR; a list written as
        // null comes back as null, not empty, so callers of getAts, getImages and getLikes may see
        // null.
        this.ats = in.createTypedArrayList(UserBean.CREATOR);
        // The class loader lets Parcel find UserBean's class for the nested object written by
        // writeParcelable at the matching position.
        this.user = in.readParcelable(UserBean.class.getClassLoader());
        this.images = in.createTypedArrayList(Images.CREATOR);
        this.likes = in.createTypedArrayList(UserBean.CREATOR);
        // Any nonzero byte decodes as true, matching the 1 or 0 written at the end of
        // writeToParcel.
        this.likes_count = in.readByte() != 0;
    }

    /**
     * Despite its name this is a boolean flag, not a count; it is false unless set or read as true
     * from a parcel.
     */
    public boolean isLikes_count() {
        return likes_count;
    }

    public void setLikes_count(boolean likes_count) {
        this.likes_count = likes_count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay identical to the constructor's reads; adding a field means
        // appending it in both places at the same position.
        dest.writeInt(this.id);
        dest.writeLong(this.user_id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.type);
        dest.writeString(this.link);
        dest.writeInt(this.support_count);
        dest.writeInt(this.oppose_count);
        dest.writeInt(this.neutral_count);
        dest.writeInt(this.partake_count);
        dest.writeInt(this.like_count);
        dest.writeString(this.created_at);
        dest.writeString(this.updated_at);
        dest.writeTypedList(this.ats);
        dest.writeParcelable(this.user, flags);
        dest.writeTypedList(this.images);
        dest.writeTypedList(this.likes);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.likes_count ? (byte) 1 : (byte) 0);
    }

    /**
     * Parcel looks up this exact static field name to recreate objects; newArray returns an array
     * whose slots are all null.
     */
    public static final Parcelable.Creator<ThemeAndPoint> CREATOR = new Parcelable.Creator<ThemeAndPoint>() {
        @Override
        public ThemeAndPoint createFromParcel(Parcel source) {
            return new ThemeAndPoint(source);
        }

        @Override
        public ThemeAndPoint[] newArray(int size) {
            return new ThemeAndPoint[size];
        }
    };
}
