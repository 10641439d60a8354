/*
 * Looks up a candidate's exam scores by exam number and shows them as a list, an optional radar
 * chart and a summed total. On creation it requests the exams that can be queried and fills the
 * spinner with them. The query button checks the input, records it in an autocomplete history kept
 * in preferences, checks the chosen exam's query window, and posts a signed request. Both network
 * calls report back through the one handler, which parses the JSON and updates the views or shows
 * a toast. Sharing builds a message from the last query's exam number, exam and final score entry,
 * so a query must succeed first.
 */
package cn.mellerex.renren.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.renren.LoginActivity;
import cn.mellerex.renren.R;
import cn.mellerex.renren.adapter.ScoreListAdapter;
import cn.mellerex.renren.base.AppApplication;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.bean.ExamInfo;
import cn.mellerex.renren.bean.InfoDetail;
import cn.mellerex.renren.bean.NLScore;
import cn.mellerex.renren.net.DataLoad;
import cn.mellerex.renren.utils.Md5;
import cn.mellerex.renren.utils.Utils;
import cn.mellerex.renren.widget.MyListView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.baidu.mobstat.StatService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按考号查询成绩
 */
public class NLScoreActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "NLScoreActivity";

    private ImageButton vBack;
    private TextView vTitle;
    private Button vBtnQuery;
    private MyListView vGridView;
    private FrameLayout radarFrame;
    private WebView radar;
    private TextView vTips;
    private TextView vTotal;
    private AutoCompleteTextView autoEdtNum;

    private TextView tv_share;
    private CheckBox cbCurrentUser;
    private LinearLayout llCbLayout;
    private Spinner spExamInfo;

    private ExamInfoAdapter mExamInfoAdapter;
    private ScoreListAdapter mScoreAdapter;

    /**
     * Set only when a query request is actually sent; shareScore reads it together with
     * currentExamInfo.
     */
    private String currentExamNum;
    private ExamInfo currentExamInfo;
    /**
     * Replaced as a whole by the handler rather than mutated; ExamInfoAdapter reads this field on
     * every call, so the spinner sees the new list after notifyDataSetChanged.
     */
    private List<ExamInfo> examInfoList = new ArrayList<ExamInfo>();
    /**
     * Empty until a search succeeds; shareScore refuses to share while it is empty.
     */
    private List<NLScore> scoreList = new ArrayList<NLScore>();
    private TextView clearHistory;

    /**
     * These codes are passed to DataLoad.postDataNL as the success and failure codes and are
     * matched against msg.what in the handler below.
     */
    private final int SCORE_SEARCH_SUCCESS = 101;
    private final int SCORE_SEARCH_FAIL = 102;
    private final int GET_EXAMINFO_SUCCESS = 201;
    private final int GET_EXAMINFO_FAIL = 202;

    /**
     * Created in a field initializer, so it binds to the thread that builds the activity. Every
     * message dismisses the progress dialog first, since both request paths show one; the score
     * adapter also receives this handler.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case SCORE_SEARCH_SUCCESS:
                    JSONObject object = (JSONObject) msg.obj;
                    // The number is read from the input at response time and stored only after a
                    // successful reply.
                    spu.setString("score_query_num", autoEdtNum.getText().toString());
                    try {
                        // scoreSearch cleared the list before sending, so a JSONException here
                        // leaves it empty and the no-result branch runs.
                        scoreList = parseJsonToScoreList(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (Utils.listIsNullOrEmpty(scoreList)) {
                        radarFrame.setVisibility(View.GONE);
                        vGridView.setVisibility(View.GONE);
                        vTips.setVisibility(View.GONE);
                        showToast("暂无成绩信息,注意正确输入考号");
                        mScoreAdapter.setList(null);
                    } else {
                        // data cannot be null here, because a non-empty list can only come from a
                        // "data" object.
                        JSONObject data = object.optJSONObject("data");
                        String radarHtml = data.optString("radarHtml");
                        // optString gives an empty string for a missing key, so the length test is
                        // what hides the chart frame.
                        if (radarHtml != null && radarHtml.length() != 0) {
                            radarFrame.setVisibility(View.VISIBLE);
                            radar.loadUrl(radarHtml);
                        } else {
                            radarFrame.setVisibility(View.GONE);
                        }
                        vGridView.setVisibility(View.VISIBLE);
                        vTips.setVisibility(View.VISIBLE);
                        // 查询完成后隐藏输入法
                        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mInputMethodManager.hideSoftInputFromWindow(autoEdtNum.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        mScoreAdapter.setList(scoreList);
                        // Sums totalScore over all courses and skips entries whose text is not a
                        // number. Example: 95.5 and 88 give 183.5; intTotal is 183, 183 minus
                        // 183.5 is negative, so "183.5" is shown. 90 and 88 give 178.0; the
                        // difference is 0, so "178" is shown without the ".0".
                        float total = 0;
                        for (int i = 0; i < scoreList.size(); i++) {
                            try {
                                total = total + Float.valueOf(scoreList.get(i).totalScore);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        int intTotal = (int) total;
                        if (intTotal - total < 0) {
                            vTotal.setText("" + total);
                        } else {
                            vTotal.setText(intTotal + "");
                        }
                    }
                    break;
                case SCORE_SEARCH_FAIL:
                    // Clears the list; the message object is read as an error string, and a toast
                    // with a generic text is shown if it is empty.
                    mScoreAdapter.setList(null);
                    String err = (String) msg.obj;
                    if (!Utils.isEmpty(err))
                        showToast(err);
                    else
                        showToast("查询异常");
                    break;
                case GET_EXAMINFO_SUCCESS:
                    JSONObject e = (JSONObject) msg.obj;
                    try {
                        // On a parse error the old list (empty at start) is kept, which leads to
                        // the empty-list toast.
                        examInfoList = parseJsonToExamInfoList(e);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (Utils.listIsNullOrEmpty(examInfoList)) {
                        showToast("暂无考试项目信息\n请稍后重试");
                    } else {
                        // Enough to refresh the spinner, because the adapter reads examInfoList
                        // directly.
                        mExamInfoAdapter.notifyDataSetChanged();
                    }
                    break;
                case GET_EXAMINFO_FAIL:
                    String error = (String) msg.obj;
                    if (!Utils.isEmpty(error))
                        showToast(error);
                    else
                        showToast("获取考试项目异常");
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before initData runs, since loading shows a dialog and the handler
        // writes to these views.
        setContentView(R.layout.activity_nl_query_score);
        initUI();
        initData();
    }

    public void initUI() {
        vBack = (ImageButton) findViewById(R.id.iv_back);
        vBack.setOnClickListener(this);
        vTitle = (TextView) findViewById(R.id.tv_title);
        vTitle.setText("成绩查询");
        vTips = (TextView) findViewById(R.id.tv_tips);
        vTotal = (TextView) findViewById(R.id.tv_total);
        autoEdtNum = (AutoCompleteTextView) findViewById(R.id.edt_num);
        Utils.addClearToEditText(this, null, autoEdtNum);
        vBtnQuery = (Button) findViewById(R.id.btn_query);
        vBtnQuery.setOnClickListener(this);
        vGridView = (MyListView) findViewById(R.id.gv_score);
        radarFrame = (FrameLayout) findViewById(R.id.radar_frame);
        radar = (WebView) findViewById(R.id.radar);
        // The radar URL is loaded with JavaScript enabled; the WebViewClient keeps page loads
        // inside this view instead of handing them to a browser.
        radar.getSettings().setJavaScriptEnabled(true);
        radar.setWebViewClient(new WebViewClient());
        radar.setWebChromeClient(new WebChromeClient());
        mScoreAdapter = new ScoreListAdapter(this, handler);
        vGridView.setAdapter(mScoreAdapter);
        vTotal = (TextView) findViewById(R.id.tv_total);
        cbCurrentUser = (CheckBox) findViewById(R.id.cb_current_user);
        cbCurrentUser.setOnCheckedChangeListener(this);
        // The same preference key is used by saveHistory and the clear link, so all three work on
        // one stored string.
        initAutoComplete(autoEdtNum, "examno_input_history");
        llCbLayout = (LinearLayout) findViewById(R.id.ll_cb_layout);
        spExamInfo = (Spinner) findViewById(R.id.sp_exam_info);
        mExamInfoAdapter = new ExamInfoAdapter();
        spExamInfo.setAdapter(mExamInfoAdapter);
        tv_share = (TextView) findViewById(R.id.txt_right);
        tv_share.setVisibility(View.VISIBLE);
        tv_share.setText("分享");
        tv_share.setOnClickListener(this);
        clearHistory = (TextView) findViewById(R.id.clear_history);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the stored history, then rebuilds the dropdown from it so old suggestions
                // disappear straight away.
                spu.setString("examno_input_history", null);
                clearHistory.setVisibility(View.GONE);
                initAutoComplete(autoEdtNum, "examno_input_history");
                Toast.makeText(NLScoreActivity.this, "已清空查询记录", Toast.LENGTH_SHORT).show();
            }
        });
        // The clear link is only shown while some history is stored.
        clearHistory.setVisibility(spu.getString("examno_input_history", "").length() != 0 ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        loadExamInfoList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume so that the checkbox row appears after the user returns from the
        // login screen opened by onCheckedChanged.
        if (TextUtils.isEmpty(AppApplication.currentAccount)) {
            llCbLayout.setVisibility(View.GONE);
        } else {
            llCbLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_query) {
            // 查询事件
            StatService.onEvent(this, "check_score", autoEdtNum.getText().toString());
            if (Utils.isEmpty(autoEdtNum.getText().toString())) {
                showToast("请输入考号");
            } else {
                // Old results are hidden and the total is blanked before the new request, so stale
                // scores are not shown under a new number.
                vGridView.setVisibility(View.GONE);
                vTips.setVisibility(View.GONE);
                vTotal.setText("");
                // History is saved before the exam checks, so a number is remembered even if the
                // query is then refused.
                saveHistory(autoEdtNum, "examno_input_history");
                String account = "";
                if (cbCurrentUser.isChecked()) {
                    // The account is sent only when the checkbox is ticked; otherwise an empty
                    // string goes in the request.
                    account = spu.getString("account", "");
                }
                int examPosition = spExamInfo.getSelectedItemPosition();
                // getSelectedItemPosition returns -1 when the spinner has no items, for example
                // after the exam list failed to load; this guard stops the get call below from
                // throwing.
                if (examPosition < 0 || examPosition >= examInfoList.size()) {
                    showToast("暂无考试项目信息\n请稍后重试");
                    return;
                }
                // Both values are captured here for later sharing, before any network reply.
                currentExamNum = autoEdtNum.getText().toString();
                currentExamInfo = examInfoList.get(examPosition);
                scoreSearch(currentExamNum, account);
            }
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.txt_right) {
            // 分享事件
            shareScore();
        }
    }

    private void loadExamInfoList() {
        showProgressDialog("正在加载可查询的考试项目...");
        String caller = "YOUR_CALLER_ID";
        // The timestamp is the device clock shifted by the application's serverTimeOffset and
        // formatted to milliseconds, so it tracks the server's time.
        String timestamp = Utils.yyyyMMddHHmmssSSS(new Date(System.currentTimeMillis() + ((AppApplication) getApplication()).serverTimeOffset));
        String secreKey = "YOUR_SECRET_KEY";
        String string = caller + secreKey + timestamp;
        // The hashcode is the upper-case MD5 of caller, key and timestamp joined in that order;
        // the same scheme is used in scoreSearch.
        String hashcode = Md5.getMD5(string).toUpperCase(Locale.US);
        AjaxParams params = new AjaxParams();
        params.put("caller", caller);
        params.put("timestamp", timestamp);
        params.put("hashcode", hashcode);
        // The two codes tell the handler whether this reply is an exam-list success or failure.
        DataLoad.postDataNL(this, handler, GET_EXAMINFO_SUCCESS, GET_EXAMINFO_FAIL, params, "http://app.edu-portal.example/RrtExamInfoApi/getExamInfo.do");
    }

    private List<ExamInfo> parseJsonToExamInfoList(JSONObject jsonObject) throws JSONException {
        List<ExamInfo> examInfos = new ArrayList<ExamInfo>();
        // A missing "data" array gives an empty list; a missing examId becomes 0 through optInt.
        JSONArray examInfoArray = jsonObject.optJSONArray("data");
        if (examInfoArray != null) {
            int size = examInfoArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject data = (JSONObject) examInfoArray.get(i);
                ExamInfo e = new ExamInfo();
                e.name = data.optString("name");
                e.examId = data.optInt("examId");
                e.searchTimeBegin = data.optString("searchTimeBegin");
                e.searchTimeEnd = data.optString("searchTimeEnd");
                examInfos.add(e);
            }
        }
        return examInfos;
    }

    private void scoreSearch(String examno, String account) {
        // Cleared before the window check, so a refused query also leaves nothing to share.
        scoreList.clear();
        // The spinner position was already bounds-checked in onClick just before this call.
        if (checkExamDate(examInfoList.get(spExamInfo.getSelectedItemPosition()))) {
            showProgressDialog("查询成绩中...");
            // Unlike the exam-list request, this one signs with the application-wide caller and
            // key.
            String caller = AppApplication.caller;
            String timestamp = Utils.yyyyMMddHHmmssSSS(new Date(System.currentTimeMillis() + ((AppApplication) getApplication()).serverTimeOffset));
            String secreKey = AppApplication.secreKey;
            String string = caller + secreKey + timestamp;
            String hashcode = Md5.getMD5(string).toUpperCase(Locale.US);
            AjaxParams params = new AjaxParams();
            params.put("caller", caller);
            params.put("timestamp", timestamp);
            params.put("hashcode", hashcode);
            params.put("examno", examno);
            params.put("examId", "" + examInfoList.get(spExamInfo.getSelectedItemPosition()).examId);
            params.put("account", account);
            DataLoad.postDataNL(this, handler, SCORE_SEARCH_SUCCESS, SCORE_SEARCH_FAIL, params, "http://app.edu-portal.example/RrtScoreApi/search.do");
        }
    }

    private List<NLScore> parseJsonToScoreList(JSONObject jsonObject) throws JSONException {
        List<NLScore> scores = new ArrayList<NLScore>();
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            // Scores are nested as data.scores; each course may carry an infoDetail array of
            // name/value pairs, which are appended to that course in order.
            JSONArray scoresArray = data.optJSONArray("scores");
            if (scoresArray != null) {
                int size = scoresArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject scoreObject = (JSONObject) scoresArray.get(i);
                    NLScore s = new NLScore();
                    s.courseName = scoreObject.optString("courseName");
                    s.totalScore = scoreObject.optString("totalScore");
                    s.avgPercent = scoreObject.optString("avgPercent");
                    JSONArray detailArray = scoreObject.optJSONArray("infoDetail");
                    if (detailArray != null) {
                        int detailSize = detailArray.length();
                        for (int j = 0; j < detailSize; j++) {
                            InfoDetail infoDetail = new InfoDetail();
                            JSONObject detailObject = (JSONObject) detailArray.get(j);
                            infoDetail.name = detailObject.optString("name");
                            infoDetail.value = detailObject.optString("value");
                            s.infoDetail.add(infoDetail);
                        }
                    }
                    scores.add(s);
                }
            }
        }
        return scores;
    }

    /**
     * 保存查询记录
     */
    private void saveHistory(AutoCompleteTextView auto, String filedName) {
        // History is one string with the newest entry first and a comma after each entry. Example:
        // stored "123," and input "456" give "456,123,". A number already stored is not added
        // again and keeps its old position.
        String text = auto.getText().toString();
        String longhistory = spu.getString(filedName, "");
        if (!longhistory.contains(text + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, text + ",");
            spu.setString(filedName, sb.toString());
        }
        // Shown right away, since the history now holds at least this entry.
        clearHistory.setVisibility(View.VISIBLE);
        initAutoComplete(auto, filedName);
    }

    /**
     * 初始化AutoCompleteTextView，最多显示10项提示，使用ArrayAdapter填充
     */
    private void initAutoComplete(AutoCompleteTextView auto, String filedName) {
        auto.setDropDownBackgroundResource(R.drawable.dropdown_bg);
        String history = spu.getString(filedName, "");
        // split drops trailing empty strings, so "456,123," yields two items, while an empty
        // history yields a single empty string.
        String[] hisArrays = history.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_dropdown, hisArrays);
        // Only the first ten items, which are the newest, are offered.
        if (hisArrays.length > 10) {
            String[] newArrays = new String[10];
            System.arraycopy(hisArrays, 0, newArrays, 0, 10);
            adapter = new ArrayAdapter<String>(this, R.layout.item_dropdown, newArrays);
        }
        auto.setAdapter(adapter);
        // Suggestions appear after one typed character.
        auto.setThreshold(1);
        auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (hasFocus && view.getAdapter().getCount() > 0) {
                    String adapterItem = (String) view.getAdapter().getItem(0);
                    // Skips the dropdown when the only item is the empty string left by an empty
                    // history.
                    if (!adapterItem.equals(""))
                        view.showDropDown();
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking the box while logged out is undone and the login screen is opened; unticking is
        // always allowed.
        if (isChecked && TextUtils.isEmpty(AppApplication.currentAccount)) {
            buttonView.setChecked(false);
            showToast("请先登录");
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Backs the exam spinner straight from the outer examInfoList, with one TextView per row,
     * reused through a ViewHolder.
     */
    class ExamInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return examInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return examInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dropdown, parent, false);
                holder.tv = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(examInfoList.get(position).name);
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    private void shareScore() {
        // A non-empty scoreList only comes from a successful search, and that search was started
        // after onClick set currentExamNum and currentExamInfo, so both are set in the else
        // branch.
        if (Utils.listIsNullOrEmpty(scoreList)) {
            showToast("请先查询成绩后再进行分享");
        } else {
            Utils.getIconLoaclPath(this);
            ShareSDK.initSDK(this);
            OnekeyShare oks = new OnekeyShare();
            // 截取考号后五位
            String s = currentExamNum.substring(Math.max(currentExamNum.length() - 5, 0), currentExamNum.length());
            String name = currentExamInfo.name;
            // Only the last course in the result is quoted in the message.
            NLScore score = scoreList.get(scoreList.size() - 1);
            String courseName = score.courseName;
            String totalScore = score.totalScore;
            // The link embeds the examId and the exam number's bytes in Base64 without padding or
            // line breaks, so it fits in one URL path segment.
            String s1 = "太彪悍了！点击查看更多成绩http://app.edu-portal.example/rrt/share/scoreDetail/" + currentExamInfo.examId + "/" + Base64.encodeToString(currentExamNum.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP) + ".html 【云校园，成绩查询更轻松】";
            String content = "晒成绩喽：考生***" + s + "在" + name + "中，" + courseName + totalScore + "分，" + s1;
            // The full share text is written to the log at error level.
            Log.e("成绩分享内容：",content);
            oks.setText(content);
            // 令编辑页面显示为Dialog模式
            oks.setDialogMode();
            // The notification uses the share logo and the app name; QQ and QZone are then removed
            // from the list of platforms offered.
            oks.setNotification(R.drawable.logo_share, getString(R.string.app_name));
            // 隐藏QQ，QQ空间
            oks.addHiddenPlatform(QQ.NAME);
            oks.addHiddenPlatform(QZone.NAME);
            // 启动分享GUI
            oks.show(this, "share_score");
        }
    }

    /**
     * 查询时间是否有效
     */
    private boolean checkExamDate(ExamInfo examInfo) {
        // Both bounds are parsed with the pattern yyyy-MM-dd HH:mm:ss. A failure on the begin time
        // skips the end parse, leaving both null; a failure on the end time leaves only end null.
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date begin = null;
        Date end = null;
        boolean isValidExamTime = true;
        try {
            begin = dateFormat.parse(examInfo.searchTimeBegin);
            end = dateFormat.parse(examInfo.searchTimeEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // With no readable begin time the exam is treated as not yet open for queries.
        if (begin == null) {
            isValidExamTime = false;
            showToast("对不起,该考试还未开放查询");
        } else if (begin.before(now)) {
            // A passed begin time with no readable end time counts as open; a passed end time
            // closes the query with a toast.
            if (end == null) {
                isValidExamTime = true;
            } else if (end.before(now)) {
                isValidExamTime = false;
                showToast("对不起,该考试已结束查询");
            }
        }
        return isValidExamTime;
    }
}
