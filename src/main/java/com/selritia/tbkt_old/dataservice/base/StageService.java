/*
 * Requests the stage list by sending "Basedata_Stage_GetList", with the TAG constant as it stands,
 * through the inherited beginGetResponseListData.
 */
package com.selritia.tbkt_old.dataservice.base;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.util.http.request.Param;

import java.util.ArrayList;

/**
 * 学段服务
 */
public class StageService extends DataServiceBase {

	public static final String TAG = "StateService";
	public static final String TAG_CMD = "Basedata_Stage_";

	public static void beginGetList(ArrayList<Param> params,
			AsyncHttpResponseHandler resp) {

		beginGetResponseListData(TAG, TAG_CMD + "GetList", params, resp);
	}
}
