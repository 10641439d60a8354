/*
 * Shows the stored account's profile and lets the user edit and save it. initView wires the views,
 * hides the save button and immediately calls loadDate. loadDate posts the stored account name and
 * fills the five text fields from the reply's "result" object through GetNetData. The "edit" text
 * in the title bar toggles edit mode, using the save button's visibility as the mode flag. The
 * save button posts all fields to the modify endpoint and finishes the activity when ret_code is
 * "0".
 */
package cn.mellerex.renren;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.bean.UserInfo;
import cn.mellerex.renren.net.GetNetData;
import cn.mellerex.renren.utils.Utils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PeopleActivity extends BaseActivity implements View.OnClickListener {

	private EditText txt_account;
	private EditText nike_name;
	private EditText txt_user_name;
	private EditText txt_phone;
	private EditText txt_qq;
	private Button btn_regist;
	private TextView txt_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_people);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		txt_right = (TextView) findViewById(R.id.txt_right);
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setOnClickListener(this);
		txt_right.setText("编辑");
		tv_title.setText("个人信息");
		txt_account = (EditText) findViewById(R.id.txt_account);
		nike_name = (EditText) findViewById(R.id.nike_name);
		txt_user_name = (EditText) findViewById(R.id.txt_user_name);
		txt_phone = (EditText) findViewById(R.id.txt_phone);
		txt_qq = (EditText) findViewById(R.id.txt_qq);
		btn_regist = (Button) findViewById(R.id.btn_regist);
		// The save button starts hidden, and its visibility is the edit-mode flag that onClick
		// reads, so this line also puts the screen in view mode.
		btn_regist.setVisibility(View.GONE);
		btn_regist.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		txt_right.setOnClickListener(this);
		
		loadDate();
	}
	
	private void loadDate() {
		showProgressDialog("正在获取数据...");

		// 获取参数
		AjaxParams ajaxParams = new AjaxParams();
		// The account comes from the preference stored under "account", which RegisterActivity
		// writes after a successful registration; it is the only parameter of this request.
		ajaxParams.put("user_account", spu.getString("account"));
		// 获取请求地址
		String url = "http://203.0.113.10:8080/eip-rrt-openapi-server/rest/rrt/ua/account_info";
		FinalHttp finalHttp = new FinalHttp();
		// The query-string form of the URL is built only for the log line; the request itself
		// posts ajaxParams.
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
					// If the reply has no "result" object, optJSONObject returns null and
					// obj.toString() throws. The broad catch below absorbs that and any mapping
					// error, leaving the fields as they were.
					JSONObject obj = new JSONObject(t.toString()).optJSONObject("result");
					GetNetData<UserInfo> getData = new GetNetData<UserInfo>();
					UserInfo uinfo = getData.getJson2Bean(obj.toString(), UserInfo.class);
					txt_account.setText(uinfo.getUser_account());
					nike_name.setText(uinfo.getNick_name());
					txt_user_name.setText(uinfo.getUser_name());
					txt_phone.setText(uinfo.getMobile_phone());
					txt_qq.setText(uinfo.getQq());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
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
		case R.id.txt_right:
			// GONE means view mode and VISIBLE means edit mode. Each tap flips the button together
			// with the enabled state of the four editable fields. txt_account is never enabled
			// here, so the account itself cannot be changed on this screen.
			if (btn_regist.getVisibility() == View.VISIBLE) {
				btn_regist.setVisibility(View.GONE);
				nike_name.setEnabled(false);
				txt_user_name.setEnabled(false);
				txt_phone.setEnabled(false);
				txt_qq.setEnabled(false);
			} else if (btn_regist.getVisibility() == View.GONE) {
				btn_regist.setVisibility(View.VISIBLE);
				nike_name.setEnabled(true);
				nike_name.requestFocus();
				// Moving the cursor to the end of the current nickname lets the user append to it
				// right after entering edit mode.
				nike_name.setSelection(nike_name.getText().toString().length());
				txt_user_name.setEnabled(true);
				txt_phone.setEnabled(true);
				txt_qq.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}

	private void register() {
		String account = txt_account.getText().toString();
		String nike = nike_name.getText().toString();
		String userName = txt_user_name.getText().toString();
		String phone = txt_phone.getText().toString();
		String qq = txt_qq.getText().toString();

		// Only the account is required. Blank nickname, name, phone or QQ values are posted as
		// empty strings.
		if (Utils.isEmpty(account)) {
			showToast("账户名不能为空");
		} else {
			showProgressDialog("正在修改...");
			// 获取参数
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("user_account", account);
			// user_type is always sent as an empty string, the same as in registration.
			ajaxParams.put("user_type", "");
			ajaxParams.put("nick_name", nike);
			ajaxParams.put("user_name", userName);
			ajaxParams.put("mobile_phone", phone);
			ajaxParams.put("qq", qq);
			// 获取请求地址
			String url = "http://203.0.113.10:8080/eip-rrt-openapi-server/rest/rrt/ua/modify_account";
			FinalHttp finalHttp = new FinalHttp();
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
						String retCode = new JSONObject(t.toString()).optString("ret_code");
						// On ret_code "0" the screen closes. Any other code, including a missing
						// one, leaves the user in edit mode with the entered values still in
						// place.
						if ("0".equals(retCode)) {
							showToast("修改成功");
							finish();
						} else {
							showToast("修改失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
