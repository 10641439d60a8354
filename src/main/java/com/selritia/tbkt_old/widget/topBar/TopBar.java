/*
 * Builds a row of equal-width, text-only radio buttons from a list of Tabs, puts it in the
 * activity's R.id.ll_topbar container in place of anything already there, and reports the chosen
 * Tab to a listener. The activity's layout must already be set so the container can be found.
 */
package com.selritia.tbkt_old.widget.topBar;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selritia.tbkt_old.R;

import java.util.List;

/**
 * 顶部选项卡: 放在界面的 R.id.ll_topbar 中, 选中一项时回调
 */
public class TopBar {

	public interface OnTabCheckedChangeListener {
		void onCheckedChanged(Tab tab);
	}

	private final RadioGroup radioGroup;
	private OnTabCheckedChangeListener onTabCheckedChangeListener;

	public TopBar(Activity activity, final List<Tab> tabs) {
		radioGroup = new RadioGroup(activity);
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < tabs.size(); i++) {
			RadioButton button = new RadioButton(activity);
			// Ids start at 1 so checkedId - 1 is the tab's index, and the -1 that RadioGroup
			// reports when cleared fails the > 0 check.
			button.setId(i + 1);
			button.setText(tabs.get(i).name);
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			button.setBackgroundResource(R.drawable.topbar_tab_bg);
			// Width 0 with weight 1 gives every tab the same share of the row.
			radioGroup.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (onTabCheckedChangeListener != null && checkedId > 0)
					onTabCheckedChangeListener.onCheckedChanged(tabs.get(checkedId - 1));
			}
		});
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.ll_topbar);
		container.removeAllViews();
		container.addView(radioGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnTabCheckedChangeListener(OnTabCheckedChangeListener l) {
		onTabCheckedChangeListener = l;
	}

	public void setTabSelected(int index) {
		// check fires the checked-change listener, so selecting from code also calls back once a
		// listener is set; an index past the last tab is ignored.
		if (index < radioGroup.getChildCount())
			radioGroup.check(index + 1);
	}
}
