/*
 * Sends an account and password to the authorize server's login endpoint under the login command.
 * Both are written into the nested "request" JSON object taken from the parent's parameter map.
 */
package org.zenbenia.myqq.action.authorize;

import java.util.Map;

import org.zenbenia.myqq.action.AuthorizeServerAction;
import org.zenbenia.myqq.callback.Task;
import org.zenbenia.myqq.constant.enumeration.CMDs;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAction extends AuthorizeServerAction {

    private String account;
    private String password;

    public LoginAction(String account, String password, Task task) {
        super(CMDs.login, task);
        this.account = account;
        this.password = password;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10/jxpt/mobile/login.ashx";
    }

    @Override
    public Map<String, Object> getParams() {
        try {
            Map<String, Object> params = super.getParams();
            // The cast expects the parent's map to hold a JSONObject under "request". That object
            // is changed in place, so returning params carries the new fields with it.
            JSONObject request = (JSONObject) params.get("request");
            request.put("Account", account);
            // The password is put into the request exactly as given.
            request.put("Password", password);
            return params;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
