/*
 * Issues synchronized-resource requests and parses replies into SyncResource values, as static
 * helpers over DataServiceBase. The requests cover paging, single fetch, deletes, praise, type and
 * media lists, sharing and search. Every begin method concatenates a private prefix constant with
 * an action suffix and passes it, with the shared TAG, the params and the handler, to one
 * inherited request method. Results come back asynchronously through the handler. The three
 * FormString helpers parse a reply string with FastJsonUtil into an item, list or page wrapper and
 * return its payload, or null when parsing yields null.
 */
package com.selritia.tbkt_old.dataservice.resource;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.resource.SyncResource;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.util.http.response.ResponseItemData;
import com.selritia.tbkt_old.util.http.response.ResponseListData;
import com.selritia.tbkt_old.util.http.response.ResponsePageData;

import java.util.ArrayList;

/**
 * 异步请求 SyncResourceService 技术：DataServiceBase
 * 
 */
public class SyncResourceService extends DataServiceBase {
	private static final String TAG = "SyncResourceService";
	/**
	 * These prefixes already name the action, and a suffix is still appended: this one plus
	 * "GetPageData" gives "SyncResouce_SyncResouce_GetPageData_GetPageData".
	 */
	private static final String TAG_CMD_SS = "SyncResouce_SyncResouce_GetPageData_";
	private static final String TAG_CMD_SSG = "SyncResouce_SyncResouce_GetPushes_";
	private static final String TAG_CMD_SSM = "SyncResouce_SyncResouce_GetMedias_";
	private static final String TAG_CMD_SSP = "SyncResouce_SyncResouce_Push_";
	private static final String TAG_CMD_SSGT = "SyncResouce_SyncResouce_GetTypes_";
	private static final String TAG_CMD_SSGF = "SyncResouce_SyncResouce_GetFlv_";
	private static final String TAG_CMD_DELETE = "SyncResouce_SyncResouce_Delete_";
	private static final String TAG_CMD_BYID = "SyncResouce_SyncResouce_GetById_";
	private static final String TAG_CMD_DELETEBYID = "SyncResouce_SyncResouce_DeleteById_";
	private static final String TAG_CMD_PRAISE = "SyncResouce_SyncResouce_SetGoodComment_";
	private static final String TAG_CMD_SEARCH = "SyncResouce_SyncResouce_Search_";
	private static final String TAG_CMD_KJT = "SyncResouce_SyncResouce_GetKjt_";
	private static final String TAG_CMD_MYPUSH = "SyncResouce_SyncResouce_MyPushes_";

	/**
	 * 异步获取分页数据
	 * 
	 * */
	public static void beginGetPageData(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		beginGetResponsePageData(TAG, TAG_CMD_SS + "GetPageData", params,
				handler);
	}

	/**
	 * 异步根据ID获取数据
	 * 
	 * */
	public static void beginGetDataById(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		// Uses the ById item request; the command is "SyncResouce_SyncResouce_GetById_GetById".
		beginGetResponseItemDataById(TAG, TAG_CMD_BYID + "GetById", params,
				handler);
	}

	/**
	 * 异步删除自己上传的资源
	 * 
	 * */
	public static void beginGetDeleteById(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		// Command "SyncResouce_SyncResouce_DeleteById_DeleteById", sent through the inherited
		// delete-by-id request.
		beginGetResponseDeleteById(TAG, TAG_CMD_DELETEBYID + "DeleteById",
				params, handler);
	}

	/**
	 * 异步删除自己共享过的资源
	 * 
	 * */
	public static void beginGetDelete(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		// Command "SyncResouce_SyncResouce_Delete_Delete"; unlike beginGetDeleteById, it goes
		// through the plain delete request.
		beginGetResponseDelete(TAG, TAG_CMD_DELETE + "Delete", params, handler);
	}

	/**
	 * 设置好评
	 * 
	 * */
	public static void beginSetPraise(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		// Praise is sent as an update with the command
		// "SyncResouce_SyncResouce_SetGoodComment_Update".
		beginGetResponseUpdate(TAG, TAG_CMD_PRAISE + "Update", params, handler);
	}

	/**
	 * 获取所有资源分类
	 * 
	 * */
	public static void beginGetListTypeData(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		beginGetResponseListData(TAG, TAG_CMD_SSGT + "GetList", params, handler);
	}

	/**
	 * 异步获取分页数据
	 * 
	 * */
	public static void beginGetFlvPageData(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		// Command "SyncResouce_SyncResouce_GetFlv_GetPageData", using the same page request as
		// beginGetPageData.
		beginGetResponsePageData(TAG, TAG_CMD_SSGF + "GetPageData", params,
				handler);
	}

	/**
	 * 异步共享视频
	 * 
	 * */
	public static void beginGetAddPush(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		// The command "SyncResouce_SyncResouce_Push_Add" is passed to beginGetResponseDelete.
		beginGetResponseDelete(TAG, TAG_CMD_SSP + "Add", params, handler);
	}

	/**
	 * 异步获取分页数据
	 * 
	 * */
	public static void beginGetPushPageData(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		// Command "SyncResouce_SyncResouce_GetPushes_GetPageData", sent through the page request.
		beginGetResponsePageData(TAG, TAG_CMD_SSG + "GetPageData", params,
				handler);
	}

	/**
	 * 异步获取所有播放工具
	 * 
	 * */
	public static void beginGetMediasData(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		beginGetResponseListData(TAG, TAG_CMD_SSM + "GetList", params, handler);
	}

	/**
	 * 异步获取搜索数据
	 * 
	 * */
	public static void beginGetSearch(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		// Command "SyncResouce_SyncResouce_Search_GetPageData", sent through the list request.
		beginGetResponseListData(TAG, TAG_CMD_SEARCH + "GetPageData", params,
				handler);
	}

	/**
	 * 异步获取科教台分页数据
	 * 
	 * */
	public static void beginGetKjt(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		beginGetResponseListData(TAG, TAG_CMD_KJT + "GetPageData", params,
				handler);
	}

	/**
	 * 异步获取我自己上传的资源
	 * 
	 * */
	public static void beginGetMyPush(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		// Command "SyncResouce_SyncResouce_MyPushes_GetPageData", also sent through the list
		// request.
		beginGetResponseListData(TAG, TAG_CMD_MYPUSH + "GetPageData", params,
				handler);
	}

	/**
	 * 字符串对象化到单个实例
	 * 
	 * @param response
	 * @return SyncResource
	 * */
	public static SyncResource getItemDataFormString(String response) {
		// TypeReference keeps SyncResource as the payload type when FastJson builds the item
		// wrapper.
		ResponseItemData<SyncResource> result = FastJsonUtil.parseObject(
				response, new TypeReference<ResponseItemData<SyncResource>>() {
				});
		return (result != null) ? result.getData() : null;
	}

	/**
	 * 字符串对象化到列表
	 * 
	 * @param response
	 * @return ArrayList<SyncResource>
	 * */
	public static ArrayList<SyncResource> getListDataFormString(String response) {
		ResponseListData<SyncResource> result = FastJsonUtil.parseObject(
				response, new TypeReference<ResponseListData<SyncResource>>() {
				});
		return (result != null) ? result.getData() : null;
	}

	/**
	 * 字符串对象化到分页列表
	 * 
	 * @param response
	 * @return PageData<SyncResource>
	 * */
	public static PageData<SyncResource> getPageDataFormString(String response) {
		ResponsePageData<SyncResource> result = FastJsonUtil.parseObject(
				response,
				new TypeReference<ResponsePageData<SyncResource>>() {
				});
		// Returns the page container from getPageData, or null when parsing returned null.
		return (result != null) ? result.getPageData() : null;
	}
}
