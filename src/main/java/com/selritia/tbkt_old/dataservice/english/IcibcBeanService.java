/*
 * Sends a single English request with the command "English_English_Get" through DataServiceBase's
 * item-data call, and its result is delivered only to the caller's handler.
 */
package com.selritia.tbkt_old.dataservice.english;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.util.http.request.Param;

import java.util.ArrayList;

public class IcibcBeanService extends DataServiceBase {
    private static final String TAG = "IcibcBeanService";
    private static final String TAG_CMD_EE = "English_English_";
    public static void beginGetData(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponseItemData(TAG, TAG_CMD_EE+"Get", arrayList, asyncHttpResponseHandler);
    }
}
