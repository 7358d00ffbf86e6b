/*
 * Holds two lists of Hobby objects, one for followed and one for not-followed. The setters store
 * the given lists by reference, and both getters return null until set.
 */
package com.ixmeza.wolan.search.entity;

import java.util.ArrayList;

public class HobbyFollowInfo {

    private ArrayList<Hobby> follow;
    private ArrayList<Hobby> notfollow;

    public ArrayList<Hobby> getFollow() {
        return follow;
    }

    public ArrayList<Hobby> getNotfollow() {
        return notfollow;
    }

    public void setFollow(ArrayList<Hobby> follow) {
        this.follow = follow;
    }

    public void setNotfollow(ArrayList<Hobby> notfollow) {
        this.notfollow = notfollow;
    }
}
