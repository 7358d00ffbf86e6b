package com.ixmeza.wolan.exchange.entity;

/**
 * One method passes the support, neutral and oppose counts.
 */
public interface BackCommentCountCallback {
    void setBackCommentCount(int supportCount, int neutralCount,int opposeCount);
}
