/*
 * Lets the user edit course filter settings in a FilterView set to setting mode, with clear and
 * save buttons handled in onClick. Save stores the filter, then shows a dialog 60% of the window
 * wide. A message delayed by 1200 ms then closes that dialog and finishes the activity. The back
 * key and the action bar's left button both call filterView.cancel. onResume records the window
 * size in static fields that the dialog reads.
 */
package com.selritia.tbkt_old.activity.practice;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.filterview.FilterView;

/**
 * 课程选择
 */
public class CustomChoiseActivity extends ActivityBase {
	private FilterView filterView;
	private Button btn_clear;					// 清空
	private Button btn_save;					// 保存
	/**
	 * Static, so shared by all instances. onResume sets them before any click can arrive, so the
	 * dialog width is known when save is tapped.
	 */
	private static int mWindowWidth,mWindowHeight;
	private Dialog sdialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customchoiceactivity_main);
		activity=this;
		initUI();
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		filterView=(FilterView) findViewById(R.id.customchoise_filterview);
		filterView.setMode(FilterView.MODE_SETTING);
		
		btn_clear=(Button) findViewById(R.id.filterview_btn_clear);
		btn_save=(Button) findViewById(R.id.filterview_btn_save);
		// The activity itself handles both buttons in onClick.
		btn_clear.setOnClickListener(this);
        btn_save.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWindowWidth = dm.widthPixels;
		mWindowHeight = dm.heightPixels;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.filterview_btn_clear) {//清空
		  filterView.clear();
		}else if(v.getId()==R.id.filterview_btn_save){ //保存
		  filterView.save();
		  initDialogSuceece();
		}
	}
	
	@Override
	public void initActionBar() {
		actionBar=new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("课程设置"));
		actionBar.setOnLeftViewClicklistener(new ActionBar.OnLeftClicklistener() {
			
			@Override
			public void click() {
				filterView.cancel();
			}
		});
	}
	
	/**
	 * Message 1 comes only from initDialogSuceece. The page finishes only if the dialog is still
	 * showing, so if it was dismissed earlier the page stays open.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (sdialog!=null&&sdialog.isShowing()) {
					sdialog.dismiss();
					finish();
				}
				break;

			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	
 	
	private void initDialogSuceece(){
		sdialog = new Dialog(activity,R.style.dialog_publish_style);
		LayoutInflater mInflater = LayoutInflater.from(activity);
		View rootView= mInflater.inflate(R.layout.choice_dialog, null);
		sdialog.setContentView(rootView);
		WindowManager.LayoutParams layoutParams = sdialog.getWindow().getAttributes();
		// For example, a window 1080 px wide gives a 648 px dialog.
		layoutParams.width = (int) (0.6*mWindowWidth);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.CENTER;
		sdialog.getWindow().setAttributes(layoutParams);
		sdialog.show();
		// closes the dialog and the page after a short delay
		mHandler.sendEmptyMessageDelayed(1, 1200);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// cancel runs before super, which then handles the back key as usual.
			filterView.cancel();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
