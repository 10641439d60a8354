/*
 * Sends exam, paper, exercise and score requests, parses their responses into model objects, and
 * caches exam pages and single exams. Each begin method hands a fixed command, the caller's
 * parameters and the handler to a DataServiceBase call, and the result comes back through the
 * handler. GetExamPageData instead returns its page directly. The parsers convert a response body
 * into an item, list or page and give null when parsing yields null. The cache methods share
 * CacheUtil's store, keeping pages and exams under differently built keys.
 */
package com.selritia.tbkt_old.dataservice.exercise;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.cache.CacheUtil;
import com.selritia.tbkt_old.dataservice.DataServiceBase;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.collection.ResourceCollection;
import com.selritia.tbkt_old.model.exercise.Exam;
import com.selritia.tbkt_old.model.exercise.ExamDetail;
import com.selritia.tbkt_old.model.exercise.Exercise;
import com.selritia.tbkt_old.model.exercise.Paper;
import com.selritia.tbkt_old.model.exercise.PaperTag;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.util.http.response.ResponseItemData;
import com.selritia.tbkt_old.util.http.response.ResponseListData;
import com.selritia.tbkt_old.util.http.response.ResponsePageData;

import java.util.ArrayList;

public class ExerciseService extends DataServiceBase {
    private static final String TAG = "ResourceCollectionService";
    /**
     * Full command strings that are sent as they are; unlike the other services, no prefix is
     * joined at call time.
     */
    private static final String TAG_CMD_PAGER = "Exercise_Paper_GetPageData";
    private static final String TAG_CMD_PAGERBYID = "Exercise_Paper_GetById";
    private static final String TAG_CMD_USERPAPER = "Exercise_Paper_getUserPaper";
    private static final String TAG_CMD_EXPERCISE = "Exercise_Exercise_GetList";
    private static final String TAG_CMD_Exam = "Exercise_Exam_Get";
    private static final String TAG_CMD_Exam_GETPAGEDATA = "Exercise_Exam_GetPageData";
    /**
     * The averages and summaries for teachers and students are four separate commands, and each is
     * sent through the list-data call.
     */
    private static final String TAG_CMD_TEACHERSAVG = "Exercise_TeacherAvg_Get";
    private static final String TAG_CMD_STUDENTSAVG = "Exercise_StudentAvg_Get";
    private static final String TAG_CMD_TEACHERSUMARY = "Exercise_TeacherSumary_Get";
    private static final String TAG_CMD_STUDENTSUMARY = "Exercise_StudentSumary_Get";
    private static final String TAG_CMD_PUSHPAPER = "Exercise_PushPaper_GetPageData";
    private static final String TAG_CMD_EXAMDETAIL = "Exercise_ExamDetail_GetList";
    private static final String TAG_CMD_PAGERTAG = "Exercise_PaperTag_GetList";
    private static final String TAG_CMD_RECOMMEND = "Exercise_Paper_GetRecommendPaper";
    public static void beginGetPaperTagListData(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponseListData(TAG, TAG_CMD_PAGERTAG,arrayList, asyncHttpResponseHandler) ;
    }
    public static void beginGetPaperPageData(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponsePageData(TAG, TAG_CMD_PAGER,arrayList, asyncHttpResponseHandler) ;
    }
    public static void beginPagerById(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponsePageData(TAG, TAG_CMD_PAGERBYID, arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetUserPaper(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponsePageData(TAG, TAG_CMD_USERPAPER, arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetExerciseListData(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponseListData(TAG, TAG_CMD_EXPERCISE, arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetExamListData(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        DataServiceBase.beginGetResponseListData(TAG, TAG_CMD_Exam, arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetExamPageData(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        // Same command as the synchronous GetExamPageData below, but sent through the list-data
        // call and answered through the handler.
        DataServiceBase.beginGetResponseListData(TAG, TAG_CMD_Exam_GETPAGEDATA, arrayList, asyncHttpResponseHandler);
    }
    
    //以同步方式获得考试数据，
    public static PageData<ModelBase> GetExamPageData(ArrayList<Param> arrayList) {
        // Gives the result as a return value instead of through a handler, typed as a page of
        // ModelBase elements.
        return DataServiceBase.getResponseCustomData(TAG, TAG_CMD_Exam_GETPAGEDATA, arrayList);
    }
    public static void beginGetStudentsAVG(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler){
     DataServiceBase.beginGetResponseListData(TAG, TAG_CMD_STUDENTSAVG, arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetTeacherAVG(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler){
        DataServiceBase.beginGetResponseListData(TAG, TAG_CMD_TEACHERSAVG, arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetStudentSumary(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler){
        DataServiceBase.beginGetResponseListData(TAG, TAG_CMD_STUDENTSUMARY, arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetTeacherSumary(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler){
        DataServiceBase.beginGetResponseListData(TAG, TAG_CMD_TEACHERSUMARY, arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetPush(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler){
        DataServiceBase.beginGetResponseListData(TAG, TAG_CMD_PUSHPAPER, arrayList, asyncHttpResponseHandler);
    }
    public static void beginPush(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler){
        // The command is written inline here rather than held in one of the constants above.
        DataServiceBase.beginGetResponseListData(TAG, "Exercise_Paper_Add", arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetExamDetail(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler){
        DataServiceBase.beginGetResponseListData(TAG, TAG_CMD_EXAMDETAIL, arrayList, asyncHttpResponseHandler);
    }
    public static void beginGetRecommendPaper(ArrayList<Param> arrayList, AsyncHttpResponseHandler asyncHttpResponseHandler){
        DataServiceBase.beginGetResponseListData(TAG, TAG_CMD_RECOMMEND, arrayList, asyncHttpResponseHandler);
    }
    
    /**
     * Parses into pages of ResourceCollection, the same model that ResourceCollectionService's
     * page parser uses.
     */
    public static PageData<ResourceCollection> getPageDataFormString(String string) {
        ResponsePageData<ResourceCollection> pageData = FastJsonUtil.parseObject(string, new TypeReference<ResponsePageData<ResourceCollection>>() { });
        return pageData != null ? pageData.getPageData() : null;
    }
    public static Exam getExamFormString(String string) {
        // Reads an item envelope and returns its single Exam, or null when parsing gives null.
        ResponseItemData<Exam> listData = FastJsonUtil.parseObject(string, new TypeReference<ResponseItemData<Exam>>() { });
        return listData != null ? listData.getData() : null;
    }
    public static ExamDetail getExamDetailFormString(String string) {
        ResponseItemData<ExamDetail> listData = FastJsonUtil.parseObject(string, new TypeReference<ResponseItemData<ExamDetail>>() { });
        return listData != null ? listData.getData() : null;
    }
    /**
     * List counterpart of the parser above: returns the envelope's ExamDetail list, or null.
     */
    public static ArrayList<ExamDetail> getExamDetailListFormString(String string) {
        ResponseListData<ExamDetail> listData = FastJsonUtil.parseObject(string, new TypeReference<ResponseListData<ExamDetail>>() { });
        return listData != null ? listData.getData() : null;
    }
    public static PageData<Exercise> getExercisePageDataFormString(String string) {
        ResponsePageData<Exercise> pageData = FastJsonUtil.parseObject(string, new TypeReference<ResponsePageData<Exercise>>() { });
        return pageData != null ? pageData.getPageData() : null;
    }
    public static PageData<PaperTag> getPaperTagPageDataFormString(String string) {
        ResponsePageData<PaperTag> pageData = FastJsonUtil.parseObject(string, new TypeReference<ResponsePageData<PaperTag>>() { });
        return pageData != null ? pageData.getPageData() : null;
    }
    /**
     * The page form returns only the page part and the item form below returns the single Paper;
     * each gives null when parsing gives null.
     */
    public static PageData<Paper> getPaperPageDataFormString(String string) {
        ResponsePageData<Paper> pageData = FastJsonUtil.parseObject(string, new TypeReference<ResponsePageData<Paper>>() { });
        return pageData != null ? pageData.getPageData() : null;
    }
    public static Paper getItemDataFormString(String string) {
        ResponseItemData<Paper> itemData = FastJsonUtil.parseObject(string, new TypeReference<ResponseItemData<Paper>>() { });
        return itemData != null ? itemData.getData() : null;
    }
    /**
     * Reads the averages response as a page of Exam objects and returns only the page part, or
     * null.
     */
    public static PageData<Exam> getStudentsAVGDataFormString(String string) {
        ResponsePageData<Exam> pageData = FastJsonUtil.parseObject(string, new TypeReference<ResponsePageData<Exam>>() { });
        return pageData != null ? pageData.getPageData() : null;
    }
    /**
     * Reads the top-level "data" array of the body into integers without going through an envelope
     * type. For {"data":[3,5]} it returns [3, 5].
     */
    public static ArrayList<Integer> getSumaryDataFormString(String string) {
        JSONObject jsonObject=null;
        JSONArray jsonArray = null;
        
        jsonObject = JSONObject.parseObject(string);
        jsonArray = jsonObject.getJSONArray("data");
        ArrayList<Integer> list = new ArrayList<Integer>();
        // Any exception while walking the array turns the result into null instead of a partial
        // list. One case is size() called on the null that getJSONArray returns for a missing
        // "data" key. Another is an element that getInteger can't convert.
        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                list.add(jsonArray.getInteger(i));
            }
        } catch (Exception e) {
            list=null;
        }

        return list;
    }
    
    //考试缓存动作，
    @SuppressWarnings("unchecked")
    public static PageData<Exam> getFromCache(String pager_id){
        // The key is "pager_" plus the id, for example "pager_12". Because of erasure, the cast
        // checks only that the stored object is a PageData, not its element type.
        return (PageData<Exam>) CacheUtil.getFromCache("pager_" + pager_id);
    }
    /**
     * Keys carry a "pager_" prefix so they stay apart from the per-exam entries added below.
     */
    public static void addToCache(String pager_id,PageData<Exam> pagerData){
        CacheUtil.addObjToCache("pager_" + pager_id, pagerData);
    }
    /**
     * Stores each exam under its bare id, so an exam with id 12 goes to "12" while the page for
     * paper 12 lives at "pager_12". Exams with the same id share one key, and the list must not be
     * null.
     */
    public static void addToCache(ArrayList<Exam> list){
        for(Exam item : list){
            CacheUtil.addObjToCache(item.getId()+"", item);
        }
    }
}
