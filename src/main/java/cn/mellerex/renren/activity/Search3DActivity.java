/*
 * Lists the schools that the search screen passed in the "schools" intent extra. The adapter
 * receives `handler` and may post a TO_MAP or TO_SCHOOL message carrying a School. The handler
 * turns that message into a WebViewActivity launch for the school's map location or its detail
 * page, with the school name as the title.
 */
package cn.mellerex.renren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.activity.web.WebViewActivity;
import cn.mellerex.renren.adapter.SchoolAdapter;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.bean.School;
import cn.mellerex.renren.utils.LogUtil;

import java.util.ArrayList;

public class Search3DActivity extends BaseActivity implements OnItemClickListener {

	public static final String TAG = "Search3DActivity";

	ImageButton vBack;
	TextView vTitle;
	ListView vList;

	SchoolAdapter adapter;

	private ArrayList<School> schools = new ArrayList<School>();

	/**
	 * Closes any progress dialog, then sends the School in msg.obj to toMap or toSchool depending
	 * on the code. Other codes are ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case TO_MAP:
				School school = (School) msg.obj;
				toMap(school);
				break;
			case TO_SCHOOL:
				School target = (School) msg.obj;
				toSchool(target);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_seach_3d);
		super.onCreate(savedInstanceState);
		// The extra must be present. If it is missing, `schools` becomes null and the size call in
		// the log line below throws.
		schools = (ArrayList<School>) getIntent().getSerializableExtra("schools");
		LogUtil.Log(TAG, "获取到学校="+schools.size());
		initUI();

	}

	public void initUI() {
		vBack = (ImageButton) findViewById(R.id.iv_back);
		vBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText("学校列表");

		vList = (ListView) findViewById(R.id.list);
		vList.setOnItemClickListener(this);

		adapter = new SchoolAdapter(Search3DActivity.this, handler);
		vList.setAdapter(adapter);
		adapter.setList(schools);
	}

	/**
	 * Message codes handled by `handler`. Any message with another code does nothing.
	 */
	public static final int TO_MAP = 86;
	public static final int TO_SCHOOL = 87;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		School school = schools.get(pos);
	}

	private void toSchool(School school) {
		// The detail page is picked by school_id. The title comes from school_name, and
		// orientation is passed as true to WebViewActivity.
		String url = "http://map.schoolmap.example/index.jsp?id="+school.school_id;
		Intent in = new Intent(Search3DActivity.this, WebViewActivity.class);
		in.putExtra("url", url);
		in.putExtra("title", school.school_name);
		in.putExtra("orientation", true);
		startActivity(in);

	}

	private void toMap(School school) {
		// The map page is located by the school's xpoint and ypoint strings, which are inserted
		// without encoding.
		String url = "http://map.schoolmap.example/dt/index.jsp?x="+school.xpoint+"&y="+school.ypoint+"&emap=0&name=null";
		Intent in = new Intent(Search3DActivity.this, WebViewActivity.class);
		in.putExtra("url", url);
		in.putExtra("title", school.school_name);
		in.putExtra("orientation", true);
		startActivity(in);
	}

}
