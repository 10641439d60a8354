/*
 * Requests one user's details from the authorize server. It writes the user id into the nested
 * "request" JSON object that the parent's parameter map carries, under the getUserInfo command.
 */
package org.zenbenia.myqq.action.authorize;

import java.util.Map;

import org.zenbenia.myqq.action.AuthorizeServerAction;
import org.zenbenia.myqq.callback.Task;
import org.zenbenia.myqq.constant.enumeration.CMDs;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoAction extends AuthorizeServerAction {

    private long userId;

    public GetUserInfoAction(long userId, Task task) {
        super(CMDs.getUserInfo, task);
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10/jxpt/mobile/action.ashx";
    }

    @Override
    public Map<String, Object> getParams() {
        try {
            Map<String, Object> params = super.getParams();
            JSONObject request = (JSONObject) params.get("request");
            // The long id goes into the JSON object as a number, not a string.
            request.put("UserId", userId);
            return params;
        } catch (JSONException e) {
            // The checked JSONException from put is wrapped because getParams declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }
}
