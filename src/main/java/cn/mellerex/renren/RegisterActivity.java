/*
 * Collects a new account's details and registers it with the server. On success it saves the
 * account and password to preferences and finishes with RESULT_OK; on ret_code "100" it offers to
 * send an activation email. register checks the account, password and repeated password, then
 * posts seven fields. showActiveEmailDialog asks for confirmation, and sendActiveEmail posts the
 * account and ends the same way as a successful registration. Both network paths show a progress
 * dialog before posting and dismiss it in either callback.
 */
package cn.mellerex.renren;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	public static final int RESULT_CODE = 10001;
	private EditText txt_account;
	private EditText txt_passwd;
	private EditText txt_repeat_passwd;
	private EditText nike_name;
	private EditText txt_user_name;
	private EditText txt_phone;
	private EditText txt_qq;
	private Button btn_regist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title.setText("注册");
		txt_account = (EditText) findViewById(R.id.txt_account);
		txt_passwd = (EditText) findViewById(R.id.txt_passwd);
		txt_repeat_passwd = (EditText) findViewById(R.id.txt_repeat_passwd);
		nike_name = (EditText) findViewById(R.id.nike_name);
		txt_user_name = (EditText) findViewById(R.id.txt_user_name);
		txt_phone = (EditText) findViewById(R.id.txt_phone);
		txt_qq = (EditText) findViewById(R.id.txt_qq);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		btn_regist.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
			register();
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void register() {
		String account = txt_account.getText().toString();
		String passwd = txt_passwd.getText().toString();
		String repeatPasswd = txt_repeat_passwd.getText().toString();
		String nike = nike_name.getText().toString();
		String userName = txt_user_name.getText().toString();
		String phone = txt_phone.getText().toString();
		String qq = txt_qq.getText().toString();

		// Checks stop at the first failure. The repeat check runs only after the password is
		// non-empty: "abc" against "abd" shows the mismatch toast, while two empty fields show the
		// empty-password toast instead.
		if (Utils.isEmpty(account)) {
			showToast("账户名不能为空");
		} else if (Utils.isEmpty(passwd)) {
			showToast("密码不能为空");
		} else if (!passwd.equals(repeatPasswd)) {
			showToast("密码不一致");
		} else {
			showProgressDialog("正在注册...");
			// 获取参数
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("user_account", account);
			ajaxParams.put("password", passwd);
			// user_type is always sent empty. Nickname, name, phone and QQ are optional and go out
			// as empty strings when blank.
			ajaxParams.put("user_type", "");
			ajaxParams.put("nick_name", nike);
			ajaxParams.put("user_name", userName);
			ajaxParams.put("mobile_phone", phone);
			ajaxParams.put("qq", qq);
			// 获取请求地址
			String url = "http://203.0.113.10:8080/eip-rrt-openapi-server/rest/rrt/ua/register";
			FinalHttp finalHttp = new FinalHttp();
			System.out.println("url = " + url);
			finalHttp.post(url, ajaxParams, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					System.out.println("t.getMessage() = " + t.getMessage() + " , errorNo = " + errorNo
							+ " , strMsg = " + strMsg);
					showToast("网络异常");
					dismissProgressDialog();
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissProgressDialog();
					System.out.println("t = " + t.toString());
					try {
						String retCode = new JSONObject(t.toString()).optString("ret_code");
						if ("0".equals(retCode)) {
							showToast("注册成功");
							// Account and password are read again from the views when the reply
							// arrives, not taken from the posted values. They are saved under the
							// "account" key that PasswordResetActivity and PeopleActivity read,
							// and under "password".
							String account = txt_account.getText().toString();
							String passwd = txt_passwd.getText().toString();
							spu.setString("account", account);
							spu.setString("password", passwd);

							// RESULT_OK tells a caller that started this screen for a result that
							// registration went through.
							setResult(RESULT_OK);;
							finish();
						} else if ("100".equals(retCode)) {
							String account = txt_account.getText().toString();
							showActiveEmailDialog(account);
						} else {
							showToast("注册失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		}
	}
	
	/**
	 * Cancel only closes the dialog, since AlertDialog dismisses on any button, and the register
	 * form stays open. OK passes the same account on to sendActiveEmail.
	 */
	private void showActiveEmailDialog(final String account) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("该账号没激活，确定要发送激活链接到邮箱吗");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendActiveEmail(account);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	/**
	 * Posts only the account. On ret_code "0" it saves the credentials and returns RESULT_OK
	 * exactly as a successful registration does, so the caller sees the same outcome. Other codes
	 * only show a toast and keep the form open.
	 */
	private void sendActiveEmail(String account) {
		showProgressDialog("正在发送激活邮件...");
		// 获取参数
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("user_account", account);
		// 获取请求地址
		String url = "http://203.0.113.10:8080/eip-rrt-openapi-server/rest/rrt/ua/re_activemail";
		FinalHttp finalHttp = new FinalHttp();
		// The query-string URL is built only for logging; the parameters are posted in the
		// request.
		System.out.println("url = " + FinalHttp.getUrlWithQueryString(url, ajaxParams));
		finalHttp.post(url, ajaxParams, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("t.getMessage() = " + t.getMessage() + " , errorNo = " + errorNo
						+ " , strMsg = " + strMsg);
				showToast("网络异常");
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("t = " + t.toString());
				try {
					// A missing ret_code becomes an empty string and counts as failure. A reply
					// that is not JSON is only printed, with no toast.
					String retCode = new JSONObject(t.toString()).optString("ret_code");
					if ("0".equals(retCode)) {
						String account = txt_account.getText().toString();
						String passwd = txt_passwd.getText().toString();
						spu.setString("account", account);
						spu.setString("password", passwd);
						
						showToast("发送邮件成功，请到邮箱激活账号");
						setResult(RESULT_OK);;
						finish();
					} else {
						showToast("发送激活邮件失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
