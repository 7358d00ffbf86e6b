/*
 * Plain data holder for one comment, with the author and addressee stored both as ids and as full
 * UserBean objects, and the replies under it kept as a list of Reply objects. It has only the
 * implicit no-argument constructor and bare accessors, so it does no checks, and every field stays
 * null or zero until its setter runs.
 */
package com.ixmeza.wolan.kuajie.entity;

import com.ixmeza.wolan.profile.entity.UserBean;

import java.util.List;

public class Comment{

    private int id;
    private int type;
    /**
     * Boxed Long, unlike the int ids in Reply, so a missing author or addressee id stays null
     * rather than reading as 0.
     */
    private Long user_id;
    private Long to_user_id;
    private String content;
    private String created_at;
    private String updated_at;
    private UserBean user;
    private UserBean to_user;
    private List<Reply> replys;

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getId() {
        return id;
    }

    public List<Reply> getReplys() {
        return replys;
    }

    public UserBean getTo_user() {
        return to_user;
    }

    public Long getTo_user_id() {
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

    public Long getUser_id() {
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

    public void setReplys(List<Reply> replys) {
        this.replys = replys;
    }

    public void setTo_user(UserBean to_user) {
        this.to_user = to_user;
    }

    public void setTo_user_id(Long to_user_id) {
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

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

}
