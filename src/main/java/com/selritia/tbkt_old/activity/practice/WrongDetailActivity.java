/*
 * Shows a paper's wrong questions one at a time in a WebView, with previous and next buttons and
 * an "n/total" counter. onCreate reads the title and id extras, builds the views, then initData
 * asks ExerciseService for the question details. The success callback stores them in list and
 * renders the entry at curIndex. onClick moves curIndex within the list's bounds, re-renders, and
 * updates the counter and buttons. ToHtmlAddHead builds each page's HTML, with one layout for user
 * type 40 and another for everyone else.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.FragmentActivityBase;
import com.selritia.tbkt_old.config.AppConfig;
import com.selritia.tbkt_old.dataservice.exercise.ExerciseService;
import com.selritia.tbkt_old.model.exercise.ExamDetail;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：错题详细信息
 * <p>
 */
public class WrongDetailActivity extends FragmentActivityBase {

    private TextView txt_title, txt_count;
    private Button btn_pre, btn_next;
    private WebView web_content;
    private String title;
    private String id;
    /**
     * Set from the detail response in initData's success callback; onClick and the counter index
     * into it.
     */
    private List<ExamDetail> list;

    /**
     * Zero-based position of the question on screen. The counter shows it plus one, and onClick
     * keeps it within 0..list.size()-1.
     */
    private int curIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wrong_detail_page_home);
        // Assigned before initUI so that code reading the inherited activity field, such as
        // initActionBar, has a value.
        activity = this;
        // Runs before initUI because initUI copies the title field into txt_title, and before
        // initData, which sends id.
        loadExtrasData();
        initUI();
        initData();
    }

    @Override
    public void loadExtrasData() {
        Intent intent = this.getIntent();
        // When there are no extras, title and id stay null.
        if (intent != null && intent.getExtras() != null) {
            title = intent.getExtras().getString("title");
            id=intent.getExtras().getString("id");
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_count = (TextView) findViewById(R.id.txt_count);

        btn_pre = (Button) findViewById(R.id.btn_pre);
        btn_next = (Button) findViewById(R.id.btn_next);

        btn_pre.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        web_content = (WebView) findViewById(R.id.web_content);

        int dps = this.getResources().getDisplayMetrics().densityDpi;
        int DEFAULTFONTSIZE = 16;
        // Low- and medium-density screens get 20 as the default WebView font size, and every other
        // density keeps 16. For example, a DENSITY_MEDIUM device renders at 20.
        switch (dps) {
            case DisplayMetrics.DENSITY_LOW:
                DEFAULTFONTSIZE = 20;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                DEFAULTFONTSIZE = 20;
                break;
            default:
                break;
        }
        web_content.getSettings().setDefaultFontSize(DEFAULTFONTSIZE);

        txt_title.setText(title);
    }

    @Override
    public void initData() {
        super.initData();

        // The dialog is closed in the success callback.
        openProgressDialog();

        Logger.info("AAA", "id:" + id);

        ArrayList<Param> paramList = new ArrayList<Param>();
        // Only page 1 is requested, with up to 100 entries, and no later page is fetched, so at
        // most 100 questions can be browsed.
        paramList.add(new Param("pageNum", "1"));
        paramList.add(new Param("pageSize", "100"));
        paramList.add(new Param("id", id));

        ExerciseService.beginGetExamDetail(paramList, new ResponseHandler() {

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // After a failed request both navigation buttons are hidden.
                btn_next.setVisibility(View.INVISIBLE);
                btn_pre.setVisibility(View.INVISIBLE);
            }

            public void onSuccess(String content) {
                closeProgressDialog();
                Logger.info("AAA", "arg0:" + content);

                list = ExerciseService.getExamDetailListFormString(content);

                // The buttons become visible only for a non-empty list. An empty or unparsable
                // response leaves them in their previous state and loads nothing into the WebView.
                if (list != null && list.size() > 0) {
                    btn_next.setVisibility(View.VISIBLE);
                    btn_pre.setVisibility(View.VISIBLE);
                    // The counter starts at the first entry, so five questions show "1/5".
                    txt_count.setText("1"+"/"+list.size());
                    web_content.loadDataWithBaseURL(null, ToHtmlAddHead(list.get(curIndex)), "text/html", "utf-8", null);

                }
            }
        });
    }

    @Override
    public void errorReload() {
        super.errorReload();

        // Retrying after an error re-runs the whole request, progress dialog included.
        initData();
    }

    @Override
    public void initActionBar() {
        actionBar = new ActionBar(activity, true);
        String temp="错题本";
        // User type 40 gets a shorter action bar label than every other type.
        if (UserData.userType== 40)
            temp="错题";
        actionBar.setCenterView(actionBar.getTextView(temp));
    }

    @Override
    public void onClick(View v) {
        // 上一版，下一版
        int visible=View.VISIBLE;
        if (v.getId() == R.id.btn_pre) {
            // At the first question a press of the previous button changes nothing, and the
            // counter and buttons are simply refreshed.
            if (curIndex > 0) {
                curIndex--;
                web_content.loadDataWithBaseURL(null, ToHtmlAddHead(list.get(curIndex)), "text/html", "utf-8", null);
            }
        } else if (v.getId() == R.id.btn_next) {
            // At the last question a press of next changes nothing.
            if (curIndex < list.size() - 1) {
                curIndex++;
                web_content.loadDataWithBaseURL(null, ToHtmlAddHead(list.get(curIndex)), "text/html", "utf-8", null);
            }
        }
        // The position is shown one-based. For example, curIndex 2 in a list of 5 reads "3/5".
        txt_count.setText(curIndex + 1 + "/" + list.size());
        // Previous is disabled on the first question. Next is GONE on the last question and
        // visible elsewhere, because visible is reset to VISIBLE on each click.
        btn_pre.setEnabled(curIndex != 0);
        if( curIndex == list.size() - 1)
            visible= View.GONE;
        btn_next.setVisibility(visible);
    }

    private String ToHtmlAddHead(ExamDetail ed) {

        StringBuffer sb = new StringBuffer();

        // loadDataWithBaseURL is called with a null base, so this base tag pointing at
        // AppConfig.baseUrl is what resolves relative URLs inside the question and analysis HTML.
        sb.append("<html><head><base href=\"" + AppConfig.baseUrl + "/\"></head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");

        // Type 40 sees a banner with the wrong-user count over the exam-user count, then the
        // correct answer and the analysis. Every other type sees the answer it submitted in place
        // of the counts.
        if(UserData.userType==40){
            sb.append(ed.getOriginalQuestion());
            sb.append("<table style=\"border-radius:5px;background:#EA5336;padding:1%;width:100%;margin-top:1%;\"> <tr> <td align=\"left\">");
            sb.append("<font  style=\"font-size:100%;color:#A62B14\">");
            sb.append("&nbsp&nbsp&nbsp错题人数</font></td><td align=\"right\"><font style=\"font-size:180%;color:#F7CD03\">");
            sb.append(ed.getWrongUserCount());
            sb.append("</font>&nbsp&nbsp&nbsp&nbsp/&nbsp&nbsp&nbsp&nbsp");
            sb.append(ed.getExamUserCount());
            sb.append("</td></tr></table>");

            sb.append("<font  style=\"font-size:100%;\">&nbsp&nbsp&nbsp正确答案</font>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp <font style=\"font-size:150%;color:#25BF00\">");
            sb.append(ed.getAnswer());
            sb.append("</font></br><font  style=\"font-size:80%;color:#999999\">&nbsp&nbsp&nbsp&nbsp答案解析：</font></br>  <div style=\"border-radius:5px;background:#EFEFEF;padding:1%;min-height:250px;margin:1%\">");
            sb.append(ed.getOriginalAnalysis());
            sb.append("</div></html>");
        }
        else  {
            sb.append(ed.getOriginalQuestion());
            sb.append("<div style=\"border-radius:5px;background:#EA5336;padding:1%;margin-top:1%;\"><font  style=\"font-size:100%;color:#A62B14\">");
            sb.append("&nbsp&nbsp&nbsp你的选择</font>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp <font style=\"font-size:150%;color:white\">");
            sb.append(ed.getAnswerSubmit());
            sb.append("</font></div></br>");

            sb.append("<font  style=\"font-size:100%;\">&nbsp&nbsp&nbsp正确答案</font>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp <font style=\"font-size:150%;color:#25BF00\">");
            sb.append(ed.getAnswer());
            sb.append("</font></br><font  style=\"font-size:80%;color:#999999\">&nbsp&nbsp&nbsp&nbsp答案解析：</font></br>  <div style=\"border-radius:5px;background:#EFEFEF;padding:1%;min-height:250px;margin:1%\">");
            sb.append(ed.getOriginalAnalysis());
            sb.append("</div></html>");
        }

        return sb.toString();
    }

}
