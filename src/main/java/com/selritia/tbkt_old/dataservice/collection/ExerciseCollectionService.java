/*
 * Sends exercise- and paper-collection requests and parses exercise-collection page responses.
 * Each begin method joins a prefix with an action name into a command string. It hands that
 * command, the caller's parameters and the response handler to the DataServiceBase call that fits
 * the kind of response expected. The answer arrives later through the handler, and its body can
 * then be passed to getExerciseCollectionDataFormString.
 */
package com.selritia.tbkt_old.dataservice.collection;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.collection.ExerciseCollection;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.util.http.response.ResponsePageData;

import java.util.ArrayList;

public class ExerciseCollectionService extends DataServiceBase {
    private static final String TAG = "ExerciseCollectionService";
    /**
     * These prefixes become full commands once an action is appended, so "Collection_Exercise_" +
     * "Add" gives "Collection_Exercise_Add".
     */
    private static final String TAG_CMD_CCE = "Collection_Exercise_";
    private static final String TAG_CMD_CCP = "Collection_Paper_";

    public static void beginGetListData(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponseListData(TAG, TAG_CMD_CCE+"GetList", arrayList, asyncHttpResponseHandler) ;
    }
    public static void beginGetDeleteById(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        // The command is built from the paper prefix, giving "Collection_Paper_DeleteById", the
        // same prefix that beginPaperCollectionAdd uses.
        DataServiceBase.beginGetResponseDeleteById(TAG, TAG_CMD_CCP + "DeleteById", arrayList, asyncHttpResponseHandler);
    }
    public static void beginExerciseCollectionAdd(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponseAdd(TAG, TAG_CMD_CCE + "Add", arrayList, asyncHttpResponseHandler);
    }
    public static void beginPaperCollectionAdd(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponseAdd(TAG, TAG_CMD_CCP + "Add", arrayList, asyncHttpResponseHandler);
    }
    /**
     * Returns only the page part of the parsed envelope, or null when the parser yields null, so
     * callers must check for null before reading items.
     */
    public static PageData<ExerciseCollection> getExerciseCollectionDataFormString(String string) {
        ResponsePageData<ExerciseCollection> pageData = FastJsonUtil.parseObject(string, new TypeReference<ResponsePageData<ExerciseCollection>>() { });
        return pageData != null ? pageData.getPageData() : null;
    }
}
