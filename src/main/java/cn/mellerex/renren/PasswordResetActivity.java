/*
 * Lets a user ask the server to set a new password for an account. initView fills and locks the
 * account field from the stored "account" preference when one exists. The modify button checks
 * both fields and posts them. The activity closes only when the JSON reply carries ret_code "0".
 * Both callbacks dismiss the progress dialog that was shown before the request.
 */
package cn.mellerex.renren;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.utils.Utils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordResetActivity extends BaseActivity implements View.OnClickListener {

	private EditText txt_account;
	private EditText txt_passwd;
	private Button btn_modify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_reset);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title.setText("重置密码");
		txt_account = (EditText) findViewById(R.id.txt_account);
		txt_passwd = (EditText) findViewById(R.id.txt_passwd);
		// When a stored account exists, the field is filled and disabled, so the reset can only
		// target that account; otherwise the user types one.
		if (!Utils.isEmpty(spu.getString("account", ""))) {
			txt_account.setText(spu.getString("account", ""));
			txt_account.setEnabled(false);
		}
		btn_modify = (Button) findViewById(R.id.btn_modify);
		btn_modify.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify:
			modify();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void modify() {
		String account = txt_account.getText().toString();
		String passwd = txt_passwd.getText().toString();

		// Checks run in order and stop at the first failure, so an empty account hides the
		// empty-password message; nothing is posted until both pass.
		if (Utils.isEmpty(account)) {
			showToast("登录账号不能为空");
		} else if (Utils.isEmpty(passwd)) {
			showToast("密码不能为空");
		} else {
			showProgressDialog("正在修改...");
			// 获取参数
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("user_account", account);
			ajaxParams.put("new_password", passwd);
			// 获取请求地址
			String url = "http://203.0.113.10:8080/eip-rrt-openapi-server/rest/rrt/ua/apply_resetpasswd";
			FinalHttp finalHttp = new FinalHttp();
			System.out.println("url = " + url);
			finalHttp.post(url, ajaxParams, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					System.out.println("t.getMessage() = " + t.getMessage() + " , errorNo = " + errorNo
							+ " , strMsg = " + strMsg);
					dismissProgressDialog();
					showToast("网络异常");
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					System.out.println("t = " + t.toString());
					dismissProgressDialog();
					try {
						// optString returns an empty string when ret_code is absent, which falls
						// into the failure branch. A body that is not a JSON object throws
						// JSONException, which is only printed; the progress dialog is already
						// gone by then.
						String retCode = new JSONObject(t.toString()).optString("ret_code");
						if ("0".equals(retCode)) {
							showToast("重置密码成功");
							finish();
						} else {
							showToast("重置密码失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}
	}
}
