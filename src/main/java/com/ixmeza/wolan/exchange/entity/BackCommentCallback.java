package com.ixmeza.wolan.exchange.entity;

import com.ixmeza.wolan.profile.entity.UserBean;

/**
 * One method passes a UserBean, two separate counts and backParentIndex.
 */
public interface BackCommentCallback {
    void setBackComment(UserBean back_comment,int back_comment_count,int backCommentCount, int backParentIndex);
}
