/*
 * Holds one chat message: a row identifier, a message id, the originating user id, the send time,
 * the content and three display flags. rowId, originalUserId and the three flags are fixed at
 * construction. id, send time and content have setters, so they can change after the object is
 * built.
 */
package org.zenbenia.myqq.model;

import java.util.Date;

public class Message {

    private long rowId;

    private String id;

    private String originalUserId;

    private Date sendTime;

    private String content;

    private boolean outward;

    private boolean showTime;

    private boolean showName;

    /**
     * Takes every field at once; it is the only way to set rowId, originalUserId, outward,
     * showTime and showName.
     */
    public Message(long rowId, String id, String originalUserId, Date sendTime, String content, boolean outward, boolean showTime, boolean showName) {
        this.rowId = rowId;
        this.id = id;
        this.originalUserId = originalUserId;
        this.sendTime = sendTime;
        this.content = content;
        this.outward = outward;
        this.showTime = showTime;
        this.showName = showName;
    }

    public long getRowId() {
        return rowId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOriginalUserId() {
        return originalUserId;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * outward, showTime and showName can only be read, so changing one needs a new Message.
     */
    public boolean isOutward() {
        return outward;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public boolean isShowName() {
        return showName;
    }

}
