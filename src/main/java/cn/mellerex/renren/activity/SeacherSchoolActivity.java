/*
 * Builds a school search from four groups of selectable tags: level, school type, ownership and
 * area. Each group is a list of Tag objects shown by its own SearchAdapter grid. Reset clears the
 * selection flags in all groups and redraws the grids. Submit puts the selected tag ids into a
 * query address, loads it through DataLoad and parses the numbered JSON entries into School
 * objects in the handler. A non-empty result is passed to Search3DActivity under the "schools"
 * key.
 */
package cn.mellerex.renren.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.adapter.SearchAdapter;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.bean.School;
import cn.mellerex.renren.bean.Tag;
import cn.mellerex.renren.net.DataLoad;
import cn.mellerex.renren.utils.LogUtil;
import cn.mellerex.renren.widget.MyGridView;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SeacherSchoolActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener {

	public static final String TAG = "SeacherSchoolActivity";

	/** 导航btn */
	private ImageButton vBack;
	/** 标题 */
	private TextView vTitle;

	MyGridView gvLevel, gvType, gvProperty, gvArea;

	Button btnReset, btnSubmit;

	SearchAdapter levelAdapter, typeAdapter, propertyAdapter, areaAdapter;

	/**
	 * Each list is filled once by initData and handed to its adapter. The onClick handler reads
	 * the isSelected flags from these lists, not from the adapters.
	 */
	ArrayList<Tag> levels = new ArrayList<Tag>(), types = new ArrayList<Tag>(),
			propertys = new ArrayList<Tag>(), areas = new ArrayList<Tag>();

	private ArrayList<School> schools = new ArrayList<School>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_seacher_school);
		// The layout is set before initUI so that its findViewById lookups find the views.
		super.onCreate(savedInstanceState);
		initUI();
	}

	public void initUI() {
		vBack = (ImageButton) findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);
		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText("三维学区");

		// initData appends to the lists and never clears them, so it must run only once per
		// instance. Calling it again would show every tag twice.
		initData();

		btnReset = (Button) findViewById(R.id.btn_reset);
		btnReset.setOnClickListener(this);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);

		gvLevel = (MyGridView) findViewById(R.id.gv_level);
		levelAdapter = new SearchAdapter(SeacherSchoolActivity.this, handler);
		levelAdapter.setList(levels);
		gvLevel.setAdapter(levelAdapter);

		gvType = (MyGridView) findViewById(R.id.gv_type);
		typeAdapter = new SearchAdapter(SeacherSchoolActivity.this, handler);
		typeAdapter.setList(types);
		gvType.setAdapter(typeAdapter);

		gvProperty = (MyGridView) findViewById(R.id.gv_property);
		propertyAdapter = new SearchAdapter(SeacherSchoolActivity.this, handler);
		propertyAdapter.setList(propertys);
		gvProperty.setAdapter(propertyAdapter);

		gvArea = (MyGridView) findViewById(R.id.gv_area);
		areaAdapter = new SearchAdapter(SeacherSchoolActivity.this, handler);
		areaAdapter.setList(areas);
		gvArea.setAdapter(areaAdapter);

	}

	private void initData() {

		levels.add(createTag("国家级", "1"));
		levels.add(createTag("省规范", "2"));
		levels.add(createTag("省一级", "3"));
		levels.add(createTag("市规范", "4"));
		levels.add(createTag("市一级", "5"));

		types.add(createTag("学前", "1"));
		types.add(createTag("小学", "2"));
		types.add(createTag("初中", "3"));
		types.add(createTag("高中", "4"));
		types.add(createTag("中职", "5"));
		types.add(createTag("高校", "6"));

		propertys.add(createTag("公办", "1"));
		propertys.add(createTag("民办", "2"));

		areas.add(createTag("直属", "1"));
		areas.add(createTag("东区", "2"));
		areas.add(createTag("西区", "3"));
		areas.add(createTag("南区", "4"));
		areas.add(createTag("开发区", "5"));
		areas.add(createTag("石岐区", "6"));
		areas.add(createTag("小榄镇", "7"));
		areas.add(createTag("古镇镇", "8"));
		areas.add(createTag("横栏镇", "9"));
		areas.add(createTag("东升镇", "10"));
		areas.add(createTag("港口镇", "11"));
		areas.add(createTag("沙溪镇", "12"));
		areas.add(createTag("大涌镇", "13"));
		areas.add(createTag("黄圃镇", "14"));
		areas.add(createTag("南头镇", "15"));
		areas.add(createTag("东凤镇", "16"));
		areas.add(createTag("阜沙镇", "17"));
		areas.add(createTag("三角镇", "18"));
		areas.add(createTag("民众镇", "19"));
		areas.add(createTag("南朗镇", "20"));
		areas.add(createTag("五桂山", "21"));
		areas.add(createTag("三乡镇", "22"));
		areas.add(createTag("坦洲镇", "23"));
		areas.add(createTag("板芙镇", "24"));
		areas.add(createTag("神湾镇", "25"));

	}

	private Tag createTag(String name, String id) {
		Tag tag = new Tag();
		tag.name = name;
		tag.id = id;
		return tag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // back退出
			finish();
			break;
		case R.id.btn_reset: // 重置
			// Clears the flags in all four groups, then notifies every adapter so each grid
			// redraws without highlighted tags.
			for (Tag t : levels) {
				t.isSelected = false;
			}
			for (Tag t : types) {
				t.isSelected = false;
			}
			for (Tag t : propertys) {
				t.isSelected = false;
			}
			for (Tag t : areas) {
				t.isSelected = false;
			}

			levelAdapter.notifyDataSetChanged();
			typeAdapter.notifyDataSetChanged();
			propertyAdapter.notifyDataSetChanged();
			areaAdapter.notifyDataSetChanged();

			break;
		case R.id.btn_submit: // 搜索

			// Each selected tag appends a repeated array-style parameter with its id. For example,
			// levels 1 and 3 plus area 2 give "&fLevel[]=1&fLevel[]=3&fArea[]=2". If nothing is
			// selected, only the fixed leading and trailing parameters remain.
			StringBuilder sb = new StringBuilder();
			sb.append("http://search.schoolmap.example/getDt.do?fGETed=1");
			for (Tag t : levels) {
				if (t.isSelected) {
					sb.append("&fLevel[]=").append(t.id);
				}
			}
			for (Tag t : types) {
				if (t.isSelected) {
					sb.append("&fType[]=").append(t.id);
				}
			}
			for (Tag t : propertys) {
				if (t.isSelected) {
					sb.append("&fxz[]=").append(t.id);
				}
			}
			for (Tag t : areas) {
				if (t.isSelected) {
					sb.append("&fArea[]=").append(t.id);
				}
			}
			sb.append("&fSubmit=搜索");

			LogUtil.Log(TAG, "请求地址=" + sb.toString());

			searchSchool(sb.toString());
			break;
		}
	}

	/**
	 * Every message first closes the dialog opened by searchSchool. A failure shows only a toast
	 * and keeps the earlier results.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case DataLoad.GET_SCHOOLS_FAIL:
				showToast("对不起，找不到相关学校，请重新设定搜索条件");
				break;
			case DataLoad.GET_SCHOOLS_SUCCESS:
				JSONObject result = (JSONObject) msg.obj;

				// 只保留本次搜索的结果
				schools.clear();
				// 结果以 "1"、"2"... 为键依次存放
				for (int i = 1; i < 10000; i++) {
					JSONObject json = result.optJSONObject("" + i);
					if (json == null) {
						break;
					}
					schools.add(jsonToSchool(json));
				}

				if (schools.size() > 0) {
					// 去学校列表

					Bundle bd = new Bundle();
					// The list travels as a Serializable extra under "schools", which is the key
					// Search3DActivity reads back.
					bd.putSerializable("schools", schools);

					LogUtil.Log(TAG, "有数据跳转=" + schools.size());

					startSubActivity(Search3DActivity.class, bd);
				} else {
					showToast("没有相关学校");
				}

				break;

			default:
				break;
			}
		};
	};

	public void searchSchool(String url) {
		showProgressDialog();
		// The parameters are empty because every filter is already in the query string of the
		// address.
		AjaxParams params = new AjaxParams();
		DataLoad.loadData(SeacherSchoolActivity.this, handler,
				DataLoad.GET_SCHOOLS_SUCCESS, DataLoad.GET_SCHOOLS_FAIL, params, url);
	}
	
	/**
	 * Missing fields come out as optString's empty default. The name is also given an explicit ""
	 * default.
	 */
	public static School jsonToSchool(JSONObject json){
		School school = new School();
		school.school_id = json.optString("id");
		school.school_name = json.optString("name","");
		school.area = json.optString("area");
		school.property = json.optString("property");
		school.type = json.optString("type");
		school.lev = json.optString("lev");;
		school.xpoint = json.optString("xpoint");
		school.ypoint = json.optString("ypoint");
		school.web = json.optString("web");
		school.host = json.optString("host");
		return school;
	}
}
