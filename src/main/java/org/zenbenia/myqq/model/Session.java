/*
 * Serializable row for one conversation. It holds the newest message's row id, the talker type and
 * id, the send time, the display text, whether this user sent that message, and the unread count.
 * SessionListFragment creates one per conversation and updates them in place through the setters.
 */
package org.zenbenia.myqq.model;

import java.io.Serializable;
import java.util.Date;

public class Session implements Serializable {

    /**
     * Row id of the newest message. onMessageRead compares ids to keep read sessions ordered.
     */
    private long id;

    /**
     * Together with talkerId, identifies the conversation when broadcasts are matched to sessions.
     */
    private int talkerType;

    private String talkerId;

    private Date sendTime;

    private String lastContent;

    private boolean outward;

    /**
     * Zero places the session in the read part of SessionListFragment's list; any other value
     * places it in the unread part.
     */
    private int unreadMessagesCount;

    public Session(long id, int talkerType, String talkerId, Date sendTime, String lastContent, boolean outward, int unreadMessagesCount) {
        this.id = id;
        this.talkerType = talkerType;
        this.talkerId = talkerId;
        this.sendTime = sendTime;
        this.lastContent = lastContent;
        this.outward = outward;
        this.unreadMessagesCount = unreadMessagesCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTalkerType() {
        return talkerType;
    }

    public void setTalkerType(int talkerType) {
        this.talkerType = talkerType;
    }

    public String getTalkerId() {
        return talkerId;
    }

    public void setTalkerId(String talkerId) {
        this.talkerId = talkerId;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public boolean isOutward() {
        return outward;
    }

    public void setOutward(boolean outward) {
        this.outward = outward;
    }

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public void setUnreadMessagesCount(int unreadMessagesCount) {
        this.unreadMessagesCount = unreadMessagesCount;
    }

}
