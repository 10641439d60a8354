/*
 * Base Activity that registers each instance with the shared ActivityTaskManager on creation and
 * offers empty hooks for subclasses: extras loading, UI and action bar setup, data setup and
 * reload after an error. It also wraps the shared progress dialog and provides two HTTP handler
 * bases whose failure callbacks log the response and close the dialog, with ResponseHandler also
 * putting the action bar into its error-reload state.
 */
package com.selritia.tbkt_old.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.selritia.common.util.ActivityTaskManager;
import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.app.MyApplication;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.widget.ActionBar;

/**
 * 
 * 原始Activity基类<br>
 * 此Acitity不支持IOC注解,不能使用注解注入
 * 
 */
public class ActivityBase extends Activity implements View.OnClickListener, ActionBar.OnReloadListener {

	protected ActivityTaskManager activityTaskManager;
	
	protected Activity activity;

	/**
	 * Content types a FileResponseHandler accepts, each compared with the whole Content-Type
	 * header; one type is listed twice.
	 */
	static String[] mAllowedContentTypes = new String[] {
		"image/jpeg", "image/png", "audio/mpeg", "audio/midi",
		"text/html ", "text/html", "image/gif",
		"application/octet-stream", "application/msword",
		"application/octet-stream"
	};
	
	protected MyApplication app;
	
	protected ActionBar actionBar;
	
	private final String TAG = "< ActivityBase >";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityTaskManager = ActivityTaskManager.getInstance();
		// Keyed by simple class name, so two open instances of one subclass share a key.
		activityTaskManager.putActivity(getClass().getSimpleName(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}
	
	public void loadExtrasData(){
		
	}

	/**
	 * An override that skips super also skips initActionBar.
	 */
	protected void initUI(){
		initActionBar();
	}
	
	public void initActionBar(){
		
	}
	
	public void initData(){
		
	}
	
	@Override
	public void errorReload() {
		
	}
	
	public void openProgressDialog(){
		// Uses the activity field rather than this; nothing in this class assigns that field.
		Util.showDialogProgress(activity);
	}
	
	protected void closeProgressDialog(){
		Util.dismissDialogProgress();
	}
	
	/**
	 * Non-static, so it reads the enclosing activity's TAG and dialog; on failure it leaves the
	 * action bar untouched.
	 */
	protected class FileResponseHandler extends BinaryHttpResponseHandler {
		
		public FileResponseHandler() {
			super(mAllowedContentTypes);
		}
		
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Logger.info(TAG, "错误提示:" + content);
			closeProgressDialog();
		}
	}
	
	public class ResponseHandler extends AsyncHttpResponseHandler {
		protected ResponseHandler() {
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Logger.info(TAG, "错误提示:" + content);
			// actionBar is not set in this class, so without a subclass assigning it only the
			// dialog is closed.
			if(actionBar!=null){
				actionBar.doErrorReload();
			}
			closeProgressDialog();
		}
	}
}
