/*
 * Sends a notice. Sender, receiver and extra fields come from the shared send-message parameters,
 * and this class adds the notice endpoint and a "content" text entry.
 */
package org.zenbenia.myqq.action.message;

import java.util.Map;

import org.zenbenia.myqq.callback.Task;

public class SendNoticeAction extends SendMessageAction {

    private String content;

    public SendNoticeAction(String title, String content, String sendUserAlias, String sendUserId, String sendUserName, String receiverType, String[] receiverValues, String[] receiverIds, String[] receiverNames, String[] extraKeys, Object[] extraValues, Task task) {
        super(title, sendUserAlias, sendUserId, sendUserName, receiverType, receiverValues, receiverIds, receiverNames, extraKeys, extraValues, task);
        this.content = content;
    }

    @Override
    public String getUrl() {
        return "http://192.168.9.18:10000/api/message/sendNotice.do";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = super.getParams();
        // Added after super.getParams() runs, so "content" sits in the same map as the shared
        // keys.
        params.put("content", this.content);
        return params;
    }
}
