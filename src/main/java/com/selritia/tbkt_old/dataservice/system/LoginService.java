/*
 * Sends the login request: beginLogin writes the login operation code into the caller's map and
 * passes it, with the Login command name, to the shared DataServiceBase request helper, which
 * answers through the given handler.
 */
package com.selritia.tbkt_old.dataservice.system;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;

import java.util.HashMap;

public class LoginService extends DataServiceBase {
    
    /** 日志标识符 */
    public static final String TAG = "SystemService";
    
    /** 数据服务命令标识:登录 */
    public static final String COMMOND_LOGIN = "Login";
    /** 数据服务操作标识:登录 */
    public static final String BEGIN_LOGIN = "10001"; 
    
    /**
     * 开始登录
     * @param params 登录参数集合
     * @param asyncHttpResponseHandler
     */
    public static void beginLogin(HashMap<String, Object> params, AsyncHttpResponseHandler asyncHttpResponseHandler){
        // This writes into the caller's map, so any earlier CMD entry is replaced and the caller's
        // map keeps the change.
        params.put("CMD",BEGIN_LOGIN);
        beginGetResponseData(COMMOND_LOGIN, params, asyncHttpResponseHandler);
    }
}
