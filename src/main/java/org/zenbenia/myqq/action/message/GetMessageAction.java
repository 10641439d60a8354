/*
 * Fetches one message from the message server by its id. It adds an "id" entry to the parent's
 * parameter map, and the action is typed with JSONObject.
 */
package org.zenbenia.myqq.action.message;

import java.util.Map;

import org.zenbenia.myqq.action.MessageServerAction;
import org.zenbenia.myqq.callback.Task;
import org.json.JSONObject;

public class GetMessageAction extends MessageServerAction<JSONObject> {

    private String id;

    public GetMessageAction(String id, Task task) {
        super(task);
        this.id = id;
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = super.getParams();
        // The id is sent as given, with no check for null or empty values.
        params.put("id", id);
        return params;
    }

    @Override
    public String getUrl() {
        return "http://192.168.9.18:10000/api/message/getMessage.do";
    }
}
