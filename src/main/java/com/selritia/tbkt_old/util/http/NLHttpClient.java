/*
 * Synchronous client whose failure hook returns the error's message and ignores the content
 * argument.
 */
package com.selritia.tbkt_old.util.http;

import com.loopj.android.http.SyncHttpClient;

/**
 * Http客户端
 */
public class NLHttpClient extends SyncHttpClient {
	@Override
	public String onRequestFailed(Throwable error, String content) {
		return error.getMessage();
	}
}
