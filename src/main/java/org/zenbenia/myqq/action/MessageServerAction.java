/*
 * Base for message server calls: a reply with status 200 passes its "data" value to onSucceed as
 * T; any other status goes to onFail, which by default fails the task with the reply's message.
 */
package org.zenbenia.myqq.action;

import com.android.volley.ParseError;

import org.zenbenia.myqq.callback.Task;
import org.zenbenia.myqq.callback.listener.ActionListener;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageServerAction<T> extends ActionListener<String> {

    protected MessageServerAction(Task task) {
        super(task);
    }

    protected void onSucceed(T data) throws JSONException { }

    protected void onFail(int status, String message) {
        if (task != null) {
            task.fail(message);
        }
    }

    @Override
    protected final void onResponse(String response) {
        super.onResponse(response);
        try {
            JSONObject result = new JSONObject(response);
            if (result.getInt("status") == 200) {
                // The cast to T is unchecked, so a T that does not match the JSON type of "data"
                // fails only inside the subclass's onSucceed.
                onSucceed((T) result.get("data"));
            } else {
                onFail(result.getInt("status"), result.getString("message"));
            }
        } catch (JSONException e) {
            onErrorResponse(new ParseError(e));
        }
    }

}
