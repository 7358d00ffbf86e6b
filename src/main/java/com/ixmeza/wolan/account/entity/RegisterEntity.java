/*
 * Registration form posted as the request body of AccountApi.register. It holds a username, a code
 * and a password, plus a nested ProfileBean with profile details. Both classes implement
 * Parcelable so the form can travel between Android components. Each class has a writeToParcel and
 * a Parcel constructor that must list the fields in the same order; RegisterEntity delegates the
 * nested profile to ProfileBean's own CREATOR.
 */
package com.ixmeza.wolan.account.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RegisterEntity implements Parcelable {

    private String username;
    private String code;
    private String password;
    private ProfileBean profile;

    public RegisterEntity() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: username, code, password, profile.
     * Reordering either side shifts every later value.
     */
    protected RegisterEntity(Parcel in) {
        this.username = in.readString();
        this.code = in.readString();
        this.password = in.readString();
        // The ProfileBean class loader lets the Parcel rebuild the nested object through
        // ProfileBean.CREATOR. A profile written as null comes back as null.
        this.profile = in.readParcelable(ProfileBean.class.getClassLoader());
    }

    public String getCode() {
        return code;
    }

    public String getPassword() {
        return password;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public String getUsername() {
        return username;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Profile block of the form. It parcels itself so RegisterEntity can embed it with
     * writeParcelable and readParcelable.
     */
    public static class ProfileBean implements Parcelable {

        private int sex;
        private String avator;
        private String nickname;
        private int city_code;
        private String city_name;
        private List<Integer> hobbies;

        public ProfileBean() {
        }

        /**
         * Mirrors writeToParcel order: sex, avator, nickname, city_code, city_name, hobbies. Changing
         * one side without the other misreads every field after it.
         */
        protected ProfileBean(Parcel in) {
            this.sex = in.readInt();
            this.avator = in.readString();
            this.nickname = in.readString();
            this.city_code = in.readInt();
            this.city_name = in.readString();
            // readArrayList pairs with writeList below: each element is read back as a boxed
            // value, so the ints return as Integers. A list written as null comes back as null.
            this.hobbies = in.readArrayList(Integer.class.getClassLoader());
        }

        public String getAvator() {
            return avator;
        }

        public int getCity_code() {
            return city_code;
        }

        public String getCity_name() {
            return city_name;
        }

        public List<Integer> getHobbies() {
            return hobbies;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public void setAvator(String avator) {
            this.avator = avator;
        }

        public void setCity_code(int city_code) {
            this.city_code = city_code;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public void setHobbies(List<Integer> hobbies) {
            this.hobbies = hobbies;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are parcelled.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.sex);
            dest.writeString(this.avator);
            dest.writeString(this.nickname);
            dest.writeInt(this.city_code);
            dest.writeString(this.city_name);
            dest.writeList(this.hobbies);
        }

        /**
         * Android uses this static CREATOR to rebuild a ProfileBean, both here and when
         * RegisterEntity.readParcelable resolves the nested class.
         */
        public static final Parcelable.Creator<ProfileBean> CREATOR = new Parcelable.Creator<ProfileBean>() {
            @Override
            public ProfileBean createFromParcel(Parcel source) {
                return new ProfileBean(source);
            }

            @Override
            public ProfileBean[] newArray(int size) {
                return new ProfileBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeString(this.code);
        dest.writeString(this.password);
        dest.writeParcelable(this.profile, flags);
    }

    /**
     * Android needs a static CREATOR to rebuild a RegisterEntity from a Parcel; newArray only
     * allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<RegisterEntity> CREATOR = new Parcelable.Creator<RegisterEntity>() {
        @Override
        public RegisterEntity createFromParcel(Parcel source) {
            return new RegisterEntity(source);
        }

        @Override
        public RegisterEntity[] newArray(int size) {
            return new RegisterEntity[size];
        }
    };
}
