/*
 * Requests user records by named query and turns the JSON replies into models. The two begin
 * methods send a Param list through beginGetResponsePageData. The caller's handler later feeds the
 * response text into one of the three parsers, choosing the item, list or page wrapper that
 * matches the reply's shape. Each parser returns null when FastJsonUtil yields no wrapper, so
 * callers must check for null.
 */
package com.selritia.tbkt_old.dataservice.system;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.user.UserInfo;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.util.http.response.ResponseItemData;
import com.selritia.tbkt_old.util.http.response.ResponseListData;
import com.selritia.tbkt_old.util.http.response.ResponsePageData;

import java.util.ArrayList;

/**
 * 用户信息数据服务
 */
public class UserInfoService extends DataServiceBase {

	/** 日志标识符 */
	public static final String TAG = "SystemService";

	/**
	 * 根据ID开始获取用户信息
	 * 
	 * @param params
	 *            参数集合
	 * @param asyncHttpResponseHandler
	 */
	public static void beginUserInfoById(ArrayList<Param> params, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// Same TAG and page-data path as beginUserInfo; only the query name differs.
		beginGetResponsePageData(UserInfoService.TAG, "User_Userinfo_GetById", params, asyncHttpResponseHandler);
	}

	public static void beginUserInfo(ArrayList<Param> params, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		beginGetResponsePageData(UserInfoService.TAG, "User_Users_GetList", params, asyncHttpResponseHandler);
	}

	/**
	 * 根据json字符串turn成UserInfo对象
	 * 
	 * @param responseString
	 * @return UserInfo对象
	 */
	public static UserInfo getItemDataFormString(String responseString) {
		UserInfo result = null;
		// The anonymous TypeReference subclass keeps the generic argument at runtime, so fastjson
		// builds UserInfo objects inside the wrapper rather than plain maps.
		ResponseItemData<UserInfo> responseItemData = FastJsonUtil.parseObject(responseString,
				new TypeReference<ResponseItemData<UserInfo>>() {
				});

		// A null wrapper leaves result null rather than throwing.
		if (responseItemData != null) {
			result = responseItemData.getData();
		}
		return result;
	}

	/**
	 * 根据json字符串turn成成UserInfo对象
	 * 
	 * @param responseString
	 * @return List{UserInfo}
	 */
	public static ArrayList<UserInfo> getListDataFormString(String responseString) {
		ArrayList<UserInfo> result = null;
		// Same pattern as the item parser, but the wrapper's data is a list, so one reply can
		// yield many users.
		ResponseListData<UserInfo> responseListData = FastJsonUtil.parseObject(responseString,
				new TypeReference<ResponseListData<UserInfo>>() {
				});

		if (responseListData != null) {
			result = responseListData.getData();
		}

		return result;
	}

	/**
	 * 获取PageDate
	 */
	public static PageData<UserInfo> getPageDataFormString(String responseString) {
		PageData<UserInfo> result = null;
		ResponsePageData<UserInfo> responseListData = FastJsonUtil.parseObject(responseString,
				new TypeReference<ResponsePageData<UserInfo>>() {
				});

		if (responseListData != null) {
			// Reads getPageData rather than getData, so the caller gets the whole PageData object
			// instead of a bare list.
			result = responseListData.getPageData();
		}

		return result;
	}

}
