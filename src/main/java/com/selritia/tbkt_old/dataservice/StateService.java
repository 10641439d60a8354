/*
 * Data service for stage categories that forwards list requests to DataServiceBase's shared list
 * path.
 */
package com.selritia.tbkt_old.dataservice;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.util.http.request.Param;

import java.util.ArrayList;

/***
 * 所有状态数据 相关的接口
 */
public class StateService extends DataServiceBase
{
	public static final String TAG = "StateService";
	
	public static final String TAG_CMD = "category_stage_";

	public static void beginGetList(ArrayList<Param> paramList, AsyncHttpResponseHandler handler)
	{
		// The command becomes "category_stage_GetList" and resolves only once that key is
		// registered.
		beginGetResponseListData(TAG, TAG_CMD + CMD_GETLIST, paramList, handler);
	}
}
