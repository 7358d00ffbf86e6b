/*
 * Holds one row of the province and city table kept by greenDAO and can be passed between Android
 * components as a Parcelable. Its parcel form is the four fields in declaration order, and the
 * Parcel constructor must read them back in that same order.
 */
package com.ixmeza.wolan.profile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A province or city of the shipped list (CityDao), by its GB code. Provinces have parentCode
 * -1; a city's parentCode is its province's gbCode.
 */
@Entity
public class City implements Parcelable {

    /**
     * Left null on insert, SQLite assigns the row id and greenDAO writes it back into the entity.
     */
    @Id
    private Long id;
    private int gbCode;
    private String gbName;
    private int parentCode;

    public City(Long id, int gbCode, String gbName, int parentCode) {
        this.id = id;
        this.gbCode = gbCode;
        this.gbName = gbName;
        this.parentCode = parentCode;
    }

    public City() {
    }

    /**
     * Reads id, gbCode, gbName and parentCode in exactly the order writeToParcel writes them;
     * swapping two reads would shift every later value.
     */
    protected City(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        gbCode = in.readInt();
        gbName = in.readString();
        parentCode = in.readInt();
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getGbCode() {
        return gbCode;
    }

    public void setGbCode(int gbCode) {
        this.gbCode = gbCode;
    }

    public String getGbName() {
        return gbName;
    }

    public void setGbName(String gbName) {
        this.gbName = gbName;
    }

    public int getParentCode() {
        return parentCode;
    }

    public void setParentCode(int parentCode) {
        this.parentCode = parentCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the type, so a null id survives the round trip as null where writeLong
        // could not.
        dest.writeValue(id);
        dest.writeInt(gbCode);
        dest.writeString(gbName);
        dest.writeInt(parentCode);
    }
}
