package com.ixmeza.wolan.profile.entity;

/**
 * A member's page: the member (a UserBean) with its follow counts and whether the signed-in
 * member follows it.
 */
public class HomePageBean extends UserBean {

    private int followers_count;
    private int followings_count;
    private boolean followed;

    public int getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }

    public int getFollowings_count() {
        return followings_count;
    }

    public void setFollowings_count(int followings_count) {
        this.followings_count = followings_count;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
