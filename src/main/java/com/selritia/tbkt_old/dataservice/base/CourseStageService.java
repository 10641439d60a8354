/*
 * Requests the course stage list by sending "Basedata_CourseStage_GetList" through the inherited
 * beginGetResponseListData. The reply reaches the caller's handler unparsed.
 */
package com.selritia.tbkt_old.dataservice.base;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.util.http.request.Param;

import java.util.ArrayList;

/**
 * 课程学段服务
 */
public class CourseStageService extends DataServiceBase {

	public static final String TAG = "CourseStageService";
	public static final String TAG_CMD = "Basedata_CourseStage_";

	/**
	 * 获取列表数据
	 * 
	 * @param params
	 *            请求参数
	 * @param resp
	 *            回调函数
	 */
	public static void beginGetList(ArrayList<Param> params,
			AsyncHttpResponseHandler resp) {
		beginGetResponseListData(TAG, TAG_CMD + "GetList", params, resp);
	}

}
