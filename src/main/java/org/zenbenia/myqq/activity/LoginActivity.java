/*
 * Decides on launch between three paths: authenticate with a platform key passed in the intent,
 * show the login form when no key is stored, or go straight to the home screen when a key exists.
 * A login from the form first performs a login action and then runs the same auth-initialising
 * task with the returned platform key. Both paths open the home screen and finish on success.
 */
package org.zenbenia.myqq.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.zenbenia.myqq.Auth;
import org.zenbenia.myqq.MyQQApi;
import org.zenbenia.myqq.R;
import org.zenbenia.myqq.Utils;
import org.zenbenia.myqq.action.authorize.LoginAction;
import org.zenbenia.myqq.callback.Task;
import org.zenbenia.myqq.callback.listener.TaskListener;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class LoginActivity extends InstrumentedActivity {
    @Bean
    MyQQApi api;
    @Bean
    Auth auth;
    @ViewById
    EditText _account;
    @ViewById
    EditText _password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String platformKey = getIntent().getStringExtra("platformKey");
        // With a platformKey extra, auth is initialised directly; success opens the home screen,
        // and failure or cancel just close this activity.
        if (platformKey != null) {
            api.executeInitAuthTask(platformKey, new TaskListener(Utils.newProgressDialog(this,
                    "认证", null, true, false)) {
                @Override
                protected void onSucceed(Object... resultData) {
                    super.onSucceed(resultData);
                    HomeActivity_.intent(LoginActivity.this).start();
                    LoginActivity.this.finish();
                }

                @Override
                protected void onFail(String errorMessage) {
                    super.onFail(errorMessage);
                    LoginActivity.this.finish();
                }

                @Override
                protected boolean onCancel() {
                    super.onCancel();
                    LoginActivity.this.finish();
                    return true;
                }
            });
        } else if (auth.getPlatformKey() == null) {
            // The layout is set only on this path, so the account and password views exist only
            // when the form is actually shown.
            setContentView(R.layout.activity_myqq_login);
        } else {
            // A stored platform key means the user is already authenticated, so the form is
            // skipped.
            HomeActivity_.intent(this).start();
            finish();
        }
    }

    @Click(R.id._login)
    void loginClick() {
        // The account is trimmed, but the password is used exactly as typed.
        String account = _account.getText().toString().trim();
        String password = _password.getText().toString();
        if (account.isEmpty()) {
            Toast.makeText(this, "请输入帐号", Toast.LENGTH_LONG).show();
        } else if (password.isEmpty()) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
        } else {
            // One progress dialog covers both the login request and the following auth
            // initialisation.
            executeLoginTask(account, password, new TaskListener(Utils.newProgressDialog(this, "登录和认证",
                    null, true, false)) {
                @Override
                protected void onSucceed(Object... resultData) {
                    super.onSucceed(resultData);
                    HomeActivity_.intent(LoginActivity.this).start();
                    LoginActivity.this.finish();
                }
            });
        }
    }

    private void executeLoginTask(String account, String password, Task task) {
        // Marks the task with the "logging in" message before the network action starts.
        task.process("正在登录...");
        api.performStringAction(new LoginAction(account, password, task) {
            @Override
            protected void onSucceed(JSONObject jsonObject) throws JSONException {
                super.onSucceed(jsonObject);
                String platformKey = jsonObject.getString("PlatformKey");
                // The same task is passed on, so its listener receives the success or failure of
                // the auth initialisation that follows the login.
                LoginActivity.this.api.executeInitAuthTask(platformKey, this.task);
            }
        });
    }
}
