/*
 * Serves both as the profile object inside UserBean and the update body, and as a greenDAO table
 * row. It can also travel between components as a Parcelable. introduction_images is stored in a
 * single text column through StringListConverter. Adding a field means adding it in the same
 * position to the Parcel constructor, to writeToParcel and to the all-field constructor. A
 * mismatch in parcel order or type corrupts every field read after it.
 */
package com.ixmeza.wolan.profile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.List;

/**
 * A member's profile as the server sends it, and the signed-in member's row in the local table
 * (UserDao).
 */
@Entity
public class User implements Parcelable {

    /**
     * Left null on insert, SQLite assigns the row id and greenDAO writes it back.
     */
    @Id
    private Long id;
    private String avator;
    private String nickname;
    /**
     * Primitive int, so when the value is never set it reads as 0, not null.
     */
    private int sex;
    private String introduction;
    private String pinyin;
    private String background;
    private String phone;
    /**
     * The column holds JSON array text; a null list is stored as a null column and read back as
     * null.
     */
    @Convert(converter = StringListConverter.class, columnType = String.class)
    private List<String> introduction_images;
    private String city_name;
    /**
     * Integer rather than int, so a missing city code can stay null; it is parcelled with
     * writeValue for that reason.
     */
    private Integer city_code;

    public User(Long id, String avator, String nickname, int sex, String introduction,
                String pinyin, String background, String phone, List<String> introduction_images,
                String city_name, Integer city_code) {
        this.id = id;
        this.avator = avator;
        this.nickname = nickname;
        this.sex = sex;
        this.introduction = introduction;
        this.pinyin = pinyin;
        this.background = background;
        this.phone = phone;
        this.introduction_images = introduction_images;
        this.city_name = city_name;
        this.city_code = city_code;
    }

    public User() {
    }

    /**
     * Reads in the order writeToParcel writes: id, avator, nickname, sex, introduction, pinyin,
     * background, phone, images, city_name, city_code.
     */
    protected User(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        avator = in.readString();
        nickname = in.readString();
        sex = in.readInt();
        introduction = in.readString();
        pinyin = in.readString();
        background = in.readString();
        phone = in.readString();
        // Pairs with writeStringList; a null list comes back null and an empty one comes back
        // empty.
        introduction_images = in.createStringArrayList();
        city_name = in.readString();
        // readValue with the Integer class loader restores a null city code as null instead of 0.
        city_code = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<String> getIntroduction_images() {
        return introduction_images;
    }

    public void setIntroduction_images(List<String> introduction_images) {
        this.introduction_images = introduction_images;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public Integer getCity_code() {
        return city_code;
    }

    public void setCity_code(Integer city_code) {
        this.city_code = city_code;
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
        // writeValue keeps a null id null; writeLong would not accept it.
        dest.writeValue(id);
        dest.writeString(avator);
        dest.writeString(nickname);
        dest.writeInt(sex);
        dest.writeString(introduction);
        dest.writeString(pinyin);
        dest.writeString(background);
        dest.writeString(phone);
        dest.writeStringList(introduction_images);
        dest.writeString(city_name);
        dest.writeValue(city_code);
    }
}
