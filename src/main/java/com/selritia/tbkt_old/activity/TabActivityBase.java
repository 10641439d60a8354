/*
 * Base for tab-based screens, registering each instance with ActivityTaskManager under its simple
 * class name. Subclasses supply tabs by overriding intTabData, and initUI turns the result into
 * TabHost entries whose tag and indicator label are the same string. Most hooks are left empty for
 * subclasses to fill: onClick, loadExtrasData, initActionBar, initData and errorReload.
 * ResponseHandler gives async HTTP callbacks a shared failure path that logs the error, asks the
 * action bar to reload and closes the progress dialog.
 */
package com.selritia.tbkt_old.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.ActivityTaskManager;
import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class TabActivityBase extends TabActivity implements View.OnClickListener,ActionBar.OnReloadListener {
	private final String TAG = "< TabActivityBase >";
	/** rootActivity **/
	protected Activity activity;
	/** 操作activity管理 **/
	protected ActivityTaskManager activityTaskManager;
	protected TabHost tabHost;
	protected ActionBar actionBar;
	/**
	 * Starts empty and is replaced by whatever intTabData returns; onDestroy clears it.
	 */
	private List<Tab> tabs = new ArrayList<Tab>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityTaskManager = ActivityTaskManager.getInstance();
		// The key is the runtime subclass's simple name, so a subclass named HomeTabs registers as
		// "HomeTabs".
		activityTaskManager.putActivity(getClass().getSimpleName(), this);
	}
	@Override
	public void onClick(View v) {
		
	}
	
	public void loadExtrasData() {
		
	}
	/**初始化ActionBar**/
	public void initActionBar(){
		
	}
	
	protected void initUI() {
		// The action bar is set up before the tab host is filled.
		initActionBar();
		initTabHost();
	}

	private void initTabHost() {
		tabHost = getTabHost();
		// Overriding subclasses must return a list here, because size() is called on the result;
		// an empty list adds no tabs.
		tabs = intTabData();
		if (tabs.size() > 0)
			tabSubmit();
	}
	
	public List<Tab> intTabData(){
		return null;
	}

	private void tabSubmit() {
		// Tabs are added in list order, so the first Tab becomes the host's first tab.
		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = tabs.get(i);
			String tag = tab.getTag();
			Intent intent = tab.getIntent();
			tabHost.addTab(buildTabSpec(tag, intent));
		}
	}
	
	public void initData(){
		
	}
	
	@Override
	public void errorReload() {

	}
	
	/** 打开请求服务的等待界面 **/
	protected void openProgressDialog() {
		// Uses the activity field as the dialog's context, and no code in this class sets that
		// field, so subclasses must assign it.
		Util.showDialogProgress(activity);
	}

	/** 关闭请求服务的等待界面 **/
	protected void closeProgressDialog() {
		Util.dismissDialogProgress();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tabs.clear();
	}
	
	
	/**
	 * Subclasses extend this for their requests and override onSuccess; an onFailure override
	 * should call super to keep the reload and dialog close.
	 */
	protected class ResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Logger.info(TAG, "错误提示:" + content);
			// actionBar is not assigned in this class, so subclasses that never set it skip the
			// reload.
			if (actionBar != null) 
				actionBar.doErrorReload();
			closeProgressDialog();
		}
	}

	private TabHost.TabSpec buildTabSpec(String tag, Intent intent) {
		// The tag doubles as the visible indicator text.
		return tabHost.newTabSpec(tag).setIndicator(tag).setContent(intent);
	}
	
	/**
	 * Pairs a tab's tag with the Intent whose activity fills that tab.
	 */
	public class Tab{
		private String tag;
		private Intent intent;
		public Tab(String tag,Intent intent){
			this.tag = tag;
			this.intent = intent;
		}
		public String getTag() {
			return tag;
		}
		public void setTag(String tag) {
			this.tag = tag;
		}
		public Intent getIntent() {
			return intent;
		}
		public void setIntent(Intent intent) {
			this.intent = intent;
		}
	}

}
