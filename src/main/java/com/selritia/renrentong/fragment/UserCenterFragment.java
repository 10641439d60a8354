/*
 * Drives the user center screen: it shows either the logged-in or the logged-out panel from the
 * flags in environment.store, opens a login dialog, and routes the other taps to an update check,
 * web pages, sharing and a notice dialog. AndroidAnnotations binds each @ViewById field and @Click
 * method to the view whose id has the same name. Login state lives in environment.store. This
 * fragment reads it in onActivityCreated and writes it on login and on checkbox changes, and the
 * login path also reaches into MainActivity's first fragment to show a face image. Baidu
 * StatService calls come in pairs: page stats follow onResume and onPause, and the update event
 * starts on click and ends in the task's onFinish.
 */
package com.selritia.renrentong.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.mellerex.renren.activity.web.WebViewActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.baidu.mobstat.StatService;
import com.selritia.renrentong.Application;
import com.selritia.renrentong.Environment;
import com.selritia.renrentong.R;
import com.selritia.renrentong.Utils;
import com.selritia.renrentong.activity.MainActivity;
import org.zenbenia.myqq.activity.LoginActivity_;
import com.selritia.renrentong.callback.listener.TaskListener;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.rrt_fragment_user_center)
public class UserCenterFragment extends Fragment {

    @App
    Application application;

    /**
     * Injected bean holding the shared store; its hasLogin and autoLogin fields are the state this
     * screen reads and writes.
     */
    @Bean
    Environment environment;

    @ViewById
    LinearLayout _loginLayout;

    @ViewById
    LinearLayout _unloginLayout;

    @ViewById
    CheckBox _autoLogin;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the panel matching the stored login flag stays visible; the other is hidden.
        if (environment.store.hasLogin) {
            _unloginLayout.setVisibility(View.GONE);
        } else {
            _loginLayout.setVisibility(View.GONE);
        }

        // setChecked can fire _autoLogin, which only writes the same value back into the store.
        // Auto-login cannot be toggled while logged out, and a successful login enables it again.
        _autoLogin.setChecked(environment.store.autoLogin);
        if (!environment.store.hasLogin) {
            _autoLogin.setEnabled(false);
        }
    }

    /**
     * Every toggle is written straight into the shared store.
     */
    @CheckedChange
    void _autoLogin(boolean isChecked) {
        environment.store.autoLogin = isChecked;
    }

    @Click
    void _unloginLayout() {
        // Touching outside does not close this dialog, so it closes through the close button, a
        // successful login or the back key.
        final Dialog dialog = new Dialog(getActivity(), R.style.rrt_login_dialog);
        dialog.setContentView(R.layout.rrt_dialog_login);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id._login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText usernameText = (EditText) dialog.findViewById(R.id._username);
                EditText passwordText = (EditText) dialog.findViewById(R.id._password);
                String username = usernameText.getText().toString();
                String password = passwordText.getText().toString();

                // Login succeeds only when both fields match these fixed values exactly; anything
                // else shows an error toast and leaves the dialog open for another try.
                if (username.equals("13800000000") && password.equals("PASSWORD_PLACEHOLDER")) {
                    // Puts the screen into the same logged-in state that onActivityCreated would
                    // show, without recreating the fragment.
                    _unloginLayout.setVisibility(View.GONE);
                    _loginLayout.setVisibility(View.VISIBLE);
                    _autoLogin.setEnabled(true);

                    // The host must be MainActivity and fragments[0] must be an EduInfoFragment,
                    // or the cast throws. The face view is touched only when that fragment is
                    // added, since its views may not be bound yet.
                    EduInfoFragment eduInfoFragment = (EduInfoFragment) ((MainActivity) getActivity()).fragments[0];
                    if (eduInfoFragment.isAdded()) {
                        eduInfoFragment._face.setImageResource(R.drawable.rrt_test_face);
                    }

                    // With this flag set, the next onActivityCreated shows the logged-in panel.
                    environment.store.hasLogin = true;

                    dialog.dismiss();

                    Toast.makeText(getActivity(), "登录成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "帐号或密码错误！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.findViewById(R.id._close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Click
    void _message() {
        // Starts LoginActivity_ through its generated intent builder.
        LoginActivity_.intent(getActivity()).start();
    }

    @Click
    void _modifyPassword() {
        new AlertDialog.Builder(getActivity()).setMessage("功能完善中...").show();
    }

    @Click
    void _update() {
        // Opens a timed Baidu event that onFinish below closes with the same id and label.
        StatService.onEventStart(getActivity(), "check_update", "手动");
        // executeUpdateTask reports through this listener, and onSucceed receives the server's
        // version code, version name and download URL in that order.
        environment.executeUpdateTask(new TaskListener(Utils.newProgressDialog(getActivity(), null, null, false, false),
                null, null) {
            @Override
            protected void onSucceed(Object... result) {
                try {
                    super.onSucceed(result);
                    // Results must arrive as an Integer code, then the name and URL strings; any
                    // other order throws ClassCastException.
                    int versionCode = (Integer) result[0];
                    final String version = (String) result[1];
                    final String url = (String) result[2];

                    int currVersionCode = UserCenterFragment.this.getActivity().getPackageManager().getPackageInfo(
                            UserCenterFragment.this.getActivity().getPackageName(), 0).versionCode;

                    // Compares version codes, not names: a server code of 12 against an installed
                    // 11 offers the download, while 11 or lower reports the app as current.
                    if (versionCode > currVersionCode) {
                        new AlertDialog.Builder(UserCenterFragment.this.getActivity()).setMessage(
                                "发现新版本中山人人通(" + version + ")，是否下载？")
                                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the URL with ACTION_VIEW, so another app performs
                                        // the download.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    }
                                }).setNegativeButton("取消", null).show();
                    } else {
                        new AlertDialog.Builder(UserCenterFragment.this.getActivity()).setMessage("已经是最新版本！").show();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // onSucceed cannot throw checked exceptions, so a failed lookup of the app's
                    // own package becomes a RuntimeException.
                    throw new RuntimeException(e);
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Uses the same event id and label as _update so Baidu can pair the start with the
                // end.
                StatService.onEventEnd(UserCenterFragment.this.getActivity(), "check_update", "手动");
            }
        });
    }

    @Click
    void _about() {
        // The three info pages differ only in page URL and title; each passes orientation false to
        // WebViewActivity.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", "http://app.example/rrt/html/index.html");
        intent.putExtra("title", "关于我们");
        intent.putExtra("orientation", false);
        startActivity(intent);
    }

    @Click
    void _aboutOrg() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", "http://app.example/rrt/html/weiyuanhui.html");
        intent.putExtra("title", "关于专委会");
        intent.putExtra("orientation", false);
        startActivity(intent);
    }

    @Click
    void _thanks() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", "http://app.example/rrt/html/tebiemingxie.html");
        intent.putExtra("title", "特别鸣谢");
        intent.putExtra("orientation", false);
        startActivity(intent);
    }

    @Click
    void _friend() {
        // The share SDK is initialized on each tap, before the share is built.
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        oks.setText("中山教育人人通，成绩查询更轻松！" + "http://share.example/");
        oks.setDialogMode();
        oks.setNotification(R.drawable.logo_share, getString(R.string.app_name));
        // QQ and QZone are removed from the platform list shown to the user.
        oks.addHiddenPlatform(QQ.NAME);
        oks.addHiddenPlatform(QZone.NAME);
        oks.show(getActivity(), "share_app");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page statistics follow the fragment lifecycle, so onPause and onResume must stay paired.
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
