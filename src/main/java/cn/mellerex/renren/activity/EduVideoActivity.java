/*
 * Shows a course browsing screen with an auto-scrolling gallery of recommended courses and its dot
 * indicator, two grids of up to six courses each, and a keyword search box. onResume calls
 * loadData, which sends network requests only for lists that are still empty. DataLoad posts each
 * result to the shared handler, whose switch parses the JSON into Course lists, fills the adapters
 * and reveals the views. The same handler drives the gallery auto-advance through a CHANGE message
 * that reposts itself. onPause, onDestroy and a finger touching the gallery remove that message.
 * Search results go to VideoSearchResultActivity through CacheUtil, and taps open
 * VideoDetailActivity or VideoListActivity.
 */
package cn.mellerex.renren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.renren.R;
import cn.mellerex.renren.adapter.AdGalleryAdapter;
import cn.mellerex.renren.adapter.VideoFramgentAdapter;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.bean.Course;
import cn.mellerex.renren.net.DataHandle;
import cn.mellerex.renren.net.DataLoad;
import cn.mellerex.renren.utils.CacheUtil;
import cn.mellerex.renren.utils.LogUtil;
import cn.mellerex.renren.utils.Utils;
import cn.mellerex.renren.widget.MyGallery;
import cn.mellerex.renren.widget.MyGridView;
import cn.mellerex.renren.widget.MyScrollView;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 课程广场
 */
public class EduVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        View.OnTouchListener {
    /**
     * Tag used for the LogUtil calls in onCreate and loadData.
     */
    public static final String TAG = "ResourceHomeActivity";
    /**
     * searchCourse sets this to true, and SEARCH_SUCCESS or SEARCH_FAIL clears it; the Enter-key
     * listener starts no new search while it is true.
     */
    private boolean isSearching = false;//正在搜索中
    private ImageButton vBack;//返回图标
    private TextView vTitle;//标题
    private EditText vEdit;//搜索文本框
    private MyGallery vGallery; // 广告条gallery
    private LinearLayout indicator; // 广告条指示器
    /**
     * Kept in the range 0..adCourses.size()-1 by the modulo in onItemSelected, so it can index
     * both adCourses and the indicator's child views.
     */
    private int currentAdPosition; // 记录广告索引
    private AdGalleryAdapter mAdapter; // 广告条Gallery的Adapter
    private MyGridView vListView0;//  老师节选
    private TextView vTextNull0; // “老师节选”提示语
    private Button vImgMore0;//  “老师节选”加载更多图标
    private VideoFramgentAdapter mCourseAdapter0;//老师节选adapter
    private MyGridView vListViewEdu;//本地视频
    private TextView vTextNullEdu; // “本地视频”提示语
    private Button vImgMoreEdu;//“本地视频”加载更多图标
    private VideoFramgentAdapter mCourseAdapterEdu;//本地视频adapter
    private MyScrollView vScrollView;//父控件
    private ImageView vSearch;//搜索图标 

    /**
     * These lists stay null until a response is parsed; loadData uses null or empty to decide
     * whether a list still has to be fetched.
     */
    private List<Course> searchCourses;  // 搜索资源
    private List<Course> adCourses; // 首页推荐课程
    private List<Course> courseList0;//老师节选数据集合
    private List<Course> courseListEdu;//本地视频数据集合

    /**
     * Message code for one auto-advance step of the ad gallery, handled in handleMessage like the
     * network result codes.
     */
    private static final int CHANGE = -1000;
    /**
     * Delay in milliseconds between automatic gallery steps, so ads change every 5 seconds.
     */
    private static final int sDefaultTimeout = 5000;

    /**
     * Receives every DataLoad result and every CHANGE step; both grid adapters are also given this
     * handler.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, CHANGE steps included, so the per-case dismiss calls below
            // only repeat it.
            dismissProgressDialog();
            switch (msg.what) {
                case DataLoad.NO_NETWORK: // 联网失败
                    dismissProgressDialog();
                    showToast("网络未连接");
                    break;
                case DataLoad.TOKEN_VERIFY_FAIL:
                    dismissProgressDialog();
                    break;
                case DataLoad.SEARCH_FAIL://搜索失败，网络异常
                    dismissProgressDialog();
                    isSearching = false;
                    showToast("网络异常");
                    break;
                // -47 is the failure code that loadData passes to loadCourse; courseList0 stays
                // empty, so the next onResume requests it again.
                case -47:// 加载老师节选失败
                    dismissProgressDialog();
                    break;
                case CHANGE:
                    // The message being handled is already out of the queue, so this drops any
                    // other pending step (for example one posted by ACTION_UP), leaving at most
                    // one queued after the repost below.
                    handler.removeMessages(CHANGE);
                    // Sends the gallery a right D-pad key press so it moves to the next item; the
                    // selection change then runs onItemSelected, which updates the dot.
                    vGallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                    // Re-arms the next step, forming a loop that runs until a
                    // removeMessages(CHANGE) call breaks it.
                    change(sDefaultTimeout);
                    break;
                // 47 is the success code paired with type "1101" in loadData; an empty or null
                // result leaves the placeholder text showing and the grid as it was.
                case 47:// 加载老师节选成功
                    dismissProgressDialog();
                    JSONObject one = (JSONObject) msg.obj;
                    courseList0 = DataHandle.json2CourseList(one);
                    if (!Utils.listIsNullOrEmpty(courseList0)) {
                        mCourseAdapter0.setList(courseList0);
                        vTextNull0.setVisibility(View.GONE);
                        vListView0.setVisibility(View.VISIBLE);
                    }
                    break;
                // 44 is the success code passed to loadRenrenVideo; this list is parsed with
                // json2EduCourseList rather than json2CourseList.
                case 44:// 加载本地视频成功
                    JSONObject two = (JSONObject) msg.obj;
                    courseListEdu = DataHandle.json2EduCourseList(two);
                    if (!Utils.listIsNullOrEmpty(courseListEdu)) {
                        mCourseAdapterEdu.setList(courseListEdu);
                        vTextNullEdu.setVisibility(View.GONE);
                        vListViewEdu.setVisibility(View.VISIBLE);
                    }
                    break;
                case DataLoad.SEARCH_SUCCESS:// 搜索成功
                    dismissProgressDialog();
                    isSearching = false;
                    JSONObject searchRes = (JSONObject) msg.obj;
                    // An empty result only shows a toast and keeps the typed text, so the user can
                    // edit the keyword and try again.
                    searchCourses = DataHandle.json2CourseList(searchRes);
                    if (!Utils.listIsNullOrEmpty(searchCourses)) {
                        // 搜索结果不为空
                        CacheUtil.addCache("course_result_list", searchCourses);
                        Intent i = new Intent(EduVideoActivity.this, VideoSearchResultActivity.class);
                        startActivity(i);
                        // Cleared after launching, so the box is empty when the user comes back.
                        vEdit.setText("");
                    } else {
                        // 搜索结果为空
                        showToast("没找到相关课程");
                    }
                    break;
                // On success, binds the ads, builds one dot per ad, starts the auto-advance and
                // only then makes the gallery visible.
                case DataLoad.LOAD_AD_COURSE_SUCCESS: // 加载首页推荐课程成功
                    JSONObject object = (JSONObject) msg.obj;
                    adCourses = DataHandle.json2CourseList(object);
                    if (!Utils.listIsNullOrEmpty(adCourses)) {
                        System.out.println("----LOAD_AD_COURSE_SUCCESS---" + adCourses.size());
                        mAdapter.setList(adCourses);
                        initIndicator(adCourses.size());
                        // onResume posts a step only when ads are already loaded, so on the first
                        // load this call is what starts the loop.
                        change(sDefaultTimeout);
                        vGallery.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.Log(TAG, "onCreate");
        setContentView(R.layout.activity_edu_video);
        // Must follow setContentView, because initUI looks every view up with findViewById.
        initUI();
    }

    /**
     * 初始化UI控件
     */
    public void initUI() {
        vBack = (ImageButton) findViewById(R.id.iv_back);
        vBack.setOnClickListener(this);
        vTitle = (TextView) findViewById(R.id.tv_title);
        vTitle.setText("微课广场");

        vEdit = (EditText) findViewById(R.id.et_search);
        vEdit.clearFocus();
        // Shows a search action on the soft keyboard; pressing it arrives in the key listener
        // below as KEYCODE_ENTER.
        vEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        vEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        //搜索
        vEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // One Enter press reaches the listener as both a down and an up event;
                // searchCourse sets isSearching synchronously, so the second event does not start
                // a second request.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (Utils.isEmpty(vEdit.getText().toString())) {
                        Toast.makeText(EduVideoActivity.this, "请输入搜索关键字", 1000).show();
                        // 非空判断
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (!isSearching) {
                        // 防止连续多次点击搜索
                        System.out.println("------搜索-----");
                        searchCourse(vEdit.getText().toString());
                    }
                }
                // Returns false so the EditText still handles the key itself.
                return false;
            }
        });
        indicator = (LinearLayout) findViewById(R.id.indicator); // 广告条下面的indicator

        vGallery = (MyGallery) findViewById(R.id.gallery);
        mAdapter = new AdGalleryAdapter(this);
        vGallery.setAdapter(mAdapter);
        vGallery.setOnTouchListener(this);
        vGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2取余数.position==广告列表的索引才跳转
                if (arg2 % adCourses.size() == currentAdPosition) {
                    // 跳转到详细页
                    Intent i = new Intent(EduVideoActivity.this, VideoDetailActivity.class);
                    // Opens the detail page only when the tapped item is the selected ad. For
                    // example, with 4 ads a tap at position 6 gives 6 % 4 = 2 and opens only if
                    // currentAdPosition is 2, so tapping a partly visible neighbour does nothing.
                    i.putExtra("course_id", adCourses.get(currentAdPosition).id);
                    i.putExtra("course_name", adCourses.get(currentAdPosition).name);
                    startActivity(i);
                }
            }
        });
        vGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 记录广告条位置
                currentAdPosition = position % adCourses.size();
                // Dot index equals the wrapped position; for example, position 9 with 4 ads
                // selects dot 1.
                setIndicator(currentAdPosition); // 设置indicator
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        vScrollView = (MyScrollView) findViewById(R.id.scrollview); // 父scrollview
        vListView0 = (MyGridView) findViewById(R.id.lv_0);//老师节选
        vListViewEdu = (MyGridView) findViewById(R.id.lv_3);//本地视频
        vListView0.setOnItemClickListener(this);
        vListViewEdu.setOnItemClickListener(this);

        vTextNull0 = (TextView) findViewById(R.id.tv_null_0);//老师节选提示语
        vTextNullEdu = (TextView) findViewById(R.id.tv_null_3);//本地视频提示语

        vImgMore0 = (Button) findViewById(R.id.iv_more0);//加载更多按钮
        vImgMoreEdu = (Button) findViewById(R.id.iv_more3);//加载更多按钮
        vImgMore0.setOnClickListener(this);
        vImgMoreEdu.setOnClickListener(this);

        // Both grids use the same adapter class with separate instances; each one gets its list
        // through setList from the handler or from loadData.
        mCourseAdapter0 = new VideoFramgentAdapter(this, handler);//老师节选adapter
        mCourseAdapterEdu = new VideoFramgentAdapter(this, handler);//本地视频adapter
        vListView0.setAdapter(mCourseAdapter0);
        vListViewEdu.setAdapter(mCourseAdapterEdu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any pending step before reposting, so resuming never queues a second loop that
        // would double the change rate.
        handler.removeMessages(CHANGE);
        if (!Utils.listIsNullOrEmpty(adCourses)) {
            change(sDefaultTimeout);
        }
        // Called on every resume, but loadData only fetches the lists that are still empty.
        loadData();//加载数据
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the auto-advance while the screen is not in the foreground; onResume restarts it.
        handler.removeMessages(CHANGE);
    }

    @Override
    public void onDestroy() {
        handler.removeMessages(CHANGE);
        super.onDestroy();
    }


    /**
     * Each request opens the progress dialog, and the first response of any kind closes it through
     * the dismiss at the top of handleMessage, even while other requests are still pending.
     */
    private void loadData() {
        //加载广告图片
        if (Utils.listIsNullOrEmpty(adCourses)) {
            LogUtil.Log(TAG, "没有adCourses----loadAdCourse");
            loadAdCourse();

        }
        //加载课程0
        if (Utils.listIsNullOrEmpty(courseList0)) {
            LogUtil.Log(TAG, "没有courseList0----loadCourse");
            // The type code and the 47/-47 pair must match the cases in handleMessage, or the
            // result is ignored.
            loadCourse("1101", 47, -47);
        } else {
            // Rebinds the list kept from an earlier response; the grid was already made visible
            // when that response first arrived.
            mCourseAdapter0.setList(courseList0);
            vTextNull0.setVisibility(View.GONE);
        }
        //加载本地视频
        if (Utils.listIsNullOrEmpty(courseListEdu)) {
            LogUtil.Log(TAG, "没有courseListEdu----loadRenrenVideo");
            loadRenrenVideo("1", 44, -44);
        } else {
            mCourseAdapterEdu.setList(courseListEdu);
            vTextNullEdu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Both grids share this listener, so the grid's view id selects the list, and arg2 indexes
        // that list.
        if (arg0.getId() == R.id.lv_0) {
            //老师节选
            Intent i = new Intent();
            i.setClass(EduVideoActivity.this, VideoDetailActivity.class);
            Bundle bd = new Bundle();
            bd.putString("course_name", courseList0.get(arg2).getName());
            bd.putString("course_id", courseList0.get(arg2).getId());
            bd.putSerializable("course", courseList0.get(arg2));
            i.putExtras(bd);
            startActivity(i);
        } else if (arg0.getId() == R.id.lv_3) {
            //本地视频
            Intent i = new Intent();
            i.setClass(EduVideoActivity.this, VideoDetailActivity.class);
            Bundle bd = new Bundle();
            // Sets the flag on the stored Course before it is serialized, so the detail page gets
            // it both in the "edu" extra and inside the course object.
            courseListEdu.get(arg2).isEdu = true;
            bd.putBoolean("edu", true);
            bd.putSerializable("course", courseListEdu.get(arg2));
            bd.putString("course_name", courseListEdu.get(arg2).getName());
            bd.putString("course_id", courseListEdu.get(arg2).getId());
            i.putExtras(bd);
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more0:
                //更多老师节选
                Intent intent = new Intent(EduVideoActivity.this, VideoListActivity.class);
                intent.putExtra("title", "老师推荐");
                // Type code sent to VideoListActivity for the full list; it is the same "1101"
                // that loadData uses.
                intent.putExtra("courseType", "1101");//老师节选id 1101
                startActivity(intent);
                break;
            case R.id.iv_more3:
                //更多本地视频
                Intent i = new Intent(EduVideoActivity.this, VideoListActivity.class);
                i.putExtra("isEdu", true);
                i.putExtra("title", "本地视频");
                // Here the list screen gets "1103" and the isEdu flag, while this screen's own
                // request uses categoryId "1".
                i.putExtra("courseType", "1103");//本地视频id 1103
                startActivity(i);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A finger touching or dragging the gallery removes the pending step so it does not jump
        // under the finger; lifting the finger posts a new one.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                /* 当手指点击广告条的时候，停止自动切换广告条的消息 */
                handler.removeMessages(CHANGE);
                break;
            case MotionEvent.ACTION_MOVE:
                /* 当手指在广告条上移动的时候，停止自动切换广告条的消息 */
                handler.removeMessages(CHANGE);
                break;
            case MotionEvent.ACTION_UP:
                /* 当手指松开的时候，再次发送自动切换广告条的消息 */
                change(sDefaultTimeout);
                break;
        }
        // Returns false so the gallery still receives the events for scrolling and item clicks.
        return false;
    }

    /**
     * 切换广告图片
     * @param timeout
     */
    public void change(int timeout) {
        // A timeout of 0 posts nothing; every caller here passes sDefaultTimeout.
        if (timeout != 0) {
            handler.sendMessageDelayed(handler.obtainMessage(CHANGE), timeout);
        }
    }

    /**
     * 加载广告图片指示器 小圆点
     * @param size
     */
    public void initIndicator(int size) {
        // Removes the old dots first, so loading the ads again does not add a second set.
        indicator.removeAllViews();
        for (int i = 0; i < size; i++) {

            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.indicator_width),
                    (int) getResources().getDimension(R.dimen.indicator_heigth));
            // The 5 is in raw pixels, not scaled for screen density.
            ll.setMargins(5, 0, 0, 0);
            iv.setLayoutParams(ll);
            iv.setBackgroundResource(R.drawable.bg_indicator_dot);
            indicator.addView(iv);
        }
    }

    /**
     * 设置 当前广告图片位置，选中当前小圆点
     * @param cur
     */
    public void setIndicator(int cur) {
        // Does nothing before initIndicator has added dots; otherwise cur must be below the dot
        // count, which the modulo in onItemSelected ensures.
        int count = indicator.getChildCount();
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                indicator.getChildAt(i).setSelected(false);
            }
            indicator.getChildAt(cur).setSelected(true);
        }
    }

    /**
     * 搜索课程
     * @param name
     */
    public void searchCourse(String name) {
        // Sets isSearching before the request goes out, so a repeated Enter event is blocked at
        // once.
        showProgressDialog("正在搜索课程...");
        isSearching = true;
        AjaxParams params = new AjaxParams();
        params.put("key_word", name);
        params.put("info_type_code", "");
        params.put("tag_id", "");//标签分类的id
        params.put("file_type", "1");
        params.put("search_type", "3");
        params.put("page_num", "1");
        // Requests a single page of up to 200 matches.
        params.put("page_size", "200");
        DataLoad.loadData(this, handler, DataLoad.SEARCH_SUCCESS,
                DataLoad.SEARCH_FAIL, params, "http://203.0.113.10/eip-platform-openapi-server/rest/course/list_course");
    }

    /**
     * 加载广告图片
     */
    public void loadAdCourse() {
        showProgressDialog("正在获取...");
        AjaxParams params = new AjaxParams();
        // The token is read from spu with an empty string as the default.
        params.put("token", spu.getString("token", ""));
        params.put("file_type", "1");
        params.put("channel_code", "YXT_VIDEO_RECOMMEND");
        params.put("page_num", "1");
        // Requests at most four recommended courses, which sets how many dots the indicator gets.
        params.put("page_size", "4");
        DataLoad.loadData(this, handler, DataLoad.LOAD_AD_COURSE_SUCCESS, DataLoad.LOAD_AD_COURSE_FAIL,
                params, "http://203.0.113.10/eip-platform-openapi-server/rest/course/list_recommend_course");
    }

    /**
     * 老师节选
     * @param type
     * @param msg_success
     * @param msg_fail
     */
    public void loadCourse(String type, int msg_success, int msg_fail) {
        showProgressDialog("正在获取数据...");
        AjaxParams params = new AjaxParams();
        params.put("token", spu.getString("token", ""));
        params.put("subject_id", "");
        params.put("grade_id", "");
        params.put("file_type", "1");
        params.put("search_type", "3");
        params.put("info_type_id", type);
        params.put("page_num", "1");
        // Up to six courses for the grid's preview.
        params.put("page_size", "6");
        DataLoad.loadData(this, handler, msg_success, msg_fail, params,
                "http://203.0.113.10/eip-platform-openapi-server/rest/course/list_course/v2");
    }

    /**
     * 本地视频
     * @param type
     * @param msg_success
     * @param msg_fail
     */
    public void loadRenrenVideo(String type, int msg_success, int msg_fail) {
        showProgressDialog("正在获取数据...");
        AjaxParams params = new AjaxParams();
        params.put("action", "getVideoList");
        params.put("categoryId", type);
        params.put("page_num", "1");
        params.put("page_size", "6");
        // The request goes to a different service and sends no token, unlike the other three
        // requests.
        DataLoad.loadData(this, handler, msg_success, msg_fail, params, "http://video.example/res/video.do");
    }
}
