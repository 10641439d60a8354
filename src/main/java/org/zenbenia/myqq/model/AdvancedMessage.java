/*
 * Message that also holds a receiverType and receiverValue string, both settable after
 * construction.
 */
package org.zenbenia.myqq.model;

import java.util.Date;

public class AdvancedMessage extends Message {

    private String receiverType;

    private String receiverValue;

    /**
     * Passes the first eight arguments to the Message constructor unchanged and stores the last
     * two as given.
     */
    public AdvancedMessage(long rowId, String id, String originalUserId, Date sendTime, String content, boolean outward, boolean showTime, boolean showName, String receiverType, String receiverValue) {
        super(rowId, id, originalUserId, sendTime, content, outward, showTime, showName);
        this.receiverType = receiverType;
        this.receiverValue = receiverValue;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public void setReceiverType(String receiverType) {
        this.receiverType = receiverType;
    }

    public String getReceiverValue() {
        return receiverValue;
    }

    public void setReceiverValue(String receiverValue) {
        this.receiverValue = receiverValue;
    }

}
