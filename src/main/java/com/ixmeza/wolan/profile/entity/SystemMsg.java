/*
 * A greenDAO row for one pushed system message: the owning member's id, the text, the arrival time
 * and an unread flag. PushReceiver fills all of these on arrival, setting the flag to true.
 */
package com.ixmeza.wolan.profile.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A system message kept for one member (SystemMsgDao); time is in milliseconds.
 */
@Entity
public class SystemMsg {

    /**
     * Null on insert lets SQLite assign the row id, which PushReceiver then uses as the
     * notification id.
     */
    @Id
    private Long id;
    /**
     * Ties the row to a member, so messages for different accounts can share one table.
     */
    private Long userId;
    private String content;
    /**
     * Primitive long, so an unset time is 0 rather than null.
     */
    private long time;
    private boolean isUnRead;

    public SystemMsg(Long id, Long userId, String content, long time, boolean isUnRead) {
        this.id = id;
        this.userId = userId;
        this.content = content;
        this.time = time;
        this.isUnRead = isUnRead;
    }

    public SystemMsg() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsUnRead() {
        return isUnRead;
    }

    public void setIsUnRead(boolean isUnRead) {
        this.isUnRead = isUnRead;
    }
}
