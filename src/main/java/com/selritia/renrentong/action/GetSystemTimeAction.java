/*
 * A BaseAction for the system-time endpoint that also changes how network errors are reported.
 */
package com.selritia.renrentong.action;

import com.android.volley.VolleyError;
import com.selritia.renrentong.callback.Task;

public class GetSystemTimeAction extends BaseAction {
	public GetSystemTimeAction(Task task) {
		super(task);
	}

	/**
	 * A network error fails the task with a null message instead of the formatted text built by
	 * BaseAction.onFail.
	 */
	@Override
	protected void onErrorResponse(VolleyError error) {
		task.fail(null);
	}
	
	@Override
	public String getURL() {
		return "http://app.school-portal.example/rrt/getSystemTime";
	}
}
