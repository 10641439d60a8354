/*
 * Shows search results that another screen left in CacheUtil under "course_result_list", and opens
 * the detail page of a tapped course. The list is read once in initUI, and the cache entry is
 * removed after a non-empty read, so a later launch without fresh results shows an empty list.
 */
package cn.mellerex.renren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.adapter.VideoListAdatper;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.bean.Course;
import cn.mellerex.renren.utils.CacheUtil;
import cn.mellerex.renren.utils.Utils;

import java.util.List;

public class VideoSearchResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "VideoSearchResultActivity";
	
	private ImageView vBack;

	private TextView vTitle;

	private ListView vResultListView;

	private VideoListAdatper mAdapter;

	private List<Course> coures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_search_result);
		initUI();
	}

	public void initUI() {
		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText("搜索结果");
		vBack = (ImageView) findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);
		vResultListView = (ListView) findViewById(R.id.lv_search_result);
		mAdapter = new VideoListAdatper(this, handler);
		vResultListView.setAdapter(mAdapter);
		vResultListView.setOnItemClickListener(this);
		
		// The unchecked cast requires the cache entry to hold a List of Course. A null or empty
		// entry leaves the adapter untouched.
		coures = (List<Course>) CacheUtil.getCache("course_result_list");
		if(!Utils.listIsNullOrEmpty(coures)){
			mAdapter.setList(coures);
			CacheUtil.removeCache("course_result_list");
		}
	}

	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bd = new Bundle();
		// Unlike VideoListActivity, position is used unshifted. Only the id and name are sent, so
		// the detail page runs in its non-edu mode and fetches the course by id.
		bd.putString("course_id", coures.get(position).getId());
		bd.putString("course_name", coures.get(position).getName());
		startSubActivity(VideoDetailActivity.class, bd);

	}

	/**
	 * Field initializers run before onCreate, so the adapter built in initUI receives this Handler
	 * even though it is declared last; it handles no messages itself.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

}
