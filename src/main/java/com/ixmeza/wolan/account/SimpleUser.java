/*
 * Carries a Parcelable summary of a user (id, username, avatar, nickname and remark name) for
 * passing between Android components. writeToParcel and the Parcel constructor use the same field
 * order, with userId last through writeValue and readValue so that a null id survives. equals and
 * hashCode use only the username, so instances with different ids or names still compare equal
 * when their usernames match.
 */
package com.ixmeza.wolan.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmeza.wolan.profile.entity.UserBean;

public class SimpleUser implements Parcelable {

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SimpleUser> CREATOR = new Creator<SimpleUser>() {
        public SimpleUser[] newArray(int size) {
            return new SimpleUser[size];
        }
        public SimpleUser createFromParcel(Parcel source) {
            return new SimpleUser(source);
        }
    };
    private Long userId;

    private String username;

    private String avator;

    private String nickname;

    private String markName;

    protected SimpleUser(Parcel in) {
        username = in.readString();
        avator = in.readString();
        nickname = in.readString();
        markName = in.readString();
        // readValue with Long's class loader restores either a Long or the null written by
        // writeValue.
        userId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public SimpleUser(){
    }

    public SimpleUser(UserBean user) {
        // Reads the avatar and nickname from the nested profile and the name from the remark-name
        // object, so both must be non-null or this throws NullPointerException.
        this(user.getId(),user.getUsername(),user.getProfile().getAvator(),user.getProfile().getNickname(),user.getRemark_name().getName());
    }

    public SimpleUser(Long userId, String username, String avator, String nickname, String markName) {
        this.userId=userId;
        this.username = username;
        this.avator = avator;
        this.nickname = nickname;
        this.markName = markName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getAvator() {
        return avator;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public String getMarkName() {
        return markName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SimpleUser)) return false;

        SimpleUser user = (SimpleUser) o;

        // Two null usernames count as equal; ids and display fields play no part.
        return username != null ? username.equals(user.username) : user.username == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same single field as equals, so a null username hashes to 0.
        return username != null ? username.hashCode() : 0;
    }

    @Override

    public String toString() {
        return "SimpleUser{" +
                "id=" + userId +
                ", username='" + username + '\'' +
                ", avator='" + avator + '\'' +
                ", nickname='" + nickname + '\'' +
                ", mark_name='" + markName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly: four strings, then userId.
        dest.writeString(username);
        dest.writeString(avator);
        dest.writeString(nickname);
        dest.writeString(markName);
        dest.writeValue(userId);
    }
}
