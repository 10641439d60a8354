/*
 * Settings screen that sends each of three rows to its own account screen: log in, profile and
 * change password. The activity is its own click listener, and onClick picks the target by the id
 * of the tapped view. An id outside the three starts nothing.
 */
package cn.mellerex.renren;

import android.os.Bundle;
import android.view.View;

import cn.mellerex.renren.base.BaseActivity;

/**
 * 设置: the account screens (log in, profile, change password).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		vTitle.setText("设置");
		findViewById(R.id.setting_login).setOnClickListener(this);
		findViewById(R.id.setting_people).setOnClickListener(this);
		findViewById(R.id.setting_password).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.setting_login) {
			startSubActivity(LoginActivity.class);
		} else if (viewId == R.id.setting_people) {
			startSubActivity(PeopleActivity.class);
		} else if (viewId == R.id.setting_password) {
			startSubActivity(PasswordModifyActivity.class);
		}
	}
}
