/*
 * Sends composition requests to list, fetch by id, add, update and delete. Each request joins a
 * prefix with an action name and hands the command, the caller's parameters and the response
 * handler to a matching DataServiceBase call. Nothing is parsed here, and results reach the caller
 * only through the handler.
 */
package com.selritia.tbkt_old.dataservice.composition;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.util.http.request.Param;

import java.util.ArrayList;

public class CompositionService extends DataServiceBase {
    private static final String TAG = "CompositionService";
    private static final String TAG_CMD_CC = "Composition_Composition_";
    /**
     * A longer prefix used by the second page query: appending "GetPageData" gives
     * "Composition_Composition_MyComposition_GetPageData".
     */
    private static final String TAG_CMD_CCM = "Composition_Composition_MyComposition_";
    
    public static void beginGetPageData(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponsePageData(TAG, TAG_CMD_CC + "GetPageData", arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetMyPageData(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponsePageData(TAG, TAG_CMD_CCM + "GetPageData", arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetDataById(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponseItemDataById(TAG, TAG_CMD_CC + "GetById", arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetADD(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        // Sent through the item-data call rather than an add call, with the command
        // "Composition_Composition_Add".
        DataServiceBase.beginGetResponseItemData(TAG, TAG_CMD_CC + "Add", arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetUpdata(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        // Update has its own DataServiceBase call, and the command sent is
        // "Composition_Composition_Update".
        DataServiceBase.beginGetResponseUpdate(TAG, TAG_CMD_CC + "Update", arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetDeleteById(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponseDeleteById(TAG, TAG_CMD_CC + "DeleteById", arrayList, asyncHttpResponseHandler);
    }
}
