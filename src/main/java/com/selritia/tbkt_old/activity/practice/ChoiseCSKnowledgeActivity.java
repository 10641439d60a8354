/*
 * Lists knowledge point categories for the grade and course in a MakePaperRequest passed through
 * the intent. Tapping a category opens ChoiseKnowledgeActivity with the same request and that
 * category's id. onCreate reads the request first, then wires the list, then starts the load. The
 * fetched list is kept in csKnowledgeList, which both the adapter and the click handler index by
 * position.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.dataservice.base.KnowledgeService;
import com.selritia.tbkt_old.dataservice.base.MakePaperRequest;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.category.CSKnowledge;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;

import java.util.ArrayList;

public class ChoiseCSKnowledgeActivity extends ActivityBase {
	ViewHolder holder = new ViewHolder();
	MakePaperRequest request;
	ArrayList<CSKnowledge> csKnowledgeList;
	CSKnowledgeListViewAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choisecsknowledge_main);
		activity = this;
		loadExtrasData();
		initUI();
		initData();
	}
	
	@Override
	public void loadExtrasData() {
		// finish() does not stop onCreate, so initUI and initData still run when the request is
		// missing; for that reason getCSKnowledgeList checks for null again.
		request = (MakePaperRequest) this.getIntent().getSerializableExtra("request");
		if(request == null) {
			Util.showToast(activity, "很抱歉，出错了\n  请重试");
			finish();
		}
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		
		holder.lv = (ListView) findViewById(R.id.choise_csknowledge_lv);
		holder.lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, ChoiseKnowledgeActivity.class);
				intent.putExtra("request", request);
				// The position matches csKnowledgeList because the adapter shows that list in
				// order with no extra rows.
				intent.putExtra("csknowledgeId", csKnowledgeList.get(position).getId());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void initData() {
		getCSKnowledgeList();
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("选择知识点分类"));
	}
	
	/**
	 * 获取知识点分类列表
	 */
	private void getCSKnowledgeList() {
		// 没有请求参数时界面已关闭
		if (request == null) {
			return;
		}
		Util.showDialogProgress(activity);
		final ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("gradeId", request.getGradeId()));
		params.add(new Param("courseId", request.getCourseId()));
		KnowledgeService.beginGetCSList(params, new ResponseHandler() {
			
			@Override
			public void onSuccess(String arg0) {
				Util.dismissDialogProgress();
				PageData<CSKnowledge> pageData = KnowledgeService.getCSPageDataFormString(arg0);
				if(pageData != null) {
					if(pageData.getList() != null) {
						if(pageData.getList().size() > 0) {
							csKnowledgeList = pageData.getList();
							
							// The adapter is created and attached once, on the first non-empty
							// result, because getCount reads csKnowledgeList directly and would
							// fail before the list exists. Later loads replace the list and only
							// notify the adapter.
							if(mAdapter == null) {
								mAdapter = new CSKnowledgeListViewAdapter(activity);
								holder.lv.setAdapter(mAdapter);
							}
							mAdapter.notifyDataSetChanged();
						} else {
							Util.showToast(activity, "知识点分类列表为空");
						}
					} else {
						Util.showToast(activity, "获取不到知识点分类列表");
					}
				} else {
					Util.showToast(activity, "获取知识点分类列表失败");
				}
			}
		});
	}
	
	@Override
	public void errorReload() {
		// A reload repeats the whole fetch with the same request values.
		initData();
	}
	
	static class ViewHolder {
		ListView lv;
	}
	
	class CSKnowledgeListViewAdapter extends BaseAdapter {
		private Context context;
		
		public CSKnowledgeListViewAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return csKnowledgeList.size();
		}

		@Override
		public Object getItem(int position) {
			return csKnowledgeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call, and convertView is not reused.
			LayoutInflater li = LayoutInflater.from(context);  
			View view = li.inflate(R.layout.csknowledge_listview_item, null);
			
			TextView tv_csknowledge = (TextView) view.findViewById(R.id.txt_csknowledge);
			tv_csknowledge.setText(csKnowledgeList.get(position).getName());
			return view;
		}
	}
}
