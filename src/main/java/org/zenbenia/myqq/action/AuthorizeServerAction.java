/*
 * Base for commands to the authorization server: getParams adds a JSON "request" object carrying
 * the command code, and the response handler parses the reply. A ResultState of 1 sends the whole
 * reply to onSucceed; any other state goes to onFail, which by default fails the task with the
 * reply's Name.
 */
package org.zenbenia.myqq.action;

import com.android.volley.ParseError;

import java.util.Map;

import org.zenbenia.myqq.callback.Task;
import org.zenbenia.myqq.callback.listener.ActionListener;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthorizeServerAction extends ActionListener<String> {

    private int cmd;

    protected AuthorizeServerAction(int cmd, Task task) {
        super(task);
        this.cmd = cmd;
    }

    @Override
    public Map<String, Object> getParams() {
        try {
            Map<String, Object> params = super.getParams();
            JSONObject request = new JSONObject();
            request.put("CMD", cmd);
            params.put("request", request);
            return params;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    protected void onSucceed(JSONObject data) throws JSONException { }

    protected void onFail(int cmd, int resultState, String name) {
        if (task != null) {
            task.fail(name);
        }
    }

    @Override
    protected final void onResponse(String response) {
        // Base handling runs before the reply is parsed.
        super.onResponse(response);
        try {
            JSONObject result = new JSONObject(response);
            if (result.getInt("ResultState") == 1) {
                onSucceed(result);
            } else {
                onFail(result.getInt("CMD"), result.getInt("ResultState"), result.getString("Name"));
            }
        } catch (JSONException e) {
            // Malformed JSON, a missing field, or a JSONException from onSucceed is reported as a
            // Volley ParseError.
            onErrorResponse(new ParseError(e));
        }
    }

}
