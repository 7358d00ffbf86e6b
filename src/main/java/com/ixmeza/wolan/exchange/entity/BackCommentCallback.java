package com.ixmeza.wolan.exchange.entity;

import com.ixmeza.wolan.profile.entity.UserBean;

/**
 * One method passes a UserBean, the comment's position and id, and clickType.
 */
public interface BackCommentCallback {
    void setBackComment(UserBean toUser,int position,int commentId, int clickType);
}
