/*
 * Fetches the caller's URL as a File and, after the base listener's own handling, passes it to
 * onSucceed. No status or content check is made, so subclasses get the file as received.
 */
package com.selritia.renrentong.action;

import com.selritia.renrentong.callback.Task;
import com.selritia.renrentong.callback.listener.ActionListener;

import java.io.File;

public class GetUrlFileAction extends ActionListener<File> {
	private String url;
	
	public GetUrlFileAction(String url, Task task) {
		super(task);
		this.url = url;
	}

	@Override
	public String getURL() {
		return url;
	}

	protected void onSucceed(File result) {
	}

	@Override
	protected final void onResponse(File response) {
		super.onResponse(response);
		onSucceed(response);
	}
}
