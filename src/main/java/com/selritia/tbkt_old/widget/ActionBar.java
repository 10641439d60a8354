/*
 * Builds the content of the shared title bar that is included in an activity's layout. Factory
 * methods create buttons, images, text views, radio groups and a popup trigger, and setLeftView,
 * setCenterView and setRightView add them to the bar's three linear containers. The constructor
 * finds the bar by its include id, so the activity's content view must be set before an ActionBar
 * is made. The ViewHolder keeps only the latest view of each kind, and every factory call
 * overwrites the previous reference. The radio groups record the checked id, and doErrorReload
 * uses it to check that button again when the user taps reload on the error panel.
 */
package com.selritia.tbkt_old.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.util.Util;

/**
 * ActionBar 应用程序中的标准的头信息...
 *<br/>
 */
public class ActionBar
{
	private final String TAG	= "< ActionBar >";

	private Activity 				activity 			= null;
	private OnLeftClicklistener 	onLeftClicklistener;
	private View 					barView;
	/**
	 * One holder per bar; its fields are filled lazily by the factory and set methods and replaced
	 * on each new call.
	 */
	private ViewHolder 				holder				= new ViewHolder();
	protected static class ViewHolder
	{
		public ImageView 		img;   		// 图标
		public Button 			btn;   		// 按钮
		public PopupWindow 		popupWindow;// 弹出窗口
		public TextView 		txt;   		// 文本
		public RadioGroup 		radioGroup;	// 单选按钮组合
		public RadioButton 		rdbbtn_first;// 单选按钮---1
		public RadioButton 		rdbbtn_second;// 单选按钮---2
		public RadioButton 		rdbbtn_third;// 单选按钮---3
		public LinearLayout 	linearlayout_left;// 左边呈现布局
		public LinearLayout 	linearlayout_center;// 中间呈现布局
		public LinearLayout 	linearlayout_right;// 右边的呈现布局
	}
	/**
	 * Written by the listener of either radio group; it stays 0 until a button is checked, and it
	 * is read on reload to restore the selection.
	 */
	private int radbtn_checkedId = 0;// 当前选中的单选按钮 ID


	public interface OnRadioGroupClicklistener
	{
		void onCheckedChanged(int checkedId);
	}

	/**
	 * 出错的时候需要重新刷新启动...
	 * <br/>
	 */
	public interface OnReloadListener
	{
		public abstract void errorReload();
	}

	public interface OnButtonClicklistener
	{
		void onClick(View v);
	}

	/**
	 * 构造函数...
	 * @param activity
	 * @param hasLeftView 是否设置左边的显示信息...
	 * <br/>
	 */
	public ActionBar(final Activity activity, boolean hasLeftView)
	{
		this.activity = activity;
		// The activity's layout must already contain include_global_actionbar, because every
		// set*View method searches inside barView.
		barView = activity.findViewById(R.id.include_global_actionbar);
		if(hasLeftView) // 需要使用左边的信息....
		{
			// The back button first lets the activity handle back, then notifies any listener set
			// through setOnLeftViewClicklistener.
			View view = getButton("返回", new OnButtonClicklistener()
			{
				@Override
				public void onClick(View v)
				{
					activity.onBackPressed();
					LeftViewClicklistener();
				}
			});
			// Works only because getButton has just stored this same button in holder.btn.
			holder.btn.setBackgroundResource(R.drawable.global_selector_actionbar_left);
			setLeftView(view);
		}
	}

	/**
	 * 设置左边的信息...
	 * @param view
	 * <br/>
	 */
	public void setLeftView(View view)
	{
		if (view != null)
		{
			// The container is looked up once and cached in the holder, and later calls reuse it.
			if (holder.linearlayout_left == null)
			{
				holder.linearlayout_left = (LinearLayout) barView	.findViewById(R.id.linearlayout_left);
			}

			// addView appends, so calling this twice places both views side by side instead of
			// replacing the first.
			holder.linearlayout_left.addView(view);
		}
	}

	/**
	 * 设置中间的信息...
	 * @param view
	 * <br/>
	 */
	public void setCenterView(View view)
	{
		if (view != null)
		{
			if (holder.linearlayout_center == null)
			{
				holder.linearlayout_center = (LinearLayout) barView.findViewById(R.id.linearlayout_center);
			}
			holder.linearlayout_center.addView(view);
		}
	}


	/**
	 * 设置右边的信息...
	 * @param view
	 * <br/>
	 */
	public void setRightView(View view)
	{
		if (view != null)
		{
			if (holder.linearlayout_right == null)
			{
				holder.linearlayout_right = (LinearLayout) barView.findViewById(R.id.linearlayout_right);
				// Gravity is set only when the right container is first cached, and it then
				// applies to every view added later.
				holder.linearlayout_right.setGravity(Gravity.CENTER_VERTICAL);
			}
			holder.linearlayout_right.addView(view);
		}
	}

	/**
	 * 2个 TextView 的单选框 RadioGroup
	 * @param rdbFirst
	 * @param rdbSecond
	 * @param onRadioGroupClicklistener
	 * @return
	 * <br/>
	 */
	public View getRadioGroup(String rdbFirst, String rdbSecond, final OnRadioGroupClicklistener onRadioGroupClicklistener)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		// Inflated with no parent, so the root's layout_ attributes take effect only once the
		// caller adds the view to a container, for example with setCenterView.
		View centerView = layoutInflater.inflate(R.layout.global_radgroup_type_two, null);

		// 1. 第一个按钮
		holder.rdbbtn_first = (RadioButton)centerView.findViewById(R.id.rdbbtn_first);
		holder.rdbbtn_first.setText(rdbFirst);

		// 2. 第二个按钮
		holder.rdbbtn_second = (RadioButton)centerView.findViewById(R.id.rdbbtn_second);
		holder.rdbbtn_second.setText(rdbSecond);

		// 3. 事件回调...
		holder.radioGroup = (RadioGroup) centerView.findViewById(R.id.radiogroup);
		// Records the checked id before forwarding it, so doErrorReload can check the same button
		// again; the callback must not be null.
		holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				radbtn_checkedId = checkedId;
				onRadioGroupClicklistener.onCheckedChanged(checkedId);
			}
		});
		return centerView;
	}


	/**
	 * 3个 TextView 的单选框 RadioGroup
	 * @param rdbFirst
	 * @param rdbSecond
	 * @param onRadioGroupClicklistener
	 * @return
	 * <br/>
	 */
	public View getRadioGroup(String rdbFirst, String rdbSecond, String rdbthird, final OnRadioGroupClicklistener onRadioGroupClicklistener)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		// Same flow as the two-button version, but with a separate layout that holds a third
		// button.
		View centerView = layoutInflater.inflate(R.layout.global_radgroup_type_three, null);

		// 1. 第一个按钮
		holder.rdbbtn_first = (RadioButton)centerView.findViewById(R.id.rdbbtn_first);
		holder.rdbbtn_first.setText(rdbFirst);

		// 2. 第二个按钮
		holder.rdbbtn_second = (RadioButton)centerView.findViewById(R.id.rdbbtn_second);
		holder.rdbbtn_second.setText(rdbSecond);

		// 3. 第三个按钮...
		holder.rdbbtn_third= (RadioButton)centerView.findViewById(R.id.rdbbtn_third);
		holder.rdbbtn_third.setText(rdbthird);

		// 4. 事件回调...
		holder.radioGroup = (RadioGroup) centerView.findViewById(R.id.radiogroup);
		holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				radbtn_checkedId = checkedId;
				onRadioGroupClicklistener.onCheckedChanged(checkedId);
			}
		});
		return centerView;
	}

	/**
	 * 获取到一个带字符串的按钮....
	 * @param StringBtn
	 * @param onButtonClicklistener
	 * @return
	 * <br/>
	 */
	@SuppressLint("ResourceAsColor")
	public View getButton(String StringBtn,final OnButtonClicklistener onButtonClicklistener)
	{
		// Each call replaces holder.btn, so the holder refers only to the button built most
		// recently.
		holder.btn = new Button(activity);
		holder.btn.setText(StringBtn);
		holder.btn.setTextSize(20);
		holder.btn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		holder.btn.setTextColor(R.color.topbar_text_color_selector);
		holder.btn.setGravity(Gravity.CENTER);
		holder.btn.setBackgroundResource(R.color.transparent);

		holder.btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onButtonClicklistener.onClick(v);
			}
		});
		return holder.btn;
	}

	/**
	 * 设置背景图片的按钮
	 * @param resId
	 * @param onButtonClicklistener
	 * @return
	 * <br/>
	 */
	public View getButton(int resId,final OnButtonClicklistener onButtonClicklistener)
	{
		holder.btn = new Button(activity);
		// 60 by 60 are raw pixels, not dp, so the button's physical size changes with screen
		// density.
		holder.btn.setLayoutParams(new LinearLayout.LayoutParams(60, 60));
		holder.btn.setBackgroundResource(resId);

		holder.btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onButtonClicklistener.onClick(v);
			}
		});

		return holder.btn;
	}


	/**
	 * 设置图片的按钮...
	 * @param resId
	 * @param onButtonClicklistener
	 * @return
	 * <br/>
	 */
	public View getImView(int resId,final OnButtonClicklistener onButtonClicklistener)
	{
		holder.img = new ImageView(activity);
		// 50 by 50 are raw pixels, as in the image-button variant.
		holder.img.setLayoutParams(new LinearLayout.LayoutParams(50, 50));
		holder.img.setBackgroundResource(resId);
		holder.img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onButtonClicklistener.onClick(v);
			}
		});
		return holder.img;
	}

	/**
	 * 系统显示的 TextView
	 * @param StringTxt
	 * @return
	 * <br/>
	 */
	public View getTextView(String StringTxt)
	{
		// Unlike getRightTextView, this label has no click listener and keeps the default gravity.
		holder.txt = new TextView(activity);
		holder.txt.setText(StringTxt);
		holder.txt.setTextColor(0xff656565);
		holder.txt.setTextSize(20);
		holder.txt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return holder.txt;
	}

	/**
	 * 设置右边的 TextView
	 * @param StringTxt
	 * @param onButtonClicklistener
	 * @return
	 * <br/>
	 */
	@SuppressLint("ResourceAsColor")
	public View getRightTextView(String StringTxt,final OnButtonClicklistener onButtonClicklistener)
	{
		holder.txt = new TextView(activity);
		holder.txt.setText(StringTxt);
		holder.txt.setTextColor(Color.parseColor("#3e9ffe"));
		holder.txt.setTextSize(20);
		holder.txt.setGravity(Gravity.CENTER);
		holder.txt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Centered and clickable, unlike the plain label from getTextView.
		holder.txt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onButtonClicklistener.onClick(v);
			}
		});
		return holder.txt;
	}

	/**
	 * 显示和隐藏显示框...
	 * @param view 显示窗口的视图信息
	 * @param mRunnable 提供回调
	 * @return
	 * <br/>
	 */
	public View getPopupWindow(final View view,final  Runnable mRunnable)
	{
		// The popup is built lazily on the first tap, and mRunnable runs only at that moment,
		// once; every later tap switches between showing and dismissing.
		final ImageView imageView = new ImageView(activity);

		imageView.setBackgroundResource(R.drawable.global_selector_btn_more);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (holder.popupWindow == null)
				{
					WindowManager wm = (WindowManager) activity.getSystemService (Context.WINDOW_SERVICE);
					// Pixel width of the screen; for example, 1080 shifted right by one gives a
					// 540-pixel-wide popup.
					final int screenWidth = wm.getDefaultDisplay().getWidth();
					// The final true makes the popup focusable, so it takes input while it is
					// shown.
					holder.popupWindow = new PopupWindow(view, screenWidth >> 1, LayoutParams.WRAP_CONTENT, true);
					// A background drawable together with outside-touchable lets a tap outside the
					// popup dismiss it.
					holder.popupWindow.setBackgroundDrawable(new BitmapDrawable());
					holder.popupWindow.setFocusable(true);
					holder.popupWindow.setOutsideTouchable(true);

					if (mRunnable != null)// 可以执行...
					{
						mRunnable.run();
					}
				}

				if (holder.popupWindow != null && holder.popupWindow.isShowing())
				{
					holder.popupWindow.dismiss();
				} else
				{
					// The x offset is half the popup width, for example 270 pixels for a 540-pixel
					// popup, measured from the anchor's left edge.
					holder.popupWindow.showAsDropDown(v, holder.popupWindow.getWidth() / 2, 0);
				}
			}
		});
		return imageView;
	}

	/**
	 * 左边按钮的点击回调...
	 * <br/>
	 */
	private void LeftViewClicklistener()
	{
		// Without a listener, the back button only calls onBackPressed.
		if(onLeftClicklistener != null)
		{
			onLeftClicklistener.click();
		}
	}

	public interface OnLeftClicklistener
	{
		void click();
	}

	/**
	 * 设置左边按钮的点击事件...
	 * @param onLeftClicklistener
	 * <br/>
	 */
	public void setOnLeftViewClicklistener(OnLeftClicklistener onLeftClicklistener)
	{
		this.onLeftClicklistener = onLeftClicklistener;
	}

	public void doErrorReload()
	{
		// Acts only when the activity implements OnReloadListener; otherwise no error panel is
		// shown.
		if(activity instanceof OnReloadListener)
			doErrorReload(new Runnable()
		{
			@Override
			public void run()
			{
				((OnReloadListener)activity).errorReload();
			}
		});
	}

	/**
	 * 重新刷新...
	 * @param run
	 * <br/>
	 */
	private void doErrorReload(final Runnable run)
	{
		// Handed to Util.runOnUiThread because the work below changes view visibility and
		// listeners.
		Util.runOnUiThread(
				new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// The activity's layout must contain error_reload and btn_reload; if
							// either is absent, the exception is caught and only printed.
							final LinearLayout linear = (LinearLayout) activity.findViewById(R.id.error_reload);
							linear.setVisibility(View.VISIBLE);
							// bringToFront is skipped inside a LinearLayout, where it would move
							// the panel to the end of the row instead of drawing it on top.
							if(!(linear.getParent() instanceof LinearLayout))
								linear.bringToFront();

							// The listener is replaced on every call, so a tap runs only the
							// latest run.
							activity.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{

									// Checks the radio button recorded in radbtn_checkedId again;
									// if no button matches the id, nothing is checked.
									if(holder.radioGroup != null)
									{
										RadioButton checkedBtn = (RadioButton)holder.radioGroup.findViewById(radbtn_checkedId);
										if (checkedBtn != null)
										{
											checkedBtn.setChecked(true);
										}
									}

									linear.setVisibility(View.GONE);
									if (run != null)
									{
										run.run();
									}
								}
							});
						}
						catch (Exception e)
						{
							System.out.println(e.toString());
						} finally
						{
							// The finally block calls dismissDialogProgress even when the panel
							// lookup throws.
							Util.dismissDialogProgress();
						}

					}
				});
	}
}
