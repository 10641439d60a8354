/*
 * Fetches the caller's URL as a Bitmap and, after the base listener's own handling, passes it to
 * onSucceed. Unlike BaseAction, no JSON or status check is made.
 */
package com.selritia.renrentong.action;

import android.graphics.Bitmap;

import com.selritia.renrentong.callback.Task;
import com.selritia.renrentong.callback.listener.ActionListener;

public class GetUrlImageAction extends ActionListener<Bitmap> {
	private String url;
	
	public GetUrlImageAction(String url, Task task) {
		super(task);
		this.url = url;
	}

	@Override
	public String getURL() {
		return url;
	}

	protected void onSucceed(Bitmap result) {
	}

	@Override
	protected final void onResponse(Bitmap response) {
		super.onResponse(response);
		onSucceed(response);
	}
}
