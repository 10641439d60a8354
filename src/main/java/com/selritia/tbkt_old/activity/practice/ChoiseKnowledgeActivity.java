/*
 * Lets the user pick knowledge points for a paper build, starting from the knowledge set whose id
 * arrives as the csknowledgeId extra together with a MakePaperRequest. Each level comes from
 * KnowledgeService asynchronously and replaces knowledgeList. A lazily created adapter shows that
 * list with one checkbox per row, and tapping a non-leaf row loads its children. When a forward
 * load returns exactly one non-leaf point, the screen descends into it automatically. recordList
 * stacks the parent ids below the starting set, and isBackLoad stops a back reload from descending
 * again. The make button puts the current level's selected points into the request and starts the
 * build.
 */
package com.selritia.tbkt_old.activity.practice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.dataservice.base.KnowledgeService;
import com.selritia.tbkt_old.dataservice.base.MakePaperRequest;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.category.Knowledge;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;

import java.util.ArrayList;

public class ChoiseKnowledgeActivity extends ActivityBase {

    ViewHolder holder = new ViewHolder();
    ArrayList<Knowledge> knowledgeList;
    KnowledgeListViewAdapter mAdapter;
    MakePaperRequest request;

    /**
     * Id of the starting knowledge set; only the first load, repeated by errorReload, queries by
     * it.
     */
    String csId;

    // 记录访问顺序
    ArrayList<String> recordList = new ArrayList<String>();

    // 返回上级时不自动进入下级
    boolean isBackLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choiseknowledge_main);
        activity = this;

        // 取得智能组卷请求参数
        loadExtrasData();
        initUI();
        initData();
    }

    @Override
    public void loadExtrasData() {
        request = (MakePaperRequest) getIntent().getSerializableExtra(
                "request");
        csId = getIntent().getStringExtra("csknowledgeId");
        // Both extras are required; finish() does not stop onCreate, so initUI and initData still
        // run after it.
        if (request == null || csId == null) {
            // 初始化组卷配置出错
            Util.showToast(activity, "很抱歉，出错了\n  请重试");
            finish();
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        holder.lv = (ListView) findViewById(R.id.choiseknowledge_lv);
        holder.btn_make = (Button) findViewById(R.id.choiseknowledge_btn_make);
        holder.cb_all = (CheckBox) findViewById(R.id.choiseknowledge_cb_all);

        holder.btn_make.setOnClickListener(this);
        // 点击列表时展开
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 向下继续获取知识点列表
                if (!knowledgeList.get(position).isIsLeaf()) {
                    // A child level is fetched by parent id with no set id, so it is recorded in
                    // recordList.
                    getKnowledgeList(null, knowledgeList.get(position).getId());
                }
            }
        });
        holder.cb_all.setOnClickListener(this);
    }

    /**
     * Starts from the knowledge set with no parent id; errorReload repeats this first load.
     */
    @Override
    public void initData() {
        // 获取知识点列表
        getKnowledgeList(csId, null);
    }

    @Override
    public void onClick(View v) {
        // 开始组卷
        if (v.getId() == R.id.choiseknowledge_btn_make) {
            // Clears the book id so the request carries the knowledge selection. The knowledge
            // list is emptied because the request object may hold points from an earlier press,
            // and only points ticked on the level now shown are added.
            request.setBookId(null);
            request.getKnowledges().clear();
            if (knowledgeList != null) {
                for (Knowledge knowledge : knowledgeList) {
                    if (knowledge.isSelect
                            && !request.getKnowledges().contains(knowledge)) {
                        request.getKnowledges().add(knowledge);
                    }
                }
            }
            MakePaperRequest.startMakePaper(request, activity);
            // 选择全部
        } else if (v.getId() == R.id.choiseknowledge_cb_all) {
            // mAdapter is created in the same callback that first assigns knowledgeList, so it
            // exists whenever this passes. cb_all uses a click listener, so the setChecked calls
            // elsewhere never reach this branch.
            if (knowledgeList != null) {
                int size = knowledgeList.size();
                for (int i = 0; i < size; i++) {
                    knowledgeList.get(i).isSelect = holder.cb_all
                            .isChecked();
                }
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    // 获取知识点列表
    private void getKnowledgeList(String csId, String parentId) {
        // For the set-rooted load the parentId is null, so the null added here is removed again
        // below and the starting level never enters the stack.
        if (!recordList.contains(parentId)) {
            recordList.add(parentId);
        }

        // Copied to a final local because the callback runs later and the field is reset on the
        // next line. The reset means only the single load started by handleBackEvent skips
        // auto-descent.
        final boolean autoDescend = !isBackLoad;
        isBackLoad = false;
        boolean hasCSId = false;
        if (!TextUtils.isEmpty(csId)) {
            hasCSId = true;
        }

        Util.showDialogProgress(activity);
        ArrayList<Param> params = new ArrayList<Param>();
        if (hasCSId) {
            // Example: the first load adds null to an empty list and removes it, leaving []. If
            // the set holds one non-leaf point K1, auto-descent records [K1]; tapping K2 gives
            // [K1, K2]. Back reloads K1, and a second back finishes instead of returning to the
            // set level.
            recordList.remove(parentId);
            params.add(new Param("csKnowledgeId", csId));
        } else {
            // Without a set id the level is queried by parent id alone, with no book id.
            params.add(new Param("parentId", parentId));
        }
        // The progress dialog opened above is closed as soon as a result arrives.
        KnowledgeService.beginGetList(params, new ResponseHandler() {
            @Override
            public void onSuccess(String result) {
                Util.dismissDialogProgress();
                PageData<Knowledge> pageData = KnowledgeService
                        .getPageDataFormString(result);
                if (pageData != null) {
                    if (pageData.getList() != null) {
                        if (pageData.getList().size() > 0) {
                            // An empty or missing list keeps the previous level on screen,
                            // although parentId may already be recorded.
                            knowledgeList = pageData.getList();
                            if (mAdapter == null) {
                                mAdapter = new KnowledgeListViewAdapter(activity);
                                holder.lv.setAdapter(mAdapter);
                            }

                            // Each new level starts with select-all cleared; setChecked does not
                            // reach the click listener, so the flags stay as loaded.
                            holder.cb_all.setChecked(false);
                            mAdapter.notifyDataSetChanged();
                            // 如果只有一项则进入下级
                            if (autoDescend && pageData.getList().size() == 1
                                    && !knowledgeList.get(0).isIsLeaf()) {
                                // Runs only on forward loads of a single non-leaf point. The
                                // nested call records that point's id, so a chain of single points
                                // descends several levels at once and adds one stack entry per
                                // level.
                                getKnowledgeList(null, knowledgeList.get(0)
                                        .getId());
                            }
                        } else {
                            Util.showToast(activity, "知识点列表为空");
                        }
                    } else {
                        Util.showToast(activity, "获取不到知识点列表");
                    }
                } else {
                    Util.showToast(activity, "获取知识点列表失败");
                }
            }
        });
    }

    // 检测是否全选
    private void checkIsAllChecked(boolean change) {
        // A new tick may complete the set, so all points are scanned; one untick already proves
        // not all are selected, so cb_all is just cleared.
        if (change) {
            boolean isAllCheck = true;
            for (Knowledge knowledge : knowledgeList) {
                if (!knowledge.isSelect) {
                    isAllCheck = false;
                    break;
                }
            }
            if (isAllCheck) {
                holder.cb_all.setChecked(true);
            }
        } else {
            if (holder.cb_all.isChecked()) {
                holder.cb_all.setChecked(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed on ACTION_DOWN and true is returned, so the default back handling never
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackEvent();
            result = true;
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    private void handleBackEvent() {
        // The last entry is the level on screen, so it is dropped and the new last reloaded with
        // isBackLoad set. A parent with one non-leaf child therefore does not drop straight back
        // into it. With one entry left, the screen closes.
        if (recordList.size() > 1) {
            recordList.remove(recordList.size() - 1);
            isBackLoad = true;
            getKnowledgeList(null, recordList.get(recordList.size() - 1));
        } else {
            finish();
        }
    }

    @Override
    public void initActionBar() {
        actionBar = new ActionBar(activity, true);
        actionBar.setCenterView(actionBar.getTextView("选择知识点"));
    }

    // 知识点控件
    class KnowledgeListViewAdapter extends BaseAdapter {

        private Context context;

        public KnowledgeListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return knowledgeList.size();
        }

        @Override
        public Object getItem(int position) {
            return knowledgeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint({ "ViewHolder", "InflateParams" })
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            LayoutInflater li = LayoutInflater.from(context);
            // A fresh row per call, ignoring convertView, so each checkbox listener is tied only
            // to its own position.
            View view = li.inflate(R.layout.choise_listview_item, null);
            TextView tv_knowledgeName = (TextView) view
                    .findViewById(R.id.txt_name);
            final CheckBox cb_knowledge = (CheckBox) view
                    .findViewById(R.id.cb_choice);
            ImageView img_finish = (ImageView) view
                    .findViewById(R.id.iv_finish);

            tv_knowledgeName.setText(knowledgeList.get(position).getName());

            if (knowledgeList.get(position).isIsLeaf()) {
                img_finish.setVisibility(View.GONE);
            } else {
                img_finish.setVisibility(View.VISIBLE);
            }

            // Attached before setChecked, so restoring a stored state that differs from the
            // inflated box fires it once, writing the same flag back and updating select-all.
            cb_knowledge
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            knowledgeList.get(position).isSelect = isChecked;
                            checkIsAllChecked(isChecked);
                        }
                    });
            cb_knowledge.setChecked(knowledgeList.get(position).isSelect);
            return view;
        }
    }

    @Override
    public void errorReload() {
        initData();
    }

    static class ViewHolder {
        Button btn_make;
        CheckBox cb_all;
        ListView lv;
    }

}
