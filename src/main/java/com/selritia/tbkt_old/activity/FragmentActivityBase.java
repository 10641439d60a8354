/*
 * FragmentActivity counterpart of the plain activity base: onCreate registers the instance with
 * the ActivityTaskManager singleton under its simple class name, the setup hooks are empty for
 * subclasses to override, and initUI only forwards to initActionBar. Progress dialog calls go
 * through Util, and the two inner HTTP handlers log failures and close that dialog, with
 * ResponseHandler also asking the action bar, when present, to show its error-reload state.
 */
package com.selritia.tbkt_old.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
 * 原始FragmentActivity基类<br>
 * 此FragmentActivity不支持IOC注解,不能使用注解注入
 * 
 *
 */
public class FragmentActivityBase extends FragmentActivity implements View.OnClickListener, ActionBar.OnReloadListener {

	protected ActivityTaskManager activityTaskManager;
	
	protected Activity activity;
	
	/**
	 * Content types a FileResponseHandler accepts, each compared with the whole Content-Type
	 * header.
	 */
	static String[] mAllowedContentTypes = new String[]{"image/jpeg",
            "image/png", "audio/mpeg", "audio/midi","text/html ","text/html",
            "image/gif","application/octet-stream","application/msword","application/octet-stream"};
	
	protected MyApplication app;
	
	protected ActionBar actionBar;
			
	private final String TAG = "< FragmentActivityBase >";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityTaskManager = ActivityTaskManager.getInstance();
		// Two instances of the same subclass register under the same name.
		activityTaskManager.putActivity(getClass().getSimpleName(), this);
	}
	
	@Override
	public void onClick(View v) {

	}
	
	public void loadExtrasData(){
		
	}

	protected void initUI(){
		initActionBar();
	}
	
	public void initActionBar(){
		
	}
	
	/**
	 * 数据初始方法
	 */
	public void initData(){
		
	}
	
	@Override
	public void errorReload() {
		
	}
	
	protected void openProgressDialog(){
		// Passes the activity field rather than this; the field is not assigned in this class.
		Util.showDialogProgress(activity);
	}
	
	protected void closeProgressDialog(){
		Util.dismissDialogProgress();
	}
	
	/**
	 * Hands the allowed content types to BinaryHttpResponseHandler, which uses them to accept or
	 * reject a binary response.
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
			// Skipped when no action bar was assigned; the dialog is closed either way.
			if(actionBar!=null){
				actionBar.doErrorReload();
			}
			closeProgressDialog();
		}
	}
}
