/*
 * A BaseAction for the version-update endpoint, with the JSON status handling inherited.
 */
package com.selritia.renrentong.action;

import com.selritia.renrentong.callback.Task;

public class UpdateAction extends BaseAction {
	public UpdateAction(Task task) {
		super(task);
	}

	@Override
	public String getURL() {
		return "http://app.school-portal.example/rrt/versionUpdate";
	}
}
