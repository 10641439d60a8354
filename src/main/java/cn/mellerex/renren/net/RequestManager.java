/*
 * Holds one Volley request queue for the whole process. It is created lazily from the application
 * context on the first request.
 */
package cn.mellerex.renren.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The part's one Volley queue.
 */
public class RequestManager {

	private static RequestQueue requestQueue;

	public static synchronized void addRequest(Request<?> request, Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// Tagging with the context lets all requests of one screen be cancelled together through
		// RequestQueue.cancelAll with that context.
		request.setTag(context);
		requestQueue.add(request);
	}
}
