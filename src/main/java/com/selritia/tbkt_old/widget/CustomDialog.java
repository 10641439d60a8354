/*
 * Builds and shows a dialog from one shared layout with a header that holds a title, a body that
 * hosts a view supplied by the caller, and a button row with a positive button and a cancel
 * button. Each section and each button is shown only when its int flag equals 1, and any other
 * value hides it. The width is the screen width reported by MyApplication multiplied by a factor.
 * Each call to initCustomDialog creates a new Dialog and replaces the stored one, which
 * closedialog later dismisses.
 */
package com.selritia.tbkt_old.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.app.MyApplication;

public class CustomDialog
{
	private Context 	mContext;
	private Dialog 		dialog;

	public CustomDialog(Context context)
	{
		mContext = context;
	}

	/**
	 * A flag of 1 means show; for example, flags 1,1,1,1,0 with multiple 0.8 show the header, the
	 * body and only the positive button at 80 percent of the screen width.
	 */
	public void initCustomDialog(int ll_headtag,// 是否显示顶部的头布局
			int ll_bodytag,// 是否显示中间布局
			int ll_buttontag,// 是否显示 底部按钮布局
			int btn_positivetag,// 是否显示 Positive 按钮
			int btn_negativetag,//是否显示 negative 按钮,默认的点击事件是 取消
			double multiple,//对话框宽度占屏幕宽度的倍数
			String title_name,//头布局的Title
			View view,//中间布局的视图
			String btn_positive_name,//positive 按钮的名字
			final positiveOnClick poClick)// 回调函数
	{
		dialog = new Dialog(mContext, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_content_view);

		// 1. 内容部分...
		LinearLayout ll_dialog = (LinearLayout) dialog.findViewById(R.id.ll_dialog);
		android.widget.LinearLayout.LayoutParams LP_ll_dialog = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		// The cast truncates; for example, a 1080-pixel screen with multiple 0.85 gives 918.
		LP_ll_dialog.width = (int) (MyApplication.getInstance().getScreenWidth()*multiple);
		LP_ll_dialog.height = LayoutParams.WRAP_CONTENT;
		LP_ll_dialog.gravity = Gravity.CENTER;
		ll_dialog.setLayoutParams(LP_ll_dialog);

		// 2. 顶部布局
		// --显示隐藏
		LinearLayout ll_dialog_head =  (LinearLayout) dialog.findViewById(R.id.ll_dialog_head);
		View view1_dialog_line= (View) dialog.findViewById(R.id.view1_dialog_line);
		// The divider under the header starts visible and is hidden only together with the header.
		view1_dialog_line.setVisibility(View.VISIBLE);
		if(ll_headtag==1)
		{
			ll_dialog_head.setVisibility(View.VISIBLE);
			// Title
			TextView txt_title = (TextView) ll_dialog_head.findViewById(R.id.tv_dialog_head_title);
			txt_title.setText(title_name);
		}
		else
		{
			ll_dialog_head.setVisibility(View.GONE);
			view1_dialog_line.setVisibility(View.GONE);
		}

		// 3. 中间显示的视图
		LinearLayout ll_dialogBodyContainer = (LinearLayout) dialog.findViewById(R.id.ll_dialog_body_container);
		if(ll_bodytag==1)
		{
			ll_dialogBodyContainer.setVisibility(View.VISIBLE);
			// The body view must not already have a parent, or addView throws.
			ll_dialogBodyContainer.addView(view);
		}
		else
		{
			ll_dialogBodyContainer.setVisibility(View.GONE);
		}

		// 4.按钮视图
		LinearLayout ll_dialog_button=  (LinearLayout) dialog.findViewById(R.id.ll_dialog_button);
		View view2_dialog_line= (View) dialog.findViewById(R.id.view2_dialog_line);
		view2_dialog_line.setVisibility(View.VISIBLE);
		if(ll_buttontag==1)
		{
			ll_dialog_button.setVisibility(View.VISIBLE);
			// 4.1 确定按钮
			Button btn_dialog_positive = (Button) ll_dialog_button.findViewById(R.id.btn_dialog_positive);
			if(btn_positivetag==1)
			{
				btn_dialog_positive.setVisibility(View.VISIBLE);
				btn_dialog_positive.setText(btn_positive_name);
				btn_dialog_positive.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The callback runs before the dialog is dismissed, and poClick must not
						// be null when the positive button is shown.
						poClick.onpositiveClick();
						dialog.dismiss();//关闭提示框
					}
				});
			}
			else
			{
				btn_dialog_positive.setVisibility(View.GONE);
			}

			// 4.2 取消按钮
			Button btn_dialog_negative = (Button) ll_dialog_button.findViewById(R.id.btn_dialog_negative);
			if(btn_negativetag==1)
			{
				btn_dialog_negative.setVisibility(View.VISIBLE);
				// The cancel button has fixed text and only dismisses the dialog, with no
				// callback.
				btn_dialog_negative.setText("取消");
				btn_dialog_negative.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();//关闭提示框
					}
				});
			}
			else
			{
				btn_dialog_negative.setVisibility(View.GONE);
			}
		}
		else
		{
			ll_dialog_button.setVisibility(View.GONE);
			view2_dialog_line.setVisibility(View.GONE);
		}

		dialog.show();
	}

	/**
	 * Requires an earlier initCustomDialog call, since that call creates dialog.
	 */
	public void closedialog()
	{
		dialog.dismiss();
	}
	// define interface
	public interface positiveOnClick
    {
       void onpositiveClick();
    }

	// 声明接口变量
	public  positiveOnClick poClick;

	// 设置点击回调
	public void setonItemClick(positiveOnClick poClick)
	{
		this.poClick = poClick;
	}

}
