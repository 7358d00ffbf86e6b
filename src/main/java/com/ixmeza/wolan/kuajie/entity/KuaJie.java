/*
 * Full post record: the post's own text and amounts, its support, oppose, partake and comment
 * counters, and nested objects for the poster, mentioned users, banner, hobbies, images and likes.
 * It is Parcelable so a whole post, nested objects included, can be passed between Android
 * components. writeToParcel emits 24 values in a fixed order, and the Parcel constructor behind
 * CREATOR reads them in that same order. Single nested objects go through
 * writeParcelable/readParcelable and lists through writeTypedList/createTypedArrayList, so
 * UserBean, KuaJieBanner, Hobby, Images and LikesCount each need a CREATOR.
 */
package com.ixmeza.wolan.kuajie.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.search.entity.Hobby;

import java.util.List;

public class KuaJie implements Parcelable{

    private int id;
    private long user_id;
    private String title;
    /**
     * banner_id is the bare id and banner is the full object. Both are carried separately, and
     * nothing here keeps them consistent.
     */
    private Integer banner_id;
    private int state;
    private String content; // 提交的内容
    private String link;// 链接
    private String schedule;// 进度条中的文字
    private int investment;// 集资额
    private int price;// 发起价格
    private String milestone;// 第一个里程碑描述
    private int support_count;
    private int oppose_count;
    private int partake_count;
    private int comment_count;
    private int status;
    private String created_at;
    private String updated_at;
    private UserBean user;// 发起人信息
    /**
     * Mentioned users are full UserBean objects here, whereas IssueAndUpdate carries them only as
     * Long ids.
     */
    private List<UserBean> ats; // 用来艾特别人
    private KuaJieBanner banner;
    private List<Hobby> hobbies; //爱好列表
    private List<Images> images; //图片列表
    private List<LikesCount> likes_count; //点赞列表


    public KuaJie(){

    }

    /**
     * Each read must match the write at the same position in writeToParcel. For example, the ints
     * from support_count through status are read back to back, so swapping two writes would not
     * fail but would put oppose counts into support_count.
     */
    protected KuaJie(Parcel in) {
        id = in.readInt();
        user_id = in.readLong();
        title = in.readString();
        // readValue returns null when null was written, which keeps an absent banner id distinct
        // from 0.
        banner_id = (Integer) in.readValue(Integer.class.getClassLoader());
        state = in.readInt();
        content = in.readString();
        link = in.readString();
        schedule = in.readString();
        investment = in.readInt();
        price = in.readInt();
        milestone = in.readString();
        support_count = in.readInt();
        oppose_count = in.readInt();
        partake_count = in.readInt();
        comment_count = in.readInt();
        status = in.readInt();
        created_at = in.readString();
        updated_at = in.readString();
        // readParcelable needs a class loader that can find UserBean's CREATOR, and a null user
        // written by writeParcelable comes back as null.
        user = in.readParcelable(UserBean.class.getClassLoader());
        // createTypedArrayList builds each element with the given CREATOR and returns null if a
        // null list was written. Callers of getAts, getHobbies, getImages and getLikes_count must
        // therefore allow null.
        ats = in.createTypedArrayList(UserBean.CREATOR);
        banner = in.readParcelable(KuaJieBanner.class.getClassLoader());
        hobbies = in.createTypedArrayList(Hobby.CREATOR);
        images = in.createTypedArrayList(Images.CREATOR);
        likes_count = in.createTypedArrayList(LikesCount.CREATOR);
    }

    public static final Creator<KuaJie> CREATOR = new Creator<KuaJie>() {
        @Override
        public KuaJie createFromParcel(Parcel in) {
            return new KuaJie(in);
        }

        @Override
        public KuaJie[] newArray(int size) {
            return new KuaJie[size];
        }
    };

    public List<UserBean> getAts() {
        return ats;
    }

    public Integer getBanner_id() {
        return banner_id;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public List<Hobby> getHobbies() {
        return hobbies;
    }

    public int getId() {
        return id;
    }

    public List<Images> getImages() {
        return images;
    }

    public int getInvestment() {
        return investment;
    }

    public KuaJieBanner getKuaJieBanner() {
        return banner;
    }

    public List<LikesCount> getLikes_count() {
        return likes_count;
    }

    public String getLink() {
        return link;
    }

    public String getMilestone() {
        return milestone;
    }

    public int getOppose_count() {
        return oppose_count;
    }

    public int getPartake_count() {
        return partake_count;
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

    public int getStatus() {
        return status;
    }

    public int getSupport_count() {
        return support_count;
    }

    public String getTitle() {
        return title;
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

    public void setBanner_id(Integer banner_id) {
        this.banner_id = banner_id;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setHobbies(List<Hobby> hobbies) {
        this.hobbies = hobbies;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(List<Images> images) {
        this.images = images;
    }

    public void setInvestment(int investment) {
        this.investment = investment;
    }

    public void setKuaJieBanner(KuaJieBanner banner) {
        this.banner = banner;
    }

    public void setLikes_count(List<LikesCount> likes_count) {
        this.likes_count = likes_count;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMilestone(String milestone) {
        this.milestone = milestone;
    }

    public void setOppose_count(int oppose_count) {
        this.oppose_count = oppose_count;
    }

    public void setPartake_count(int partake_count) {
        this.partake_count = partake_count;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSupport_count(int support_count) {
        this.support_count = support_count;
    }

    public void setTitle(String title) {
        this.title = title;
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(user_id);
        dest.writeString(title);
        dest.writeValue(banner_id);
        dest.writeInt(state);
        dest.writeString(content);
        dest.writeString(link);
        dest.writeString(schedule);
        dest.writeInt(investment);
        dest.writeInt(price);
        dest.writeString(milestone);
        dest.writeInt(support_count);
        dest.writeInt(oppose_count);
        dest.writeInt(partake_count);
        dest.writeInt(comment_count);
        dest.writeInt(status);
        dest.writeString(created_at);
        dest.writeString(updated_at);
        // writeParcelable also records the object's class name so that readParcelable can find the
        // matching CREATOR.
        dest.writeParcelable(user, flags);
        // writeTypedList writes -1 for a null list and otherwise writes the size followed by each
        // element, which createTypedArrayList reverses.
        dest.writeTypedList(ats);
        dest.writeParcelable(banner, flags);
        dest.writeTypedList(hobbies);
        dest.writeTypedList(images);
        dest.writeTypedList(likes_count);
    }
}
