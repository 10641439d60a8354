/*
 * Lists the sub-records for one test-record category, chosen by the id extra the launching screen
 * passes in. loadExtrasData reads id and actionbar from the intent, initActionBar shows actionbar
 * as the centered title, and loadData switches on id to fill the page list. Only id 1 has data,
 * three fixed Simulation entries; any other id leaves the list empty. Rows show a title and
 * content and do nothing when tapped.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ListActivityBase;
import com.selritia.tbkt_old.model.Simulation;
import com.selritia.tbkt_old.util.DataViewBinder;
import com.selritia.tbkt_old.util.PageDataAdapter;
import com.selritia.tbkt_old.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试记录子列表
 */
public class RecordDetailActivity extends ListActivityBase<Simulation> {

	private final String TAG = "<DetailActivity>";
	

	/**
	 * Stays 0 until loadExtrasData reads the intent; a missing id extra also yields 0 from getInt,
	 * which loadData treats as no data.
	 */
	private int id=0;
	private String actionbar="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.detail_list_receive);
		activity = RecordDetailActivity.this;

		// Extras are read first so id and actionbar hold their intent values before the UI and
		// data steps use them.
		loadExtrasData();
		initUI();
		initData();

	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void loadExtrasData() {
		Intent intent = this.getIntent();
		if (intent != null) {
			
			Bundle data = intent.getExtras();
			this.id = data.getInt("id");
			this.actionbar = data.getString("actionbar");

		}
	}
	
    @Override
    protected void initUI() {
        super.initUI();
    }
    @Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);		
		actionBar.setCenterView(actionBar.getTextView(actionbar));	
	}
	@Override
	public void initAdapter() {
		
		adapter = new PageDataAdapter<Simulation>(activity, pageData, new DataViewBinder<Simulation>() {
			
			@Override
			public View getView(final Simulation data, View convertView, ViewGroup parent) {
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);					
				}
				// A new row is inflated on every call; convertView is not reused.
				convertView = inflater.inflate(R.layout.problem_detail_listitem_receive, null);
				
				TextView txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				TextView txt_content = (TextView) convertView.findViewById(R.id.txt_content);

				txt_title.setText(data.getTitle());
				txt_content.setText(data.getContent());

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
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
		switch(id){
		case 1:
			if (pageData == null)
				return;
			
			List<Simulation> list=new ArrayList<Simulation>();
				list.add(new Simulation(1,"三年级上册综合测试","三年级语文"));
				list.add(new Simulation(2,"100*100=?","三年级数学"));
				list.add(new Simulation(3,"hello tomo","三年级英语"));
				
			
			// The three entries are appended to pageData's list with the total set to 3, and then
			// the adapter is told to redraw.
			pageData.getList().addAll(list);
			pageData.setTotalNum(3);
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		
	}
}
