/*
 * Turns a JSON string response into a result. A "status" equal to HTTP 200 passes the "data"
 * object to onSucceed, and any other status goes to onFail with the "error" text. Subclasses give
 * only the URL and override these hooks.
 */
package com.selritia.renrentong.action;

import com.selritia.renrentong.callback.Task;
import com.selritia.renrentong.callback.listener.ActionListener;
import com.selritia.renrentong.constant.ResultState;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAction extends ActionListener<String> {
	protected BaseAction(Task task) {
		super(task);
	}

	@Override
	protected final void onResponse(String response) {
		try {
			super.onResponse(response);
			JSONObject jObject = new JSONObject(response);
			int status = jObject.getInt("status");
			
			if (status == HttpURLConnection.HTTP_OK)
				onSucceed(jObject.getJSONObject("data"));
			else
				onFail(status, jObject.getString("error"));
		} catch (JSONException e) {
			// A malformed body, a missing key, or a JSONException thrown from a subclass's
			// onSucceed all end here as DATA_ERROR.
			onFail(ResultState.DATA_ERROR, e.toString());
		}
	}
	
	protected void onSucceed(JSONObject data) throws JSONException {
	}
	
	protected void onFail(int state, String error) {
		if (task != null)
			task.fail(String.format("%s：%s", ResultState.convert(state), error));
	}
}
