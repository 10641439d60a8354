/*
 * Converts models and request data to JSON strings and parses response strings, choosing a
 * converter by an engine code. Only JSON_ENGINE_FASTJSON does any work, delegating to
 * FastJsonUtil. JSON_ENGINE_DEFAULT and unknown codes fall through, so string results stay empty
 * and parsed results stay null. The single-argument overloads pass JSON_ENGINE_FASTJSON, except
 * modelToString(model), which calls JSON.toJSONString directly.
 */
package com.selritia.tbkt_old.util.http;

import com.alibaba.fastjson.JSON;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.util.http.request.RequestData;
import com.selritia.tbkt_old.util.http.response.ResponseCustomData;
import com.selritia.tbkt_old.util.http.response.ResponseDataBase;

/**
 * Json操作工具类
 */
public class JsonUtil {

	/**
	 * Engine codes accepted by the two-argument methods; 0 selects no converter.
	 */
	public static final int JSON_ENGINE_DEFAULT = 0;
	public static final int JSON_ENGINE_FASTJSON = 1;

	/**
	 * 获取ModelBase对象指定引擎对应的字符串
	 * 
	 * @return ModelBase对象的jsonString
	 */
	public static <T extends ModelBase> String modelToString(final T model,
			int jsonEngineType) {
		// Stays empty for JSON_ENGINE_DEFAULT or any code other than 1, so modelToString(m, 0)
		// returns an empty string.
		String result = "";
		switch (jsonEngineType) {
		case JSON_ENGINE_DEFAULT:
			break;
		case JSON_ENGINE_FASTJSON:
			result = FastJsonUtil.toJSONString(model);
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 获取ModelBase对象对应的字符串
	 * 
	 * @return ModelBase对象的jsonString
	 */
	public static <T extends ModelBase> String modelToString(final T model) {
		// Bypasses the engine switch and FastJsonUtil, calling fastjson's JSON class itself.
		return JSON.toJSONString(model);
	}

	/**
	 * 获取RequestData对象指定引擎对应的字符串
	 * 
	 * @param requestData对象
	 * @return RequestData对象的jsonString
	 */
	public static String getRequestDataString(final RequestData requestData,
			int jsonEngineType) {
		String result = "";
		switch (jsonEngineType) {
		case JSON_ENGINE_DEFAULT:
			break;
		case JSON_ENGINE_FASTJSON:
			result = FastJsonUtil.toJSONString(requestData);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 获取RequestData对象使用fastjson引擎转换后的字符串
	 * 
	 * @param requestData对象
	 * @return RequestData对象的jsonString
	 */
	public static String getRequestDataString(final RequestData requestData) {
		// Defaults to the fastjson engine, so the result is whatever FastJsonUtil.toJSONString
		// returns.
		return getRequestDataString(requestData, JSON_ENGINE_FASTJSON);
	}

	/**
	 * 获取json字符串对应指定引擎的转换结果
	 * 
	 * @param response
	 * @return 对应的对象
	 */
	public static Object getResponseObject(final String response,
			int jsonEngineType) {
		// Callers must cast the result and should expect null for engine codes other than
		// JSON_ENGINE_FASTJSON.
		Object result = null;
		switch (jsonEngineType) {
		case JSON_ENGINE_DEFAULT:
			break;
		case JSON_ENGINE_FASTJSON:
			result = FastJsonUtil.parse(response);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 获取json字符串使用fastjson引擎转换后的对象<br>
	 * 
	 * @param response
	 * @return ResponseObject对象
	 */
	public static Object getResponseObject(final String response) {
		return getResponseObject(response, JSON_ENGINE_FASTJSON);
	}

	/**
	 * 获得ResponesDataBase对象
	 * 
	 * @param response
	 * @param jsonEngineType
	 * @return
	 */
	public static ResponseDataBase getResponseDataBase(final String response,
			int jsonEngineType) {
		ResponseDataBase result = null;
		switch (jsonEngineType) {
		case JSON_ENGINE_DEFAULT:
			break;
		case JSON_ENGINE_FASTJSON:
			// Parses into the fixed ResponseDataBase type; other engine codes leave result null.
			result = FastJsonUtil.parseObject(response,
					ResponseDataBase.class);
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 获得ResponesDataBase对象
	 * 
	 * @param response
	 * @return
	 */
	public static ResponseDataBase getResponseDataBase(final String response) {
		return getResponseDataBase(response,JSON_ENGINE_FASTJSON);
	}
	
	/**
	 * 获得ResponesCustomData对象
	 * 
	 * @param response
	 * @param jsonEngineType
	 * @return
	 */
	public static ResponseCustomData getResponseCustomData(final String response,
			int jsonEngineType) {
		ResponseCustomData result = null;
		switch (jsonEngineType) {
		case JSON_ENGINE_DEFAULT:
			break;
		case JSON_ENGINE_FASTJSON:
			// Follows the same pattern as getResponseDataBase but targets ResponseCustomData.
			result = FastJsonUtil.parseObject(response,
					ResponseCustomData.class);
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * 获得ResponesCustomData对象
	 * 
	 * @param response
	 * @return
	 */
	public static ResponseCustomData getResponseCustomData(final String response) {
		// Delegates with JSON_ENGINE_FASTJSON, the only code that yields a non-null result here.
		return getResponseCustomData(response,JSON_ENGINE_FASTJSON);
	}
}
