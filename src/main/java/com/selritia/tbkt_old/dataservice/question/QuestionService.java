/*
 * Groups the question requests and reply parsers as static helpers over DataServiceBase. Begin
 * methods build a command from one of three prefixes plus an action suffix. They forward it with
 * TAG, params and handler to an inherited request method, and results arrive through the handler.
 * The FormString helpers parse a reply string into a typed wrapper and return its payload, or null
 * when parsing gives null.
 */
package com.selritia.tbkt_old.dataservice.question;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.question.Question;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.util.http.response.ResponseItemData;
import com.selritia.tbkt_old.util.http.response.ResponseListData;
import com.selritia.tbkt_old.util.http.response.ResponsePageData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 技术：DataServiceBase
 *
 */
public class QuestionService extends DataServiceBase {
	public static final String TAG = "QuestionService";
	public static final String TAG_CMD_QQ = "Question_Question_";
	public static final String TAG_CMD_QQN = "Question_Question_NoAnswer_";
	public static final String TAG_CMD_QQM = "Question_Question_My_";

	/**
	 * 异步获取未回答分页数据
	 * 
	 * */
	public static void beginGetPageDataNoAnswer(ArrayList<Param> params, AsyncHttpResponseHandler handler) {
		// Command "Question_Question_NoAnswer_GetPageData"; the three page methods differ only in
		// their prefix.
		beginGetResponsePageData(TAG, TAG_CMD_QQN + "GetPageData", params, handler);
	}
	
	/**
	 * 异步获取分页数据
	 * 
	 * */
	public static void beginGetPageData(ArrayList<Param> params, AsyncHttpResponseHandler handler) {
		beginGetResponsePageData(TAG, TAG_CMD_QQ + "GetPageData", params, handler);
	}
	
	/**
	 * 异步获取我的分页数据
	 * 
	 * */
	public static void beginGetPageDataMY(ArrayList<Param> params, AsyncHttpResponseHandler handler) {
		beginGetResponsePageData(TAG, TAG_CMD_QQM + "GetPageData", params, handler);
	}
	
	/**
	 * 异步获取一条数据
	 * 
	 * */
	public static void beginGetDataByID(ArrayList<Param> params, AsyncHttpResponseHandler handler) {
		// A single-record fetch goes through beginGetResponseItemData with the command
		// "Question_Question_GetById".
		beginGetResponseItemData(TAG, TAG_CMD_QQ + "GetById", params, handler);
	}
	
	/**
	 * 异步上传提问附件并添加
	 * 
	 * */
	public static void beginAdd(ArrayList<Param> params, List<File> uploadFiles, AsyncHttpResponseHandler handler) {
		// Shares "Question_Question_Add" with the overload below; only this one sends upload
		// files.
		beginGetResponseAdd(TAG, TAG_CMD_QQ + "Add", params, uploadFiles, handler);
	}
	
	/**
	 * 异步添加问题提问
	 * 
	 * */
	public static void beginAdd(ArrayList<Param> params, AsyncHttpResponseHandler handler) {
		beginGetResponseAdd(TAG, TAG_CMD_QQ + "Add", params, handler);
	}
	
	/**
	 * 字符串对象化到单个实例
	 * 
	 * @param response
	 * @return Question
	 * */
	public static Question getItemDataFormString(String response) {
		// The TypeReference subclass carries ResponseItemData<Question> to FastJson so the payload
		// is typed, not a generic map.
		ResponseItemData<Question> result = FastJsonUtil.parseObject(response, new TypeReference<ResponseItemData<Question>>() {});
		return (result != null) ? result.getData() : null;
	}

	/**
	 * 字符串对象化到列表
	 * 
	 * @param response
	 * @return ArrayList<Question>
	 * */
	public static ArrayList<Question> getListDataFormString(String response) {
		ResponseListData<Question> result = FastJsonUtil.parseObject(response, new TypeReference<ResponseListData<Question>>() {});
		// A null wrapper from parsing yields null; otherwise the wrapper's list is returned.
		return (result != null) ? result.getData() : null;
	}

	/**
	 * 字符串对象化到分页列表
	 * 
	 * @param response
	 * @return PageData<Question>
	 * */
	public static PageData<Question> getPageDataFormString(String response) {
		ResponsePageData<Question> result = FastJsonUtil.parseObject(response, new TypeReference<ResponsePageData<Question>>() {});
		// Unwraps the page container through getPageData.
		return (result != null) ? result.getPageData() : null;
	}
}
