/*
 * A BaseAction aimed at the live-stream endpoint, with JSON parsing and failure handling
 * inherited.
 */
package com.selritia.renrentong.action;

import com.selritia.renrentong.callback.Task;

public class GetLiveAction extends BaseAction {
	public GetLiveAction(Task task) {
		super(task);
	}

	@Override
	public String getURL() {
		return "http://app.school-portal.example/rrt-app/get-live";
	}
}
