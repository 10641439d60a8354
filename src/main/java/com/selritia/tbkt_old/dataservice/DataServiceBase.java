/*
 * Builds request envelopes for the data service and posts them over HTTP. Each envelope carries
 * the shared static token, PlatformKey and version as they stand when it is built, plus a command,
 * an operate type and a parameter list. It is serialized to JSON and sent as the single form field
 * "request". Command and operate type are resolved through DataServiceUrlMap against the data base
 * address, while the map-based calls resolve a bare command against the login address. The begin*
 * calls report through the supplied handler, while getResponseCustomData waits for the reply and
 * returns the parsed result.
 */
package com.selritia.tbkt_old.dataservice;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.HttpClientUtil;
import com.selritia.tbkt_old.util.http.JsonUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.util.http.request.RequestData;
import com.selritia.tbkt_old.util.http.response.ResponseDataBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataServiceBase
{
	private static final String TAG = "AAA";
	public static final String Login = "Login";
	public static final String Register = "Register";
	public static final String ValidateAction = "ValidateAction";
	public static final String Action = "Action";
	public static final String CMD_ADD = "Add";
	public static final String CMD_GET = "Get";

	public static final String CMD_GETPAGEDATA = "GetPageData";
	public static final String CMD_DELETE = "Delete";
	public static final String CMD_GETBYID = "GetById";
	public static final String CMD_CUSTOM = "Custom";
	public static final String CMD_UPDATE = "Update";
	public static final String CMD_DELETEBYID = "DeleteById";
	public static final String CMD_GETFLVCOLLECT = "GetFlvCollection";
	public static final String CMD_GETLIST = "GetList";

	/**
	 * Passed through to JsonUtil.getRequestDataString by getRequestParams each time an envelope is
	 * serialized.
	 */
	public static int JsonEngineType = 1;
	/**
	 * Shared session values copied into every envelope at creation, so they must be set before
	 * requests are built for the new values to be sent.
	 */
	public static String token = "";
	public static String PlatformKey = "";
	public static String version = "1.0";

	/**
	 * The URL is looked up from the command through DataServiceUrlMap; an unknown command yields
	 * an empty string.
	 */
	public static String getServiceUrl(String operateCmd, int operateType)
	{
		return DataServiceUrlMap.getServiceUrl(operateCmd, operateType);
	}

	public static RequestData createRequestData(String operateCmd, int operateType, long itemId)
	{
		ArrayList<Param> paramList = new ArrayList<Param>();
		return DataServiceBase.createRequestData(operateCmd, operateType, itemId, paramList);
	}

	public static RequestData createRequestData(String operateCmd, int operateType, ArrayList<Param> paramList)
	{
		return DataServiceBase.createRequestData(operateCmd, operateType, 0, paramList);
	}

	/**
	 * Replaces a null list with an empty one, then appends an "itemId" parameter only for a
	 * positive id: itemId 42 adds itemId="42", while 0 (passed by the list-only overload) or a
	 * negative id adds nothing. A non-null list passed in is changed in place.
	 */
	public static RequestData createRequestData(String operateCmd, int operateType, long itemId, ArrayList<Param> paramList)
	{
		if (paramList == null)
		{
			paramList = new ArrayList<Param>();
		}

		if (itemId > 0)
		{
			paramList.add(new Param("itemId", Long.toString(itemId)));
		}

		RequestData request = new RequestData(token, PlatformKey, version, operateCmd, operateType);
		request.setParams(paramList);
		return request;
	}

	/**
	 * Sends a whole model instead of separate fields: the object becomes JSON carried as the one
	 * parameter "itemObject", and no itemId parameter is added.
	 */
	public static <T extends ModelBase> RequestData createRequestData(String operateCmd, int operateType, T itemObj)
	{
		RequestData request = new RequestData(token, PlatformKey, version, operateCmd, operateType);
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("itemObject", JsonUtil.modelToString(itemObj)));
		request.setParams(paramList);
		return request;
	}

	/**
	 * Wraps the envelope under the single key "request", so the server receives one JSON string
	 * rather than separate form fields.
	 */
	public static RequestParams getRequestParams(RequestData requestData)
	{
		RequestParams params = new RequestParams();
		params.put("request", JsonUtil.getRequestDataString(requestData, JsonEngineType));
		return params;
	}

	/**
	 * Each beginGetResponse* method here follows the same four steps with its own operate type:
	 * build the envelope, wrap it as form parameters, look up the URL for the command, and post
	 * with the handler receiving the result.
	 */
	public static void beginGetResponseCustomData(String tag, String operateCmd, ArrayList<Param> paramList, AsyncHttpResponseHandler handler)
	{
		int operateType = RequestData.OPERATE_TYPE_CUSTOM;
		RequestData request = DataServiceBase.createRequestData(operateCmd, operateType, paramList);
		RequestParams params = DataServiceBase.getRequestParams(request);
		String url = DataServiceBase.getServiceUrl(operateCmd, operateType);
		HttpClientUtil.post(url, params, handler);
	}

	public static void beginGetResponseItemDataById(String tag, String operateCmd, ArrayList<Param> paramList, AsyncHttpResponseHandler handler)
	{
		int operateType = RequestData.OPERATE_TYPE_GETBYID;
		RequestData request = DataServiceBase.createRequestData(operateCmd, operateType, paramList);
		RequestParams params = DataServiceBase.getRequestParams(request);
		String url = DataServiceBase.getServiceUrl(operateCmd, operateType);
		HttpClientUtil.post(url, params, handler);
	}

	public static void beginGetResponseItemData(String tag, String operateCmd, ArrayList<Param> paramList, AsyncHttpResponseHandler handler)
	{
		int operateType = RequestData.OPERATE_TYPE_GET;
		RequestData request = DataServiceBase.createRequestData(operateCmd, operateType, paramList);
		RequestParams params = DataServiceBase.getRequestParams(request);
		String url = DataServiceBase.getServiceUrl(operateCmd, operateType);
		HttpClientUtil.post(url, params, handler);
	}

	public static void beginGetResponseListData(String tag, String operateCmd, ArrayList<Param> paramList, AsyncHttpResponseHandler handler)
	{
		int operateType = RequestData.OPERATE_TYPE_GETLIST;
		RequestData request = DataServiceBase.createRequestData(operateCmd, operateType, paramList);
		RequestParams params = DataServiceBase.getRequestParams(request);
		String url = DataServiceBase.getServiceUrl(operateCmd, operateType);
		HttpClientUtil.post(url, params, handler);
	}

	/**
	 * Posts on the calling thread and parses the reply as PageData. An exception while building,
	 * posting or parsing goes to handleException and null is returned, so callers must check for
	 * null.
	 */
	public static PageData getResponseCustomData(String tag, String operateCmd, ArrayList<Param> paramList)
	{
		PageData data = null;
		int operateType = 3;
		try
		{
			RequestData request = DataServiceBase.createRequestData(operateCmd, operateType, paramList);
			RequestParams params = DataServiceBase.getRequestParams(request);

			Log.i(TAG, "url:" + DataServiceBase.getServiceUrl(operateCmd, operateType));
			Log.i(TAG, "params:" + params);
			String response = HttpClientUtil.post(DataServiceBase.getServiceUrl(operateCmd, operateType), params);
			Log.i(TAG, "response:" + response);
			data = FastJsonUtil.parseObject(response, PageData.class);
		}
		catch (Exception ex)
		{
			handleException(ex, tag);
		}
		return data;
	}

	public static void beginGetResponsePageData(String tag, String operateCmd, ArrayList<Param> paramList, AsyncHttpResponseHandler handler)
	{
		int operateType = RequestData.OPERATE_TYPE_GETPAGEDATA;
		RequestData request = DataServiceBase.createRequestData(operateCmd, operateType, paramList);
		RequestParams params = DataServiceBase.getRequestParams(request);
		String url = DataServiceBase.getServiceUrl(operateCmd, operateType);
		Log.i(TAG, "params:" + params.toString());
		HttpClientUtil.post(url, params, handler);
	}

	public static void beginGetResponseAdd(String tag, String operateCmd, ArrayList<Param> paramList, AsyncHttpResponseHandler handler)
	{
		int operateType = RequestData.OPERATE_TYPE_ADD;
		RequestData request = DataServiceBase.createRequestData(operateCmd, operateType, paramList);
		RequestParams params = DataServiceBase.getRequestParams(request);
		String url = DataServiceBase.getServiceUrl(operateCmd, operateType);
		HttpClientUtil.post(url, params, handler);
	}

	/**
	 * Each file is added under its own key, "file0", "file1" and so on in list order, beside the
	 * JSON "request" field. A FileNotFoundException is rethrown unchecked, so a missing file ends
	 * the call before anything is posted.
	 */
	public static void beginGetResponseAdd(String tag, String operateCmd, ArrayList<Param> paramList, List<File> files, AsyncHttpResponseHandler handler)
	{
		try
		{
			int operateType = RequestData.OPERATE_TYPE_ADD;
			RequestData request = DataServiceBase.createRequestData(operateCmd, operateType, paramList);
			RequestParams params = DataServiceBase.getRequestParams(request);
			for (int i = 0; i < files.size(); i++)
			{
				params.put("file" + i, files.get(i));
			}
			String url = DataServiceBase.getServiceUrl(operateCmd, operateType);
			HttpClientUtil.post(url, params, handler);
		}
		catch (FileNotFoundException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void beginGetResponseUpdate(String tag, String operateCmd, ArrayList<Param> paramList, AsyncHttpResponseHandler handler)
	{
		int operateType = RequestData.OPERATE_TYPE_UPDATE;
		RequestData request = DataServiceBase.createRequestData(operateCmd, operateType, paramList);
		RequestParams params = DataServiceBase.getRequestParams(request);
		String url = DataServiceBase.getServiceUrl(operateCmd, operateType);

		HttpClientUtil.post(url, params, handler);
	}

	public static void beginGetResponseDeleteById(String tag, String operateCmd, ArrayList<Param> paramList, AsyncHttpResponseHandler handler)
	{
		int operateType = RequestData.OPERATE_TYPE_DELETEBYID;
		RequestData request = DataServiceBase.createRequestData(operateCmd, operateType, paramList);
		RequestParams params = DataServiceBase.getRequestParams(request);
		String url = DataServiceBase.getServiceUrl(operateCmd, operateType);

		HttpClientUtil.post(url, params, handler);
	}

	public static void beginGetResponseDelete(String tag, String operateCmd, ArrayList<Param> paramList, AsyncHttpResponseHandler handler)
	{
		int operateType = RequestData.OPERATE_TYPE_DELETE;
		RequestData request = DataServiceBase.createRequestData(operateCmd, operateType, paramList);
		RequestParams params = DataServiceBase.getRequestParams(request);
		String url = DataServiceBase.getServiceUrl(operateCmd, operateType);

		HttpClientUtil.post(url, params, handler);
	}

	/**
	 * Uses the login-side scheme: the map itself, not an envelope, is serialized under "request",
	 * and the URL comes from the custom command table.
	 */
	public static void beginGetResponse(String command, HashMap<String, Object> map, ArrayList<File> files, AsyncHttpResponseHandler handler)
	{
		RequestParams params = getRequestParams(map);
		String url = DataServiceUrlMap.getServiceUrl(command);
		Logger.info(TAG, "请求开始       " + url);
		Logger.info(TAG, FastJsonUtil.toJSONString(map));

		if (files != null && files.size() > 0)
		{
			try
			{
				// A single file goes under "HeadImage"; several go under "HeadImage0",
				// "HeadImage1" and so on. If adding a file throws, the trace is printed and the
				// request is still posted with the files added before it.
				if (files.size() == 1)
				{
					params.put("HeadImage", files.get(0));
				}
				else
				{
					for (int i = 0; i < files.size(); i++)
					{
						params.put("HeadImage" + i, files.get(i));
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		HttpClientUtil.post(url, params, handler);
	}

	public static ResponseDataBase getResponseDataBaseFormString(String response)
	{
		return FastJsonUtil.parseObject(response, ResponseDataBase.class);
	}

	/**
	 * True only when the reply parses to a non-null object whose result code is 0; unparseable
	 * text or any other code gives false.
	 */
	public static boolean getResponseResultFormString(String response)
	{
		ResponseDataBase responseObj = FastJsonUtil.parseObject(response, ResponseDataBase.class);
		return responseObj != null && responseObj.getResult() == 0;
	}

	public static void addUploadFileParam(RequestParams params, File file)
	{
		if (params == null)
		{
			params = new RequestParams();
		}
		try
		{
			params.put("file", file);
		}
		catch (Exception ex)
		{
			DataServiceBase.handleException(ex, TAG);
		}
	}
	
	/**
	 * Files go under "file0", "file1" and so on; the first file that throws ends the loop, and the
	 * files added before it stay in params.
	 */
	public static void addUploadFileParam(RequestParams params, ArrayList<File> fileList)
	{
		if (params == null)
		{
			params = new RequestParams();
		}
		try
		{
			for (int i = 0; i < fileList.size(); i++)
			{
				params.put("file" + i, fileList.get(i));
			}
		}
		catch (Exception ex)
		{
			DataServiceBase.handleException(ex, TAG);
		}
	}

	/**
	 * Packs several envelopes into one: sub-request i is serialized to JSON as parameter "request"
	 * + i, so three requests become request0, request1 and request2. The outer envelope carries
	 * the batch operate type with the current session values.
	 */
	public static RequestData createMutiRequest(String operateCmd, ArrayList<RequestData> requestList)
	{
		ArrayList<Param> paramList = new ArrayList<Param>();
		for (int i = 0; i < requestList.size(); i++)
		{
			String requestKey = "request" + i;
			paramList.add(new Param(requestKey, FastJsonUtil.toJSONString(requestList.get(i))));
		}

		// 99: 批量请求
		RequestData request = new RequestData(token, PlatformKey, version, operateCmd,
				RequestData.OPERATE_TYPE_MUTIREQUEST);
		request.setParams(paramList);
		return request;
	}

	public static void handleException(Exception ex, String tag)
	{
	}

	/**
	 * 获取url地址
	 * 
	 * @return url地址
	 */
	public static String getServiceUrl(String command)
	{
		return DataServiceUrlMap.getServiceUrl(command);
	}

	/**
	 * 开始获取数据
	 */
	public static void beginGetResponseData(String command, HashMap<String, Object> map,
			AsyncHttpResponseHandler handler)
	{
		// With a map, the map is posted as JSON under "request"; with null, the same URL is posted
		// with no parameters at all.
		if (map != null)
		{
			String url = getServiceUrl(command);
			RequestParams params = getRequestParams(map);
			Logger.info(TAG, "请求开始 : " + url);
			Logger.info(TAG, FastJsonUtil.toJSONString(map));
			HttpClientUtil.post(url, params, handler);
		}
		else
		{
			String url = getServiceUrl(command);
			Logger.info(TAG, "请求开始 : " + url);
			HttpClientUtil.post(url, handler);
		}
	}

	/**
	 * 获取请求参数
	 * 
	 * @param map
	 * @return RequestParams 请求参数
	 */
	private static RequestParams getRequestParams(HashMap<String, Object> map)
	{
		RequestParams params = new RequestParams();
		params.put("request", FastJsonUtil.toJSONString(map));
		return params;
	}
}
