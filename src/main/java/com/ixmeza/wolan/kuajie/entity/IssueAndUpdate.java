/*
 * Holds the data submitted for a post: text fields, amounts, hobby ids, ids of users to mention
 * and image names. It is a Parcelable so it can be passed between Android components.
 * writeToParcel writes the twelve fields in one fixed order, and the Parcel constructor behind
 * CREATOR reads them back in that same order, so the two must always change together. Unlike
 * KuaJie, related users and hobbies are kept only as ids.
 */
package com.ixmeza.wolan.kuajie.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IssueAndUpdate implements Parcelable{

    private String title;// 标题
    private String content;// 提交的内容
    private Integer banner_id;// 跨界标识
    private String  link;// 链接
    private String schedule;// 进度条中的文字
    private int investment;// 集资额
    private int price;// 发起价格
    private String milestone;// 第一个里程碑描述
    private int state; // 代表声明
    private List<Integer> hobbies; //爱好id数组
    private List<Long> ats; // 用来艾特别人
    private List<String> images; //图片名数组

    public IssueAndUpdate() {
    }

    /**
     * Reads fields strictly in the order writeToParcel wrote them, because a Parcel carries no
     * field names. If investment and price were swapped on one side only, the read would still get
     * two ints but would silently exchange them.
     */
    protected IssueAndUpdate(Parcel in) {
        title = in.readString();
        content = in.readString();
        // readValue pairs with writeValue so that a null banner_id survives the round trip, which
        // readInt could not represent.
        banner_id = (Integer) in.readValue(Integer.class.getClassLoader());
        link = in.readString();
        schedule = in.readString();
        investment = in.readInt();
        price = in.readInt();
        milestone = in.readString();
        state = in.readInt();
        // The lists are created here and then filled by readList, so hobbies and ats are never
        // null after unparceling, even if they were null when written.
        hobbies = new ArrayList<Integer>();
        in.readList(hobbies, Integer.class.getClassLoader());
        ats = new ArrayList<Long>();
        in.readList(ats, Long.class.getClassLoader());
        // images instead comes from createStringArrayList, which returns null when a null list was
        // written.
        images = in.createStringArrayList();
    }

    public static final Creator<IssueAndUpdate> CREATOR = new Creator<IssueAndUpdate>() {
        @Override
        public IssueAndUpdate createFromParcel(Parcel in) {
            return new IssueAndUpdate(in);
        }

        @Override
        public IssueAndUpdate[] newArray(int size) {
            return new IssueAndUpdate[size];
        }
    };

    public List<Long> getAts() {
        return ats;
    }

    public Integer getBanner_id() {
        return banner_id;
    }

    public String getContent() {
        return content;
    }

    public List<Integer> getHobbies() {
        return hobbies;
    }

    public List<String> getImages() {
        return images;
    }

    public int getInvestment() {
        return investment;
    }

    public String getLink() {
        return link;
    }

    public String getMilestone() {
        return milestone;
    }

    public int getPrice() {
        return price;
    }

    public String getSchedule() {
        return schedule;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public void setAts(List<Long> ats) {
        this.ats = ats;
    }

    public void setBanner_id(Integer banner_id) {
        this.banner_id = banner_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHobbies(List<Integer> hobbies) {
        this.hobbies = hobbies;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setInvestment(int investment) {
        this.investment = investment;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMilestone(String milestone) {
        this.milestone = milestone;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeValue(banner_id);
        dest.writeString(link);
        dest.writeString(schedule);
        dest.writeInt(investment);
        dest.writeInt(price);
        dest.writeString(milestone);
        dest.writeInt(state);
        dest.writeList(hobbies);
        dest.writeList(ats);
        dest.writeStringList(images);
    }
}
