/*
 * Starts asynchronous list requests for books and chapters and turns JSON reply text into book and
 * chapter models. Each begin method joins a command prefix constant with "GetList" and passes it,
 * with the caller's parameters and response handler, to the inherited beginGetResponseListData.
 * The reply text arriving in that handler can then go to the matching parse method. Each parse
 * method picks a response wrapper (item, list or page) through a fastjson TypeReference and
 * returns the wrapper's payload, or null when no wrapper comes back.
 */
package com.selritia.tbkt_old.dataservice.base;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.category.Book;
import com.selritia.tbkt_old.model.category.Chapter;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.util.http.response.ResponseItemData;
import com.selritia.tbkt_old.util.http.response.ResponseListData;
import com.selritia.tbkt_old.util.http.response.ResponsePageData;

import java.util.ArrayList;

/***
 *  书摘服务
 * 
 */
public class BookService extends DataServiceBase {
	
	/**
	 * Passed as the first argument of every request here, the chapter request included.
	 */
	public static final String TAG = "BookService";
	public static final String TAG_CMD = "Basedata_Book_";
	public static final String TAG_CMD_CHAPTER = "Basedata_Chapter_";
	public static final String TAG_CMD_LIST = "Basedata_Book_getBookList_";

	/**
	  * 获取列表数据
	  * 
	  * @param params 请求参数
	  * @param resp 回调函数
	  */
	 public static void beginGetBookList(ArrayList<Param> params,AsyncHttpResponseHandler resp) {
		 // Sends "Basedata_Book_getBookList_GetList", a different command from the
		 // "Basedata_Book_GetList" sent by beginGetList.
		 beginGetResponseListData(TAG, TAG_CMD_LIST + "GetList", params, resp);
	 }
	
	/***
	 * 获取章节列表
	 * 
	 * @param params
	 * @param resp
	 */
	public static void beginGetChapterList(ArrayList<Param> params,AsyncHttpResponseHandler resp){
		// Sends "Basedata_Chapter_GetList" while still using the BookService TAG.
		beginGetResponseListData(TAG,TAG_CMD_CHAPTER+"GetList",params,resp);
	}
	 
	public static Book getItemDataFormString(String ret) {
		 // The anonymous TypeReference subclass keeps the generic argument at runtime, so fastjson
		 // builds Book objects inside the wrapper instead of plain maps.
		 ResponseItemData<Book> m = FastJsonUtil.parseObject(ret, new TypeReference<ResponseItemData<Book>>(){});
		 return (m != null ? m.getData() : null);
	}
	/**
	 * 返回列表数据
	 * @param ret
	 * @return 书摘列表数据
	 */
	public static ArrayList<Book> getListDataFormString(String ret) {
		 ResponseListData<Book> m = FastJsonUtil.parseObject(ret, new TypeReference<ResponseListData<Book>>(){});
		 return (m != null ? m.getData() : null);
	}
	/**
	 * 返回章节列表数据
	 * @param ret
	 * @return 章节列表数据
	 */
	public static ArrayList<Chapter> getChapterListDataFormString(String ret){
		ResponseListData<Chapter> m = FastJsonUtil.parseObject(ret, new TypeReference<ResponseListData<Chapter>>(){});
		return (m != null ? m.getData() : null);
	}
	public static PageData<Book> getBookPageDataFormString(String ret) {
		ResponsePageData<Book> m = null;
		// Only this parser catches JSONException: it prints the stack trace, logs the raw text and
		// leaves m null, so the caller gets null. The other parsers let the exception reach the
		// caller.
		try{
			 m = FastJsonUtil.parseObject(ret, new TypeReference<ResponsePageData<Book>>(){});
		}catch(JSONException ex){
			ex.printStackTrace();
			Log.e("json解析出错", ret);
		}
		 return (m != null ? m.getPageData() : null);
	}
	public static PageData<Chapter> getChapterPageDataFormString(String ret){
		ResponsePageData<Chapter> m=FastJsonUtil.parseObject(ret,new TypeReference<ResponsePageData<Chapter>>(){});
		return (m!=null?m.getPageData():null);
	}
	 /**
	  * Sends "Basedata_Book_GetList".
	  */
	 public static void beginGetList(ArrayList<Param> params,AsyncHttpResponseHandler resp) {
		 beginGetResponseListData(TAG, TAG_CMD + "GetList", params, resp);
	 }
}
