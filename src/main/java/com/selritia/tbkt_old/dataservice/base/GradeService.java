/*
 * Requests the grade list and parses reply JSON into Grade models. beginGetList sends
 * "Basedata_Grade_GetList" through the inherited beginGetResponseListData. The item, list and page
 * parsers each pick their wrapper through a fastjson TypeReference and return its payload, or null
 * when no wrapper results.
 */
package com.selritia.tbkt_old.dataservice.base;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.category.Grade;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.util.http.response.ResponseItemData;
import com.selritia.tbkt_old.util.http.response.ResponseListData;
import com.selritia.tbkt_old.util.http.response.ResponsePageData;

import java.util.ArrayList;

/***
 * 年级服务
 * 
 */
public class GradeService extends DataServiceBase {

	public static final String TAG = "GradeService";
	public static final String TAG_CMD = "Basedata_Grade_";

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
	 /** 返回详细
	  * @return
	  */
	 public static Grade getItemDataFormString(String ret) {
		 // For a reply holding one grade record.
		 ResponseItemData<Grade> m = FastJsonUtil.parseObject(ret, new TypeReference<ResponseItemData<Grade>>(){});
		 return (m != null ? m.getData() : null);
	}
	 /**
	  * 返回列表数据
	  * 
	  * @return
	  */
	 public static ArrayList<Grade> getListDataFormString(String ret) {
		 // A parse exception is not caught and reaches the caller.
		 ResponseListData<Grade> m = FastJsonUtil.parseObject(ret, new TypeReference<ResponseListData<Grade>>(){});
		 return (m != null ? m.getData() : null);
	}
	 /**
	  * 返回分页数据
	  * 
	  * @param ret
	  * @return
	  */
	 public static PageData<Grade> getPageDataFormString(String ret) {
		 ResponsePageData<Grade> m = FastJsonUtil.parseObject(ret, new TypeReference<ResponsePageData<Grade>>(){});
		 // Page replies expose their result through getPageData rather than getData.
		 return (m != null ? m.getPageData() : null);
	}

}
