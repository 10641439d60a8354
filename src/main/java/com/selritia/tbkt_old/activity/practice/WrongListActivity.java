/*
 * Lists exams page by page through ListActivityBase, each row opening WrongDetailActivity for that
 * exam's wrong questions. loadData requests page pageNum with AppConfig.pageSize entries, appends
 * the results to the shared pageData, and refreshes the adapter. A short or empty page disables
 * further refresh. Each row shows the paper name, course and grade, class, and start time,
 * formatted according to UserData.userType.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ListActivityBase;
import com.selritia.tbkt_old.config.AppConfig;
import com.selritia.tbkt_old.dataservice.exercise.ExerciseService;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.exercise.Exam;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.util.AdapterViewHolder;
import com.selritia.tbkt_old.util.DataViewBinder;
import com.selritia.tbkt_old.util.PageDataAdapter;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;

import java.util.ArrayList;

/**
 * 功能描述：考试列表页面
 * <p>
 */
public class WrongListActivity extends ListActivityBase<Exam> {

    private String title = "";  //页面头
    /**
     * Text for the action bar centre, read from the "actionbar" extra.
     */
    private String actionbar = "";//活动栏

    private final String TAG="<WrongListActivity>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This request has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.detail_list_course_receive_iwrong);
        activity = this;
        // Extras are read before initUI, so initActionBar can use the actionbar text.
        loadExtrasData();
        initUI();
        initData();
    }



    @Override
    public void onClick(View v) {

    }

    @Override
    public void errorReload() {
        initData();
    }

    @Override
    public void loadExtrasData() {
        Intent intent = this.getIntent();
        // Only the intent is null-checked before the extras bundle is read.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            title = bundle.getString("title");
            actionbar = bundle.getString("actionbar");
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        onlyUpRefresh();
    }

    @Override
    public void initActionBar() {
        actionBar = new ActionBar(activity, true);
        actionBar.setCenterView(actionBar.getTextView(actionbar));
    }

    @Override
    public void initAdapter() {
        adapter = new PageDataAdapter<Exam>(activity, pageData, new DataViewBinder<Exam>() {

            @Override
            public View getView(final Exam entity, View convertView, ViewGroup parent) {
                // AdapterViewHolder reuses convertView when one is supplied and inflates the row
                // layout otherwise.
                convertView = AdapterViewHolder.inflate(activity, convertView, R.layout.wrong_detail_listitem_receive);
                TextView txt_title = AdapterViewHolder.get(convertView, R.id.txt_title);// 标题
                TextView txt_content = AdapterViewHolder.get(convertView, R.id.txt_content);// 科目年级
                TextView txt_class = AdapterViewHolder.get(convertView, R.id.txt_class);
                TextView txt_time=AdapterViewHolder.get(convertView, R.id.txt_time);

                // A start time of 0 leaves the time text untouched. User type 50 sees the date and
                // time, and every other type sees only the date.
                if (entity.getStartTime() != 0) {
                    if(UserData.userType== 50)
                        txt_time.setText(Util.longToStrng(entity.getStartTime(),"yyyy-MM-dd HH:mm:ss"));
                    else
                        txt_time.setText(Util.longToStrng(entity.getStartTime(),"yyyy-MM-dd"));
                }
                txt_class.setText(entity.getClassesName());
                // Only type 40 is explicitly made to show the class, and other types keep whatever
                // visibility the row already has.
                if(UserData.userType== 40)
                   txt_class.setVisibility(View.VISIBLE);

                txt_title.setText(entity.getPaperName());
                // Null names become empty and the two parts are joined by two spaces, so a missing
                // grade yields the course name followed by two spaces.
                String temp=(entity.getCourseName()==null?"":entity.getCourseName())+"  "+(entity.getGradeName()==null?"":entity.getGradeName());
                txt_content.setText(temp);
                // 跳转
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The "title" and "id" keys match what WrongDetailActivity.loadExtrasData
                        // reads.
                        Bundle bundle = new Bundle();
                        bundle.putString("title",entity.getPaperName()); //标题
                        bundle.putString("id",entity.getId());
                        Util.startActivity(activity, WrongDetailActivity.class, bundle);
                    }
                });
                return convertView;
            }
        });
        setListAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void loadData() {

        openProgressDialog();

        ArrayList<Param> paramList = new ArrayList<Param>();
        // pageNum comes from the base class and is sent with the configured page size.
        paramList.add(new Param("pageNum", "" + pageNum));
        paramList.add(new Param("pageSize", "" + AppConfig.pageSize));
        ExerciseService.beginGetExamPageData(paramList, new ResponseHandler() {

            public void onSuccess(String content) {
                closeProgressDialog();
                Logger.info("AAA", "arg0:" + content);

                PageData<Exam> pd = ExerciseService.getStudentsAVGDataFormString(content);

                if (pd != null && pd.getList() != null && pd.getList().size() > 0) {
                    // New results are appended to the existing list rather than replacing it.
                    pageData.getList().addAll(pd.getList());
                    adapter.notifyDataSetChanged();

                } else {
                    // An empty or unparsable page shows a no-data toast but still completes the
                    // refresh.
                    Util.showToast(activity, R.string.no_data);
                }
                onRefreshComplete();
                // A page shorter than pageSize means no more data. For example, with a page size
                // of 10, a reply of 7 exams stops further loading, and so does a null result.
                if(pd==null|| pd.getList()==null|| pd.getList().size()<AppConfig.pageSize)
                    disableRefresh();
            }
        });
    }
}
