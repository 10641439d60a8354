/*
 * Requests class and grade lists for a user or a grade, and parses department lists. Each begin
 * method passes a fixed command string, the caller's parameters and the handler to
 * DataServiceBase's page-data call. getListDataFormString then turns a response body into
 * DepartmentInfo objects.
 */
package com.selritia.tbkt_old.dataservice.department;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.model.department.DepartmentInfo;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.util.http.response.ResponseListData;

import java.util.ArrayList;

public class DepartmentService extends DataServiceBase {
    /**
     * Passed as the first argument of each request below. It is public, so other code can read it.
     */
    public static final String TAG = "SystemService";
    public static void beginClassesByUserId(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler){
     DataServiceBase.beginGetResponsePageData(TAG, "Department_DepartmentInfo_getClassesByUserId_GetList", arrayList, asyncHttpResponseHandler);
    }
    public static void beginGradesByUserId(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler){
      DataServiceBase.beginGetResponsePageData(TAG, "Department_DepartmentInfo_getGradesByUserId_GetList", arrayList, asyncHttpResponseHandler);
     }
    public static void beginClassesByGradeId(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler){
      DataServiceBase.beginGetResponsePageData(TAG, "Department_DepartmentInfo_getClassesByGradeId_GetList", arrayList, asyncHttpResponseHandler);
     }
    
    
    
    /**
     * Reads the body as a list envelope, not a page envelope, and returns its data list, or null
     * when the parser gives null.
     */
    public static ArrayList<DepartmentInfo> getListDataFormString(String string) {
        ResponseListData<DepartmentInfo> listData = FastJsonUtil.parseObject(string, new TypeReference<ResponseListData<DepartmentInfo>>() { });
        return listData != null ? listData.getData() : null;
    }
}
