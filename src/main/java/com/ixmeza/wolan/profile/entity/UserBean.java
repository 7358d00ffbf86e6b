/*
 * Nests a User profile, a RemarkName and a list of Hobby certifications, each written through its
 * own Parcelable code, so the parcel formats of those classes must stay in step with this one.
 * Identity rests on id alone: equals and hashCode ignore every other field. Lists and sets
 * therefore treat two beans for one member as the same even when their profiles differ. Because
 * equals checks instanceof, a HomePageBean equals a UserBean with the same id.
 */
package com.ixmeza.wolan.profile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmeza.wolan.search.entity.Hobby;

import java.util.List;

/**
 * A member as lists and details send it: the account (id, username, email), the profile, the
 * signed-in member's remark for it and its certified hobbies. Two beans with the same id are
 * equal.
 */
public class UserBean implements Parcelable {

    private Long id;
    private String username;
    private String email;
    private User profile;
    private RemarkName remark_name;
    private List<Hobby> certifications;

    public UserBean() {
    }

    protected UserBean(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        username = in.readString();
        email = in.readString();
        // readParcelable uses User's class loader; a profile written as null comes back null.
        profile = in.readParcelable(User.class.getClassLoader());
        remark_name = in.readParcelable(RemarkName.class.getClassLoader());
        // Rebuilds each entry through Hobby.CREATOR, so an ExpandableBean written here comes back
        // as a plain Hobby. A list written as null comes back null.
        certifications = in.createTypedArrayList(Hobby.CREATOR);
    }

    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public User getProfile() {
        return profile;
    }

    public void setProfile(User profile) {
        this.profile = profile;
    }

    public RemarkName getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(RemarkName remark_name) {
        this.remark_name = remark_name;
    }

    public List<Hobby> getCertifications() {
        return certifications;
    }

    public void setCertifications(List<Hobby> certifications) {
        this.certifications = certifications;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserBean)) return false;
        UserBean other = (UserBean) o;
        // Beans with ids 5 and 5 are equal whatever their usernames; two beans with null ids are
        // also equal.
        return id != null ? id.equals(other.id) : other.id == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0, and equal ids give equal hashes.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same field order as the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeParcelable(profile, flags);
        dest.writeParcelable(remark_name, flags);
        dest.writeTypedList(certifications);
    }
}
