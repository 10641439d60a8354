/*
 * Lets a user sign in with an account and password, or open the registration and password-reset
 * screens. initView prefills the account field from the value stored under "account" in spu and
 * routes all three buttons to onClick, which either calls login or starts another screen. login
 * checks that both fields are filled, posts them with FinalHttp, and on a ret_code of "0" records
 * the credentials in AppApplication and spu and closes the activity. When registration returns
 * RESULT_OK, a dialog asks the user to confirm activation, then retries login with the account and
 * password stored in spu.
 */
package cn.mellerex.renren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.mellerex.renren.base.AppApplication;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.utils.Utils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_login;
	private Button btn_rest_passwd;
	private Button btn_regist;
	private EditText txt_account;
	private EditText txt_passwd;
	/**
	 * Request code passed to RegisterActivity; onActivityResult matches it to decide whether to
	 * show the activation dialog.
	 */
	public static final int REQUEST_REGIST = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_rest_passwd = (Button) findViewById(R.id.btn_rest_passwd);
		btn_regist = (Button) findViewById(R.id.btn_regist);

		txt_account = (EditText) findViewById(R.id.txt_account);
		txt_passwd = (EditText) findViewById(R.id.txt_passwd);
		
		// Prefills the account stored under "account", which onSuccess writes after a successful
		// login, and puts the cursor at its end.
		if(!Utils.isEmpty(spu.getString("account"))){
			txt_account.setText(spu.getString("account"));
			txt_account.setSelection(txt_account.getText().length());
		}

		btn_login.setOnClickListener(this);
		btn_rest_passwd.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_login) {
			String account = this.txt_account.getText().toString();
			String passwd = this.txt_passwd.getText().toString();
			login(account, passwd);
		} else if (viewId == R.id.btn_regist) {
			// Started for a result so that onActivityResult can react when registration ends with
			// RESULT_OK.
			startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGIST);
		} else if (viewId == R.id.btn_rest_passwd) {
			startActivity(new Intent(this, PasswordResetActivity.class));
		}
	}
	
	/**
	 * 登录网络请求
	 */
	private void login(final String account, final String passwd) {
		// Validation returns before any dialog or request, so an empty field only shows a toast.
		if (Utils.isEmpty(account)) {
			showToast("登录账号不能为空");
			return;
		}
		
		if (Utils.isEmpty(passwd)) {
			showToast("密码不能为空");
			return;
		}
		// The progress dialog shown here is dismissed in both onFailure and onSuccess.
		showProgressDialog("正在登录...");
		AjaxParams params = new AjaxParams();
		params.put("user_account", account);
		params.put("password", passwd);
		
		FinalHttp http = new FinalHttp();
		System.out.println("url = " + "http://203.0.113.10:8080/eip-rrt-openapi-server/rest/rrt/ua/login");
		
		http.post("http://203.0.113.10:8080/eip-rrt-openapi-server/rest/rrt/ua/login", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("t.getMessage() = " + t.getMessage() + " , errorNo = " + errorNo + " , strMsg = " + strMsg);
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
							// optString returns an empty string when ret_code is absent, so a
							// reply without it falls into the last branch and shows ret_msg.
							String retCode = json.optString("ret_code");
							if("0".equals(retCode)){//登录成功
								// Credentials are kept in AppApplication for the running process
								// and in spu, so the account can be prefilled next time and the
								// activation dialog can reuse them.
								AppApplication.currentAccount = account;
								AppApplication.currentPwd = passwd;
								
								spu.setString("account", account);
								spu.setString("password", passwd);
								showToast("登录成功");
								// finish only schedules the close, so the is_login flag below is
								// still written.
								LoginActivity.this.finish();
								
								spu.setBoolean("is_login", true);
							}else if("1".equals(retCode)){
								showToast(json.optString("result"));
							}else {
								showToast(json.optString("ret_msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as backing out of registration, leaves the screen unchanged.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case REQUEST_REGIST:
				showActivateDialog();
				break;
			}
		}
	}

	/**
	 * 提示激活
	 */
	private void showActivateDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);  
		builder.setMessage("注册成功，请登录注册邮箱激活账号");  
		builder.setPositiveButton("已激活", new DialogInterface.OnClickListener() {
				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads the stored account and password instead of the text fields; if either is
				// empty, tapping does nothing.
				String account = spu.getString("account");
				String passwd = spu.getString("password");
				if(!Utils.isEmpty(account) && !Utils.isEmpty(passwd)){
					login(account, passwd);
				}
			}
		});  
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		      
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {
		        // Cancelling only shows a toast; the dialog closes and no login is attempted.
		        showToast("账号没有激活，无法登录");  
		    }  
		});  
		builder.create().show();
	}
}
