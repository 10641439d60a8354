/*
 * Sends a voice file as a message. All sender, receiver and extra fields travel in the shared
 * send-message parameters, and this class adds the voice endpoint and the file.
 */
package org.zenbenia.myqq.action.message;

import java.io.File;
import java.util.Map;

import org.zenbenia.myqq.callback.Task;

public class SendVoiceMessageAction extends SendMessageAction {

    private File file;

    public SendVoiceMessageAction(String title, File file, String sendUserAlias, String sendUserId, String sendUserName, String receiverType, String[] receiverValues, String[] receiverIds, String[] receiverNames, String[] extraKeys, Object[] extraValues, Task task) {
        super(title, sendUserAlias, sendUserId, sendUserName, receiverType, receiverValues, receiverIds, receiverNames, extraKeys, extraValues, task);
        this.file = file;
    }

    @Override
    public String getUrl() {
        return "http://192.168.9.18:10000/api/message/sendVoice.do";
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = super.getParams();
        // As in the image action, the single file is wrapped in a one-element File array under
        // "file".
        params.put("file", new File[]{file});
        return params;
    }
}
