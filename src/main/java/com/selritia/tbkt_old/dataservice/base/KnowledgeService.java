/*
 * Requests knowledge point lists in two forms, plain and tree-shaped, and parses replies into
 * Knowledge or CSKnowledge models. The two begin methods differ only in command name and share
 * this class's TAG. Each of the four parsers pairs one model type with a list or page wrapper and
 * returns the payload, or null when parsing yields no wrapper. A reply should go to the parser of
 * the model its request returns.
 */
package com.selritia.tbkt_old.dataservice.base;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.category.CSKnowledge;
import com.selritia.tbkt_old.model.category.Knowledge;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.util.http.response.ResponseListData;
import com.selritia.tbkt_old.util.http.response.ResponsePageData;

import java.util.ArrayList;

/***
 * 知识点服务
 */
public class KnowledgeService extends DataServiceBase {

	public static final String TAG = "KnowledgeService";
	public static final String TAG_CMD = "Basedata_Knowledge_";
	/**
	 * Prefix for tree requests; beginGetCSList uses the longer TAG_CMD_CSLIST.
	 */
	public final static String TAG_CMD_CS = "Basedata_CSKnowledge_";
	public final static String TAG_CMD_CSLIST = "Basedata_CSKnowledge_getCSKnowledgeList_";

	/**
	 * 获取知识点树形数据
	 * 
	 * @param params
	 *            请求参数
	 * @param resp
	 *            回调函数
	 */
	public static void beginGetCSList(ArrayList<Param> params,
			AsyncHttpResponseHandler resp) {
		// Sends "Basedata_CSKnowledge_getCSKnowledgeList_GetList"; its reply goes to
		// getCSListDataFormString or getCSPageDataFormString.
		beginGetResponseListData(TAG, TAG_CMD_CSLIST + "GetList", params, resp);

	}

	public static void beginGetList(ArrayList<Param> params,
			AsyncHttpResponseHandler resp) {
		// Sends "Basedata_Knowledge_GetList"; its reply goes to getListDataFormString or
		// getPageDataFormString.
		beginGetResponseListData(TAG, TAG_CMD + "GetList", params, resp);
	}

	/**
	 * 返回树形列表数据
	 * 
	 * @return
	 */
	public static ArrayList<CSKnowledge> getCSListDataFormString(String ret) {
		// Tree list reply; parse exceptions reach the caller.
		ResponseListData<CSKnowledge> m = FastJsonUtil.parseObject(ret,
				new TypeReference<ResponseListData<CSKnowledge>>() {
				});
		return (m != null ? m.getData() : null);
	}

	/**
	 * 返回列表数据
	 * 
	 * @param ret
	 * @return
	 */
	public static ArrayList<Knowledge> getListDataFormString(String ret) {
		ResponseListData<Knowledge> m = FastJsonUtil.parseObject(ret,
				new TypeReference<ResponseListData<Knowledge>>() {
				});
		return (m != null ? m.getData() : null);
	}

	/**
	 * 返回树形分页数据
	 * 
	 * @param ret
	 * @return
	 */
	public static PageData<CSKnowledge> getCSPageDataFormString(String ret) {
		// Tree-shaped page reply, read through getPageData.
		ResponsePageData<CSKnowledge> m = FastJsonUtil.parseObject(ret,
				new TypeReference<ResponsePageData<CSKnowledge>>() {
				});
		return (m != null ? m.getPageData() : null);
	}

	/**
	 * 返回知识分页数据
	 * 
	 * @param ret
	 * @return
	 */
	public static PageData<Knowledge> getPageDataFormString(String ret) {
		ResponsePageData<Knowledge> m = FastJsonUtil.parseObject(ret,
				new TypeReference<ResponsePageData<Knowledge>>() {
				});
		return (m != null ? m.getPageData() : null);
	}

}
