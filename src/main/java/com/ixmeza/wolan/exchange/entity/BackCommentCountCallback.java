package com.ixmeza.wolan.exchange.entity;

/**
 * One method passes a count along with backParentIndex and commentIndex.
 */
public interface BackCommentCountCallback {
    void setBackCommentCount(int backCommentCount, int backParentIndex,int commentIndex);
}
