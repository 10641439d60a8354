/*
 * Requests user lists for resource sharing and parses the replies, as static helpers over
 * DataServiceBase. Both begin methods use the inherited list request with TAG and a prefixed
 * "GetList" command. The two FormString helpers turn a reply string into a list or a page of
 * UserInfo, or null when parsing yields null.
 */
package com.selritia.tbkt_old.dataservice.resource;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.resource.UserInfo;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.util.http.response.ResponseListData;
import com.selritia.tbkt_old.util.http.response.ResponsePageData;

import java.util.ArrayList;

/**
 * 异步请求 UserInfo 技术：DataServiceBase
 * 
 */
public class ResourceUserInfoService extends DataServiceBase {
	private static final String TAG = "UserInfoService";
	private static final String TAG_CMD_U = "SyncResouce_UserInfo_";
	private static final String TAG_CMD_SR = "SyncResouce_ResourceType_";

	/**
	 * 异步获取所有资源分享人
	 */
	public static void beginGetListData(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		// Sends the command "SyncResouce_UserInfo_GetList".
		beginGetResponseListData(TAG, TAG_CMD_U + "GetList", params, handler);
	}

	/**
	 * 异步获取指定资源分类中的所有用户
	 * 
	 */
	public static void beginGetListDataResourceType(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		// Same list request, but the ResourceType prefix gives the command
		// "SyncResouce_ResourceType_GetList".
		beginGetResponseListData(TAG, TAG_CMD_SR + "GetList", params, handler);
	}

	/**
	 * 字符串对象化到列表
	 * 
	 */
	public static ArrayList<UserInfo> getListDataFormString(String response) {
		// The TypeReference subclass keeps UserInfo as the element type when FastJson builds the
		// list wrapper.
		ResponseListData<UserInfo> result = FastJsonUtil.parseObject(response,
				new TypeReference<ResponseListData<UserInfo>>() {
				});
		return (result != null) ? result.getData() : null;
	}

	/**
	 * 字符串对象化到分页列表
	 * 
	 */
	public static PageData<UserInfo> getPageDataFormString(String response) {
		ResponsePageData<UserInfo> result = FastJsonUtil.parseObject(response,
				new TypeReference<ResponsePageData<UserInfo>>() {
				});
		return (result != null) ? result.getPageData() : null;
	}
}
