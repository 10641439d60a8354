/*
 * Runs the startup chain of network calls and reports outcomes to the caller through message codes
 * on the given Handler. initRequestToken fetches a request token and hands it to initValidation,
 * which on success stores it in DataServiceBase.token and then calls initUserInfo. initVersion
 * checks for a newer build before going on to initUserInfo, while initSingleVersion does the same
 * check but ends by sending message 200. initUserInfo fills the static userInfo and userType and
 * sends 100 or 202, and a failed validation sends 404. The context is cast to Activity wherever an
 * update dialog is shown.
 */
package com.selritia.tbkt_old.model.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.activity.audiobooks.AudioBooksActivity;
import com.selritia.tbkt_old.activity.iwrong.IWrongActivity;
import com.selritia.tbkt_old.activity.practice.PracticeTabActivity;
import com.selritia.tbkt_old.activity.question.QuestionActivity;
import com.selritia.tbkt_old.activity.teacherprelection.TeacherPrelectionActivity;
import com.selritia.tbkt_old.config.AppConfig;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.dataservice.system.SystemService;
import com.selritia.tbkt_old.dataservice.system.UserInfoService;
import com.selritia.tbkt_old.dataservice.version.VersionService;
import com.selritia.tbkt_old.model.version.Version;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.down.DownLoadService;
import com.selritia.tbkt_old.util.http.request.Param;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：检测版本更新、获得登陆用户的信息、token、请求令牌 等数据
 */
public class UserData {

    /**
     * Must be an Activity whenever an update dialog can open, because normalUpdate and
     * SingleUpdate cast it.
     */
    private Context context;//上下文
    private Handler handler;//主线程消息控制

    /**
     * Log tag used by initUserInfo; the other methods log under "AAA".
     */
    private String TAG = "user";


    /**
     * @param context
     * @param handler
     */
    public UserData(Context context, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;

    }
    //获取互动的请求令牌(requestToken)
    public void initRequestToken() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("AppKey", AppConfig.appKey);

        // Only success is handled here; a failed request sends no message to the handler, so the
        // chain stops silently.
        SystemService.beginRequestToken(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                Logger.info("AAA", "--->获取互动的RequestToken:" + arg0);
                JSONObject object = JSONObject.parseObject(arg0);
                String requestToken = object.getString("RequestToken");
                // Passes the current DataServiceBase.PlatformKey, so the assignment inside
                // initValidation writes the same value back on this path.
                initValidation(DataServiceBase.PlatformKey, requestToken);
            }
        });

    }

    //使用互动的公钥(PlatformKey)获取java后台的用户唯一标识(token)
    // 使用互动的请求令牌(requestToken)作为参数
    public void initValidation(String PlatformKey, final String requestToken) {
        // The key is written to the shared static before the request, and stays set even if
        // validation then fails.
        DataServiceBase.PlatformKey = PlatformKey;

        ArrayList<Param> paramList = new ArrayList<>();
        Param param = new Param("requestToken", requestToken);
        paramList.add(param);

        SystemService.beginToken(paramList, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0) {
                Logger.info("AAA", "--->arg0:" + arg0);
                handler.sendEmptyMessage(404);
            }

            @Override
            public void onSuccess(String arg0) {
                Logger.info("AAA", "--->获取java后台的token:" + arg0);

                JSONObject object = JSONObject.parseObject(arg0);
                // getIntValue yields 0 when "result" is absent, so a response without that field
                // is treated as success.
                int result = object.getIntValue("result");
                if (result == 0) {
                    // The stored token is the request token passed in, not a value read from this
                    // response.
                    DataServiceBase.token = requestToken;
                    initUserInfo();
                } else {
                    handler.sendEmptyMessage(404);
                }
            }
        });

    }




    /**
     * 功能描述：进入后台更新
     */
    public void initVersion() {
        ArrayList<Param> paramList = new ArrayList<>();
        Param param = new Param("platformType", "Android");
        paramList.add(param);

        VersionService.beginGetVersion(paramList, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0) {
                Logger.info("AAA", "--->arg0:" + arg0);
                // A failed version check still continues to the user info step, so it never blocks
                // login.
                initUserInfo();
            }

            @Override
            public void onSuccess(String arg0) {
                Logger.info("AAA", "arg0:" + arg0);
                Version version = VersionService.getItemDataFormString(arg0);
                if (version != null) {
                    int appVer = version.getAppVer();
                    int lacalVer = getLocalVercode(context);
                    String msg = version.getUpdateHistory();
                    final String url = version.getAppUrl();
                    Logger.info("AAA", "appVer:" + appVer + "  lacalVer:" + lacalVer);
                    // Plain integer comparison: server 12 against local 11 offers the update,
                    // while equal values skip straight to initUserInfo.
                    if (appVer > lacalVer) {
                        // If serviceSet already contains 1, only a toast is shown and the chain
                        // ends here: initUserInfo is not called and no message is sent.
                        if (!DownLoadService.serviceSet.contains(1)) {
                            normalUpdate(msg, url);
                        } else {
                            Util.showToast(context, "正在下载,请稍等");
                        }
                    } else {
                        initUserInfo();
                    }
                } else {
                    initUserInfo();
                }
            }
        });
    }

    /**
     * 功能描述：平时更新
     */
    private void normalUpdate(String msg, final String url) {
        // The first Runnable starts the download and stops the chain; only the second one
        // continues to initUserInfo.
        Util.showDialogUpData((Activity) context, msg, "发现新版本", new Runnable() {

            @Override
            public void run() {
                DownLoadService("tbkt_old", url);
                Util.showToast(context, "正在更新,请稍等");
            }

        }, new Runnable() {

            @Override
            public void run() {
                initUserInfo();
            }
        });
    }



    /**
     * 功能描述：获取当前应用的版本
     * 返回值：int当前版本号
     */
    private static int getLocalVercode(Context context) {
        // Stays 0 when the package lookup throws, so any server version above 0 then counts as
        // newer.
        int i = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            i = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }





    /**
     * 功能描述：启动服务进行下载
     */
    private void DownLoadService(String appName, String downLoadUrl) {
        Intent intent = new Intent(context, DownLoadService.class);
        intent.putExtra("appName", appName);
        intent.putExtra("downLoadUrl", downLoadUrl);
        // Contexts other than the five activity types checked below get no "flag" extra at all.
        intent.putExtra("serviceId", 2);
        if (context instanceof AudioBooksActivity) {
            intent.putExtra("flag", 0);
        } else if (context instanceof TeacherPrelectionActivity) {
            intent.putExtra("flag", 1);
        } else if (context instanceof PracticeTabActivity) {
            intent.putExtra("flag", 2);
        } else if (context instanceof QuestionActivity) {
            intent.putExtra("flag", 3);
        } else if (context instanceof IWrongActivity) {
            intent.putExtra("flag", 4);
        }
        context.startService(intent);
    }



    //检测版本，无需更新时发送消息200
    public void initSingleVersion() {
        ArrayList<Param> paramList = new ArrayList<>();
        Param param = new Param("platformType", "Android");
        paramList.add(param);

        VersionService.beginGetVersion(paramList, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0) {
                Logger.info("AAA", "--->arg0:" + arg0);
                // A failed check is reported as 200, the same code as "no update needed".
                handler.sendEmptyMessage(200);
            }

            @Override
            public void onSuccess(String arg0) {
                Logger.info("AAA", "arg0:" + arg0);
                Version version = VersionService.getItemDataFormString(arg0);

                if (version != null) {
                    int appVer = version.getAppVer();
                    int lacalVer = UserData.getLocalVercode(context);
                    String msg = version.getUpdateHistory();
                    final String url = version.getAppUrl();
                    Logger.info("AAA", "appVer:" + appVer + "  lacalVer:" + lacalVer);
                    if (appVer > lacalVer) {
                        if (!DownLoadService.serviceSet.contains(1)) {
                            SingleUpdate(msg, url);
                        } else {
                            Util.showToast(context, "正在下载,请稍等");
                        }
                    } else {
                        // No newer version, or an unparsable response below, also ends with 200.
                        handler.sendEmptyMessage(200);
                    }
                } else {
                    handler.sendEmptyMessage(200);
                }
            }
        });
    }

    /**
     * 功能描述：单独更新
     */
    private void SingleUpdate(String msg, final String url) {
        Util.showDialogUpData((Activity) context, msg, "发现新版本", new Runnable() {

            @Override
            public void run() {
                DownLoadService("tbkt_old", url);
                Util.showToast(context, "正在更新,请稍等");
            }

        }, new Runnable() {

            @Override
            public void run() {
                // Only this path sends 200 once the dialog has been shown; the download path sends
                // nothing.
                handler.sendEmptyMessage(200);
            }
        });
    }


    /**
     * Static, so the last successful initUserInfo from any instance overwrites them for the whole
     * process.
     */
    public static UserInfo userInfo = null;
    public static int userType = 0;

    /**
     * 功能描述：访问受保护的java的接口，获取用户的基本信息
     */
    private void initUserInfo() {
        ArrayList<Param> paramList = new ArrayList<>();
        // Sends an empty parameter list, and only success is handled; a failed request sends no
        // message.
        UserInfoService.beginUserInfoById(paramList, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                Logger.info(TAG, "arg0:" + arg0);
                UserInfo uInfo = UserInfoService.getItemDataFormString(arg0);
                if (uInfo != null) {
                    userInfo = uInfo;
                    // The server's type value is mapped through UserInfo.userTypes before being
                    // compared below.
                    userType = UserInfo.userTypes.get(uInfo.getUserType());
                    Logger.info(TAG, "userType:" + userType);
                    // Types 60, 50 and 40 lead to message 100; any other mapped type leads to 202.
                    if (userType == 60 || userType == 50 || userType == 40) {
                        handler.sendEmptyMessage(100);
                    } else {
                        handler.sendEmptyMessage(202);
                    }
                } else {
                    // A response that parses to null only shows a toast, so the handler receives
                    // no message.
                    Util.showToast(context, "用户数据获取失败,请重新获取");
                }
            }
        });
    }
}
