/*
 * Changes a user's password: the account field is prefilled and locked when spu holds an account,
 * and the modify button sends the account, the old password and the new password to the server.
 * modify checks that all three fields are filled, shows a progress dialog and posts them with
 * FinalHttp, and both callbacks dismiss that dialog. A ret_code of "0" closes the screen with a
 * success toast, and any other code gives a generic failure toast.
 */
package cn.mellerex.renren;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.utils.Utils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordModifyActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_modify;
	private TextView txt_account;
	private TextView txt_old_passwd;
	private TextView txt_new_passwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_modify);
		initView();

	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// tv_title and iv_back are inherited fields, assigned here from this layout before the
		// listener setup below uses iv_back.
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		tv_title.setText("修改密码");

		txt_account = (TextView) findViewById(R.id.txt_account);
		txt_old_passwd = (TextView) findViewById(R.id.txt_old_passwd);
		txt_new_passwd = (TextView) findViewById(R.id.txt_new_passwd);

		btn_modify = (Button) findViewById(R.id.btn_modify);
		
		// With a stored account, the field is disabled so the change applies to that account;
		// otherwise it stays editable and empty.
		if (!Utils.isEmpty(spu.getString("account", ""))) {
			txt_account.setText(spu.getString("account", ""));
			txt_account.setEnabled(false);
		}

		btn_modify.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_modify) {
			modify();
		} else if (viewId == R.id.iv_back) {
			finish();
		}
	}

	private void modify() {
		String account = txt_account.getText().toString();
		String oldPasswd = txt_old_passwd.getText().toString();
		String newPasswd = txt_new_passwd.getText().toString();
		// Checks run in field order and stop at the first empty field, so only one toast shows.
		if (Utils.isEmpty(account)) {
			showToast("登录账号不能为空");
			return;
		}

		if (Utils.isEmpty(oldPasswd)) {
			showToast("旧密码不能为空");
			return;
		}

		if (Utils.isEmpty(newPasswd)) {
			showToast("新密码不能为空");
			return;
		}

		showProgressDialog("正在修改...");
		AjaxParams params = new AjaxParams();
		params.put("user_account", account);
		// The old password is sent under the same parameter name, password, that login uses;
		// new_password carries the replacement.
		params.put("password", oldPasswd);
		params.put("new_password", newPasswd);

		FinalHttp http = new FinalHttp();
		System.out.println("url = "
				+ "http://203.0.113.10:8080/eip-rrt-openapi-server/rest/rrt/ua/modify_passwd");

		http.post("http://203.0.113.10:8080/eip-rrt-openapi-server/rest/rrt/ua/modify_passwd", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("t.getMessage() = " + t.getMessage()
								+ " , errorNo = " + errorNo + " , strMsg = "
								+ strMsg);
						dismissProgressDialog();
						showToast("网络异常");
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						dismissProgressDialog();
						System.out.println("t = " + t.toString());
						try {
							JSONObject json = new JSONObject(t.toString());
							// A missing ret_code becomes an empty string and is treated as
							// failure.
							String retCode = json.optString("ret_code");
							if ("0".equals(retCode)) {// 修改密码成功
								showToast("修改密码成功");
								PasswordModifyActivity.this.finish();

							} else {// 修改密码失败
								showToast("修改密码失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
