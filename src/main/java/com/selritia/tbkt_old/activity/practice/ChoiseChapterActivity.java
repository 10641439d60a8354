/*
 * Lets the user pick chapters of a book level by level, then starts a paper build from the
 * MakePaperRequest passed in the intent. Each level is fetched from BookService asynchronously and
 * replaces chapterList. A lazily created adapter renders that list with one checkbox per chapter,
 * and tapping a non-leaf row loads its children. recordList stacks the parent ids visited, with
 * null for the root, so the back key reloads the previous level instead of closing. The make
 * button copies the chapters selected on the level now shown into the request and hands it on.
 */
package com.selritia.tbkt_old.activity.practice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.selritia.tbkt_old.dataservice.base.BookService;
import com.selritia.tbkt_old.dataservice.base.MakePaperRequest;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.category.Chapter;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;

import java.util.ArrayList;

public class ChoiseChapterActivity extends ActivityBase {

    ViewHolder holder = new ViewHolder();
    /**
     * Replaced wholesale by each successful load and null until the first load returns, which is
     * why the click handlers check it.
     */
    ArrayList<Chapter> chapterList;
    ChapterListViewAdapter mAdapter;
    MakePaperRequest request;

    // 记录访问顺序
    ArrayList<String> recordList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choisechapter_main);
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
        // finish() does not abort onCreate, so initUI and initData still run afterwards; initData
        // checks request again for that reason.
        if (request == null) {
            // 初始化组卷配置出错
            Util.showToast(activity, "很抱歉，出错了\n  请重试");
            finish();
        }
    }

    @Override
    protected void initUI() {
        super.initUI();

        holder.lv = (ListView) findViewById(R.id.choisechapter_lv);
        holder.btn_make = (Button) findViewById(R.id.choisechapter_btn_make);
        holder.cb_all = (CheckBox) findViewById(R.id.choisechapter_cb_all);

        holder.btn_make.setOnClickListener(this);
        // 点击列表时展开
        holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Leaf chapters have no sublevel, so tapping them does nothing; they are chosen
                // only through the row checkbox.
                if (!chapterList.get(position).isIsLeaf()) {
                    getChapterList(chapterList.get(position).getId());
                }
            }
        });
        // A click listener rather than a checked-change listener, so the setChecked calls in
        // getChapterList and checkIsAllChecked move the box without selecting or clearing every
        // chapter.
        holder.cb_all.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // request is null only after loadExtrasData has called finish(); otherwise the root is
        // fetched with a null parent id, which becomes recordList's first entry.
        if (request == null) {
            return;
        }
        // 获取章节列表
        getChapterList(null);
    }

    @Override
    public void onClick(View v) {
        // 开始组卷
        if (v.getId() == R.id.choisechapter_btn_make) {
            // The request may already hold chapters from an earlier press, so it is emptied and
            // refilled from the current level only; ticks made on other levels are lost because
            // each load replaces chapterList.
            request.getChapters().clear();

            if (chapterList != null) {
                for (Chapter chapter : chapterList) {
                    if (chapter.isSelect
                            && !request.getChapters().contains(chapter)) {
                        request.getChapters().add(chapter);
                    }
                }
            }
            MakePaperRequest.startMakePaper(request, activity);
            // 选择全部
        } else if (v.getId() == R.id.choisechapter_cb_all) {
            // mAdapter is created in the same callback that first assigns chapterList, so it
            // exists whenever this check passes.
            if (chapterList != null) {
                int size = chapterList.size();
                for (int i = 0; i < size; i++) {
                    chapterList.get(i).isSelect = holder.cb_all.isChecked();
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    // 获取章节列表
    private void getChapterList(String parentId) {
        // Example: root, then A, then B gives [null, A, B]; back drops B and reloads A, which is
        // already recorded and so not added twice.
        if (!recordList.contains(parentId)) {
            recordList.add(parentId);
        }
        Util.showDialogProgress(activity);
        ArrayList<Param> params = new ArrayList<Param>();
        params.add(new Param("bookId", request.getBookId()));
        // The root request sends only bookId; deeper levels add the parent chapter's id.
        if (!TextUtils.isEmpty(parentId)) {
            params.add(new Param("parentId", parentId));
        }
        // Runs after the request completes; both callbacks close the progress dialog opened above.
        BookService.beginGetChapterList(params, new ResponseHandler() {
            @Override
            public void onSuccess(String result) {
                Util.dismissDialogProgress();
                PageData<Chapter> pageData = BookService
                        .getChapterPageDataFormString(result);
                if (pageData != null) {
                    if (pageData.getList() != null) {
                        // An empty or missing list leaves the previous level and its ticks on
                        // screen, although parentId has already been pushed onto recordList.
                        if (pageData.getList().size() > 0) {
                            chapterList = pageData.getList();
                            if (mAdapter == null) {
                                mAdapter = new ChapterListViewAdapter(activity);
                                holder.lv.setAdapter(mAdapter);
                            }
                            // Each new level starts with select-all cleared; setChecked does not
                            // fire the click listener, so the chapter flags stay as loaded.
                            holder.cb_all.setChecked(false);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Util.showToast(activity, "章节列表为空");
                        }
                    } else {
                        Util.showToast(activity, "获取不到章节列表");
                    }
                } else {
                    Util.showToast(activity, "获取章节列表失败");
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Util.dismissDialogProgress();
                Log.e("getChapterList--onFailure", error.toString());
                Util.showToast(activity, "获取章节列表出错");
            }
        });
    }

    // 章节控件
    class ChapterListViewAdapter extends BaseAdapter {

        private Context context;

        public ChapterListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {

            return chapterList.size();
        }

        @Override
        public Object getItem(int position) {

            return chapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint({ "ViewHolder", "InflateParams" })
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater li = LayoutInflater.from(context);
            // A fresh row is inflated on every call instead of reusing convertView, so no listener
            // from another position stays attached.
            View view = li.inflate(R.layout.choise_listview_item, null);
            TextView tv_chapterName = (TextView) view
                    .findViewById(R.id.txt_name);
            final CheckBox cb_chapter = (CheckBox) view
                    .findViewById(R.id.cb_choice);
            ImageView img_finish = (ImageView) view
                    .findViewById(R.id.iv_finish);

            tv_chapterName.setText(chapterList.get(position).getName());

            if (chapterList.get(position).isIsLeaf()) {
                img_finish.setVisibility(View.GONE);
            } else {
                img_finish.setVisibility(View.VISIBLE);
            }

            // Attached before setChecked below, so restoring a stored state that differs from the
            // inflated box fires it once, writing the same flag back and updating select-all.
            cb_chapter
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            chapterList.get(position).isSelect = isChecked;
                            checkIsAllChecked(isChecked);
                        }
                    });
            cb_chapter.setChecked(chapterList.get(position).isSelect);
            return view;
        }
    }

    // 检测是否全选
    private void checkIsAllChecked(boolean change) {
        // A new tick may complete the set, so every chapter is scanned; one untick already proves
        // not all are selected. Example: with three chapters, ticking the third sets cb_all, and
        // unticking any one clears it.
        if (change) {
            boolean isAllCheck = true;
            for (Chapter chapter : chapterList) {
                if (!chapter.isSelect) {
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
        // runs and closing happens only in handleBackEvent.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackEvent();
            result = true;
        } else
            result = super.onKeyDown(keyCode, event);
        return result;
    }

    private void handleBackEvent() {
        // The last entry is the level on screen, so it is dropped and the new last reloaded; with
        // only the root left, the screen closes.
        if (recordList.size() > 1) {
            recordList.remove(recordList.size() - 1);
            getChapterList(recordList.get(recordList.size() - 1));
        } else {
            finish();
        }
    }

    @Override
    public void initActionBar() {
        actionBar = new ActionBar(activity, true);
        actionBar.setCenterView(actionBar.getTextView("选择章节"));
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
