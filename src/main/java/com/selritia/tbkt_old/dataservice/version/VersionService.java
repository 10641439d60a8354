/*
 * Fetches the app's version record. beginGetVersion sends the Param list under a fixed query name
 * through beginGetResponseItemData. The handler's response text is then passed to
 * getItemDataFormString, which unwraps a single Version from the item wrapper.
 */
package com.selritia.tbkt_old.dataservice.version;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.model.version.Version;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.util.http.response.ResponseItemData;

import java.util.ArrayList;

/**
 * 版本更新数据服务
 */
public class VersionService  extends DataServiceBase{	
	/** 日志标识符 */
	public static final String TAG = "VersionService";
	
	/** 获取版本 */
    private static final String TAG_CMD_VERSION = "System_Version_Custom";
    
   
	
	/**
	 * 开始获取版本信息
	 * @param params 参数
	 * @param asyncHttpResponseHandler
	 */
	public static void beginGetVersion(ArrayList<Param> params,AsyncHttpResponseHandler asyncHttpResponseHandler){
		// Uses the item path rather than the page path, since one record is expected; the query
		// name stays private to this class.
		beginGetResponseItemData(TAG,TAG_CMD_VERSION,params,asyncHttpResponseHandler);
	}  
	
	/**
	 * 根据json字符串turn成Version对象
	 * @param responseString
	 * @return Version对象
	 */
	public static Version getItemDataFormString(String responseString) {
		Version result = null;
		ResponseItemData<Version> responseItemData = FastJsonUtil.parseObject(responseString,
				new TypeReference<ResponseItemData<Version>>() {});
		
		// Returns null when parsing gives no wrapper, so callers checking for an update must
		// handle a missing Version.
		if (responseItemData != null){
			result = responseItemData.getData();
		}
		return result;
	}

    
}
