/*
 * Wraps question-answer requests and reply parsing as static helpers over DataServiceBase. Each
 * begin method joins a command prefix constant with an action suffix. It hands that command, the
 * shared TAG, the caller's params and the handler to an inherited request method, so results
 * arrive asynchronously through the handler. The FormString helpers turn a reply string into a
 * typed wrapper with FastJsonUtil and unwrap its payload, returning null when parsing yields null.
 */
package com.selritia.tbkt_old.dataservice.question;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.question.QuestionAnswer;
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
public class QuestionAnswerService extends DataServiceBase {
	/**
	 * Passed as the first argument of every inherited request call in this class.
	 */
	public static final String TAG = "QuestionAnswerService";
	/**
	 * Prefix for answer commands; with the suffix "Add" it forms "Question_QuestionAnswer_Add".
	 */
	public static final String TAG_CMD_QQA = "Question_QuestionAnswer_";
	public static final String TAG_CMD_QQZ = "Question_QuestionAnswer_Zan_";
	public static final String TAG_CMD_QQM = "Question_QuestionAnswer_My_";

	/**
	 * 异步获取回答分页数据
	 * 
	 * */
	public static void beginGetPageData(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		beginGetResponsePageData(TAG, TAG_CMD_QQA + "GetPageData", params,
				handler);
	}

	/**
	 * 异步获取我的回答分页数据
	 * 
	 * */
	public static void beginGetPageDataMy(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		// Same page request as beginGetPageData with only the prefix changed, so the command
		// becomes "Question_QuestionAnswer_My_GetPageData".
		beginGetResponsePageData(TAG, TAG_CMD_QQM + "GetPageData", params,
				handler);
	}

	/**
	 * 异步上传回答附件并添加
	 * 
	 * 
	 * */
	public static void beginAdd(ArrayList<Param> params, List<File> uploadFiles,
			AsyncHttpResponseHandler handler) {
		// Both beginAdd overloads send "Question_QuestionAnswer_Add"; this one also passes the
		// files to upload.
		beginGetResponseAdd(TAG, TAG_CMD_QQA + "Add", params, uploadFiles, handler);
	}

	/**
	 * 异步添加问题回答
	 * 
	 * */
	public static void beginAdd(ArrayList<Param> params, AsyncHttpResponseHandler handler) {
		beginGetResponseAdd(TAG, TAG_CMD_QQA + "Add", params, handler);
	}

	/**
	 * 异步修改问题回答
	 * 
	 * */
	public static void beginUpdate(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		beginGetResponseUpdate(TAG, TAG_CMD_QQA + "Update", params, handler);
	}

	/**
	 * 异步赞回答
	 * 
	 * */
	public static void beginZanUpdate(ArrayList<Param> params,
			AsyncHttpResponseHandler handler) {
		// Liking reuses the update request under its own prefix, giving
		// "Question_QuestionAnswer_Zan_Update".
		beginGetResponseUpdate(TAG, TAG_CMD_QQZ + "Update", params, handler);
	}

	/**
	 * 字符串对象化到单个实例
	 * 
	 * @param response
	 * @return QuestionAnswer
	 * */
	public static QuestionAnswer getItemDataFormString(String response) {
		// The anonymous TypeReference subclass keeps the generic argument at runtime, so FastJson
		// builds QuestionAnswer objects inside the wrapper instead of plain maps.
		ResponseItemData<QuestionAnswer> result = FastJsonUtil.parseObject(
				response,
				new TypeReference<ResponseItemData<QuestionAnswer>>() {
				});
		return (result != null) ? result.getData() : null;
	}

	/**
	 * 字符串对象化到列表
	 * 
	 * @param response
	 * @return ArrayList<QuestionAnswer>
	 * */
	public static ArrayList<QuestionAnswer> getListDataFormString(String response) {
		ResponseListData<QuestionAnswer> result = FastJsonUtil.parseObject(
				response, new TypeReference<ResponseListData<QuestionAnswer>>() {
				});
		return (result != null) ? result.getData() : null;
	}

	/**
	 * 字符串对象化到分页列表
	 * 
	 * @param response
	 * @return PageData<QuestionAnswer>
	 * */
	public static PageData<QuestionAnswer> getPageDataFormString(
			String response) {
		ResponsePageData<QuestionAnswer> result = FastJsonUtil.parseObject(
				response, new TypeReference<ResponsePageData<QuestionAnswer>>() {
				});
		// Page replies hand back their payload through getPageData rather than getData.
		return (result != null) ? result.getPageData() : null;
	}
}
