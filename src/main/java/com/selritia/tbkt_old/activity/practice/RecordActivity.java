/*
 * Shows a fixed menu of test-record entries and opens a different screen for each one. loadData
 * builds up to three Simulation entries, and their numeric id (1, 2 or 3) is the key shared with
 * the row binder in initAdapter: the id picks both the row icon and the activity launched on
 * click. Entry 1 appears only when UserData.userType is 40 or 50, with a title chosen by that
 * value. The pageData, adapter, inflater and activity fields come from ListActivityBase, and
 * onCreate sets the layout and activity before initUI and initData run.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ListActivityBase;
import com.selritia.tbkt_old.model.Simulation;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.util.DataViewBinder;
import com.selritia.tbkt_old.util.PageDataAdapter;
import com.selritia.tbkt_old.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试记录列表
 */
public class RecordActivity extends ListActivityBase<Simulation> implements Refreshable {
	
	private final String TAG = "<RecordSetsActivity>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.problemsets_list_receive);
		// activity is the Context later passed to PageDataAdapter and Util.startActivity, so it is
		// assigned before initUI and initData.
		activity = RecordActivity.this;
		
		initUI();
		initData();
	} 

	@Override
	public void onClick(View v) {

	}

	@Override
	public void loadExtrasData() {
	
	}

	@Override
	protected void initUI() {
		super.initUI();

	}
	
	@Override
	public void initAdapter() {
		
		adapter = new PageDataAdapter<Simulation>(activity, pageData, new DataViewBinder<Simulation>() {
			@Override
			public View getView(final Simulation data, View convertView, ViewGroup parent) {
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);					
				}
				// Each call inflates a fresh row and ignores the recycled convertView, so every
				// row is rebuilt from the current Simulation.
				convertView = inflater.inflate(R.layout.problemsets_listitem_receive, null);

				RelativeLayout relayout = (RelativeLayout) convertView.findViewById(R.id.relayout_msg);
				ImageView img=(ImageView) convertView.findViewById(R.id.img);
				TextView txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				TextView txt_content = (TextView) convertView.findViewById(R.id.txt_content);

				txt_title.setText(data.getTitle());
				txt_content.setText(data.getContent());
				// Ids other than 1, 2 and 3 leave the icon's background unset.
				if(data.getId()==1){
					img.setBackgroundResource(R.drawable.wrong);
				}else if(data.getId()==2){
					img.setBackgroundResource(R.drawable.curve);
				}else if(data.getId()==3){
					img.setBackgroundResource(R.drawable.analysis);
				}
				
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						if(data.getId()==1){
							Bundle bundle = new Bundle();
							bundle.putString("title",data.getTitle());
							// For user types other than 40 and 50 the bundle carries only the
							// title, with no actionbar extra.
							if(UserData.userType==40){
								bundle.putString("actionbar","班级检测记录");
							}else if(UserData.userType==50){
								bundle.putString("actionbar","错题本");
							}
							Util.startActivity(activity, WrongListActivity.class,bundle);
						}else if(data.getId()==2){
							Util.startActivity(activity, CurveActivity.class);
						}else if(data.getId()==3){
							Util.startActivity(activity, AnalysisActivity.class);
						}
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
		if (pageData == null)
			return;
		
		List<Simulation> list=new ArrayList<Simulation>();
		// Entry 1 is added only for user types 40 or 50, so other users see just entries 2 and 3.
		if(UserData.userType==40){
			list.add(new Simulation(1,"班级检测记录","班级测试中所有错题"));
		}else if(UserData.userType==50){
			list.add(new Simulation(1,"错题本","测试中的错题"));
		}
		list.add(new Simulation(2,"成绩曲线","每天的测试成绩曲线"));
		list.add(new Simulation(3,"能力分析","历史测试题目分析"));
			
		
		// Entries are appended to the existing page list, and notifyDataSetChanged redraws the
		// rows from it.
		pageData.getList().addAll(list);
		pageData.setTotalNum(3);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void refresh() {

	}
}
