/*
 * Sends resource-collection requests and turns response text into single items, lists or pages of
 * ResourceCollection. Every begin method appends an action name to "Collection_Resource_" and
 * passes the resulting command, the caller's parameters and the handler to a DataServiceBase
 * method. The three page-data requests differ only in the action they name. The three parsers each
 * read a different envelope type, so the caller must pick the one that matches the response shape
 * it asked for.
 */
package com.selritia.tbkt_old.dataservice.collection;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.collection.ResourceCollection;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.util.http.response.ResponseItemData;
import com.selritia.tbkt_old.util.http.response.ResponseListData;
import com.selritia.tbkt_old.util.http.response.ResponsePageData;

import java.util.ArrayList;

public class ResourceCollectionService extends DataServiceBase {
    private static final String TAG = "ResourceCollectionService";
    private static final String TAG_CMD_CC = "Collection_Resource_";

    /**
     * Sends "Collection_Resource_GetPageData". The next two methods use the same page-data call
     * with the actions "GetFlvCollection" and "GetCollectionPageData".
     */
    public static void beginGetPageData(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponsePageData(TAG, TAG_CMD_CC + "GetPageData", arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetCollectPageData(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponsePageData(TAG, TAG_CMD_CC + "GetFlvCollection", arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetCollect(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponsePageData(TAG, TAG_CMD_CC + "GetCollectionPageData", arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetDeleteById(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponseDeleteById(TAG, TAG_CMD_CC + "DeleteById", arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetADD(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        // Unlike the three page requests, this goes through the add call, with the command
        // "Collection_Resource_Add".
        DataServiceBase.beginGetResponseAdd(TAG, TAG_CMD_CC + "Add", arrayList, asyncHttpResponseHandler);
    }
    
    /**
     * Reads an item envelope and returns its data object, or null if parsing gives null. The list
     * and page parsers below follow the same null rule.
     */
    public static ResourceCollection getItemDataFormString(String string) {
        ResponseItemData<ResourceCollection> itemData = FastJsonUtil.parseObject(string, new TypeReference<ResponseItemData<ResourceCollection>>() { });
        return itemData != null ? itemData.getData() : null;
    }
    public static ArrayList<ResourceCollection> getListDataFormString(String string) {
        ResponseListData<ResourceCollection> listData = FastJsonUtil.parseObject(string, new TypeReference<ResponseListData<ResourceCollection>>() { });
        return listData != null ? listData.getData() : null;
    }
    /**
     * Returns the envelope's page part rather than the envelope itself, so any other fields of the
     * response are dropped here.
     */
    public static PageData<ResourceCollection> getPageDataFormString(String string) {
        ResponsePageData<ResourceCollection> pageData = FastJsonUtil.parseObject(string, new TypeReference<ResponsePageData<ResourceCollection>>() { });
        return pageData != null ? pageData.getPageData() : null;
    }
}
