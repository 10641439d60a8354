/*
 * Lets the user pick students from one class as push targets and hands the choice back to the
 * caller. At start it loads the current user's classes and builds a TopBar with one tab per class,
 * but only when UserData.userType is 40. A tab change clears the selection and loads that class's
 * students into the list. Row taps and the select-all checkbox toggle each UserInfo's checked flag
 * and keep MultipleChoiceTmp and the count label in step. The "完 成" action returns
 * MultipleChoiceTmp and the tab's classid with result code 112, then finishes.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.app.MyApplication;
import com.selritia.tbkt_old.dataservice.department.DepartmentService;
import com.selritia.tbkt_old.dataservice.system.UserInfoService;
import com.selritia.tbkt_old.model.department.DepartmentInfo;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.model.user.UserInfo;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.topBar.Tab;
import com.selritia.tbkt_old.widget.topBar.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 *推送对象
 */
public class MyPushResourcesActivity extends ActivityBase {
	private final String TAG = "< PushResourcesActivity >";
	private ViewHolder holder = new ViewHolder();
	/**
	 * Replaced by each class response in getClassesData.
	 */
	private List<DepartmentInfo> departmentInfos = new ArrayList<DepartmentInfo>();
	/**
	 * Students of the current tab; the field is reassigned on each load, and the adapter is built
	 * on the same list object, so flag changes here show up in the rows.
	 */
	private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
	protected ActionBar actionBar;
	private Adapter adapter;
	/**
	 * True means the next change of the select-all checkbox checks everyone. It flips after every
	 * change and ignores the isChecked argument.
	 */
	private Boolean selectAll = true;
	/**
	 * Selected students, sent back as the "list" extra; the count label always shows its size.
	 */
	private ArrayList < UserInfo > MultipleChoiceTmp = new ArrayList < UserInfo >();
	private TopBar topBar;
	/**
	 * Id of the last selected tab, returned with the selection.
	 */
	private String classid;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pushobjectactivity_main);
		app = (MyApplication) getApplication();
		activity = this;
		// The holder views and listeners must exist before the class request's callback touches
		// them.
		initUI();
		initData();
		topBar();
	}
	private void topBar() {
		List < Tab > tabs = new ArrayList<Tab>();
		// UserData.userInfo must already be set, or this dereference fails.
		getClassesData(UserData.userInfo.getUserId(), tabs);
	}
	@Override
	public void onClick(View v) {
	}
	@Override
	public void loadExtrasData() {
	}
	protected void initUI() {
		super.initUI();
		holder.lv_push_member = (ListView) findViewById(R.id.lv_push_member);
		holder.txt_choice_number = (TextView) findViewById(R.id.txt_choice_number);
		holder.checkbox_pushobject_choice_all = (CheckBox) findViewById(R.id.checkbox_pushobject_choice_all);
		holder.checkbox_pushobject_choice_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The list is cleared first and then refilled only on the select branch. For
				// example, with 3 students it ends with all 3 selected and the label shows 3.
				MultipleChoiceTmp.clear();
				if (selectAll) { //当按钮是全选的时候
					for (int i = 0; i < userInfos.size(); i++) {
						userInfos.get(i).setChecked(true);
						MultipleChoiceTmp.add(userInfos.get(i));
					}
					selectAll = false;
				} else {
					// MultipleChoiceTmp is already empty here, so this loop only clears the
					// checked flags.
					for (int i = 0; i < userInfos.size(); i++) {
						userInfos.get(i).setChecked(false);
						MultipleChoiceTmp.remove(userInfos.get(i));
					}
					selectAll = true;
				}
				// The adapter stays null until the first student list arrives.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				holder.txt_choice_number.setText(MultipleChoiceTmp.size() + "");
			}
		});
		holder.lv_push_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes userInfos, which the adapter shows in the same order.
				UserInfo ui = (UserInfo) userInfos.get(position);
				// If no selected entry matches by user id, the student is added and checked;
				// otherwise it is removed and unchecked.
				if (contain(ui) == false) {
					MultipleChoiceTmp.add(ui);
					userInfos.get(position).setChecked(true);
				} else {
					MultipleChoiceTmp.remove(ui);
					userInfos.get(position).setChecked(false);
				}
				adapter.notifyDataSetChanged();
				holder.txt_choice_number.setText(MultipleChoiceTmp.size() + "");
			}
		});
	}
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("推送对象"));
		//右
		TextView ask = new TextView(this);
		ask.setText("完 成");
		ask.setTextSize(20);
		ask.setTextColor(Color.parseColor("#3e9ffe"));
		ask.setBackgroundColor(0x00000000);
		ask.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A non-empty selection is required; otherwise only a toast is shown and the
				// screen stays open.
				if (MultipleChoiceTmp != null && MultipleChoiceTmp.size() > 0) {

					Intent intent = new Intent(activity,
							MyTeacherPushActivity.class);
					intent.putExtra("list", MultipleChoiceTmp);
					intent.putExtra("classid", classid);
					// The receiving onActivityResult reads the extras without checking this code.
					setResult(112, intent);

					finish();
				} else if (MultipleChoiceTmp == null
						|| MultipleChoiceTmp.size() == 0) {

					Util.showToast(activity, "请选择推送对象！");
				}

			}

		});
		actionBar.setRightView(ask);
	}
	@Override
	public void initData() {
	}
	/**
	 * Shows each student's name with a check icon chosen from the checked flag.
	 */
	class Adapter extends BaseAdapter {
		List<UserInfo> userInfos = new ArrayList<UserInfo>();
		Context context;
		Adapter(Context context, List<UserInfo> userInfos) {
			this.context = context;
			this.userInfos = userInfos;
		}
		@Override
		public int getCount() {
			return userInfos.size();
		}
		@Override
		public Object getItem(int position) {
			return userInfos.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.push_listview_item, null);
			TextView txt_children_name = (TextView) view
					.findViewById(R.id.txt_children_name);
			ImageView img_check = (ImageView) view.findViewById(R.id.img_check);
			UserInfo user = userInfos.get(position);
			txt_children_name.setText(user.getName());
			// Flags must be updated before notifyDataSetChanged for the icon to change.
			boolean isSelected = user.isChecked();
			if (isSelected) {
				img_check.setImageResource(R.drawable.unit_dep_check_on);
			} else {
				img_check.setImageResource(R.drawable.unit_dep_check_off);
			}
			return view;
		}
	}
	/**
	 * 查询所选班级的学生信息
	 */
	private void getStudentsData(final Tab tab) {
		this.openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("classId", tab.id));
		// Sends the fixed userType filter "50" with the class id.
		paramList.add(new Param("userType", "50"));
		UserInfoService.beginUserInfo(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("1111", "arg0:" + arg0);
				closeProgressDialog();
				// A fresh adapter is bound, so the list switches to the new class. The listeners
				// read the field, so they see the new list too.
				userInfos = UserInfoService.getListDataFormString(arg0);
				adapter = new Adapter(activity, userInfos);
				holder.lv_push_member.setAdapter(adapter);
			}
		});
	}
	/**
	 * 获取管理班级
	 */
	private void getClassesData(String userid,
			final List<Tab> tabs) {
		this.openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("userId", userid));
		DepartmentService.beginClassesByUserId(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i("1111", "arg0:" + arg0);
				closeProgressDialog();
				departmentInfos = DepartmentService.getListDataFormString(arg0);
				// Tabs are added only for userType 40; for any other type the TopBar gets an empty
				// list.
				if (UserData.userType == 40) {
					for (int i = 0; i < departmentInfos.size(); i++) {
						DepartmentInfo departmentInfo = departmentInfos.get(i);
						tabs.add(new Tab(departmentInfo.getDepartmentId(),
								departmentInfo.getName()));
					}
				}
				topBar = new TopBar(activity, tabs);
				topBar.setOnTabCheckedChangeListener(new TopBar.OnTabCheckedChangeListener() {
					@Override
					public void onCheckedChanged(Tab tab) {
						System.out.println("tab:" + tab.name);
						// Resets the count to "0" and unchecks select-all before loading the new
						// class. The checkbox fires its listener only if its state actually
						// changes.
						if (MultipleChoiceTmp != null) {
							MultipleChoiceTmp.clear();
							holder.txt_choice_number.setText("0");
							holder.checkbox_pushobject_choice_all.setChecked(false);
						}
						classid = tab.id;
						getStudentsData(tab);
					}
				});
				// Asks the TopBar to select the first tab.
				topBar.setTabSelected(0);
			}
		});
	}
	/**
	 * 判断一条数据是否在集合中
	 */
	public boolean contain(UserInfo ui) { //判断一条数据是否在集合中
		// Scans the selection in order, comparing getUserId() with ==, and returns true at the
		// first match.
		boolean result;
		for (int i = 0; i < MultipleChoiceTmp.size(); i++) {
			if ((MultipleChoiceTmp.get(i).getUserId() == ui.getUserId())) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}
	protected static class ViewHolder {
		private ListView lv_push_member;
		public CheckBox checkbox_pushobject_choice_all;
		public TextView txt_choice_number;
	}
}
