/*
 * Groups the account requests (login, exit, user edits, user paging, token) as static helpers over
 * DataServiceBase, with no state of their own. Each map-based method writes an operation code
 * under the CMD key and sends the map through beginGetResponseData. Login goes under the Login
 * command and the others go under Action. beginToken works differently: it passes a Param list and
 * a named query through beginGetResponsePageData. Results reach the caller only through the
 * handler it supplies.
 */
package com.selritia.tbkt_old.dataservice.system;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.util.http.request.Param;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemService extends DataServiceBase {
    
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
        // Uses the same code and command pair as LoginService.beginLogin, so both paths send an
        // identical request.
        params.put("CMD",BEGIN_LOGIN);
        beginGetResponseData(COMMOND_LOGIN, params, asyncHttpResponseHandler);
    }
    
    
    /**
     * 开始退出
     * @param asyncHttpResponseHandler
     */
    public static void beginExit(AsyncHttpResponseHandler asyncHttpResponseHandler){
        // Exit takes no caller input, so a fresh map holding only the operation code is sent.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("CMD", "10003");
        beginGetResponseData("Action", params, asyncHttpResponseHandler);
    }
    
    
    /**
     * 开始修改用户信息
     * @param asyncHttpResponseHandler 请求反馈
     * */
    public static void beginResetUserInfo(HashMap<String, Object> params,AsyncHttpResponseHandler asyncHttpResponseHandler){
        // This mutates the caller's map. If one map is reused across these calls, its other
        // entries carry over and only CMD is overwritten.
        params.put("CMD", "20011");
        beginGetResponseData("Action", params, asyncHttpResponseHandler);
    }
     
    
    /**
     * 开始修改用户兴趣学习记录学科内容
     * params 参数集合
     * */
    public static void beginResetUserRecord(HashMap<String, Object> params,AsyncHttpResponseHandler asyncHttpResponseHandler){
          params.put("CMD", "20007");
          beginGetResponseData("Action", params, asyncHttpResponseHandler);
    }
    
    
    
    /**
     * 开始修改用户
     * @param asyncHttpResponseHandler 请求反馈
     */
    public static void beginResetUser_yeb(HashMap<String, Object> params,AsyncHttpResponseHandler asyncHttpResponseHandler){
        params.put("CMD","20008");
        beginGetResponseData("Action", params, asyncHttpResponseHandler);
    }
    
    
    
    /**
     * 开始获取用户分页数据
     * @param params 参数集合
     * @param asyncHttpResponseHandler 请求反馈
     */
    public static void beginGetPagetDataUser(HashMap<String, Object> params,AsyncHttpResponseHandler asyncHttpResponseHandler){
        params.put("CMD","20001");
        beginGetResponseData("Action", params, asyncHttpResponseHandler);
    }
    
    
    
    /**
     * 开始请求Token
     * @param asyncHttpResponseHandler 请求反馈
     * */
    public static void beginRequestToken(HashMap<String, Object> params, AsyncHttpResponseHandler asyncHttpResponseHandler){
        params.put("CMD","10108");
        beginGetResponseData("Action", params, asyncHttpResponseHandler);
    }
    
    
    
    public static void beginToken(ArrayList<Param> params, AsyncHttpResponseHandler asyncHttpResponseHandler){
        // Takes the page-data path, with TAG as the first argument and a named query in place of a
        // CMD code. The Param list is passed on as given.
        beginGetResponsePageData(SystemService.TAG, "system_login_custom", params, asyncHttpResponseHandler);
      
    }
    
    
    
   
}
