/*
 * Plain data holder for a reply under a Comment, with the same shape as Comment but no nested
 * reply list, so replies go only one level deep. It has no checks and no Parcelable support, and
 * each field is set and read as-is.
 */
package com.ixmeza.wolan.kuajie.entity;

import com.ixmeza.wolan.profile.entity.UserBean;

public class Reply {

    private int id;
    private int type;
    /**
     * Ids here are primitive int while Comment uses Long, so a missing id reads as 0 and values
     * beyond the int range cannot be held.
     */
    private int user_id;
    private int to_user_id;
    private String content;
    private String created_at;
    private String updated_at;
    private UserBean user;
    private UserBean to_user;

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public UserBean getTo_user() {
        return to_user;
    }

    public int getTo_user_id() {
        return to_user_id;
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

    public int getUser_id() {
        return user_id;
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

    public void setTo_user(UserBean to_user) {
        this.to_user = to_user;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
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

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

}
