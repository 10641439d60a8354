/*
 * Lets the user pick push recipients class by class. On start it requests the current user's
 * classes and builds one tab per class, but only when userType is 40. Tab 0 is then selected, and
 * the tab listener clears the current selection, records classid and requests that class's
 * students. The selection lives in two places that must stay in step: the checked flag on each
 * UserInfo in userInfos, which drives the row icons, and MultipleChoiceTmp, which is counted in
 * txt_choice_number and sent on "完 成" to TeacherPushActivity along with classid and tag 2.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ActivityBase;
import com.selritia.tbkt_old.app.MyApplication;
import com.selritia.tbkt_old.dataservice.department.DepartmentService;
import com.selritia.tbkt_old.dataservice.system.UserInfoService;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.department.DepartmentInfo;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.model.user.UserInfo;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;
import com.selritia.tbkt_old.widget.ActionBar.OnButtonClicklistener;
import com.selritia.tbkt_old.widget.topBar.Tab;
import com.selritia.tbkt_old.widget.topBar.TopBar;
import com.selritia.tbkt_old.widget.topBar.TopBar.OnTabCheckedChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送资源对象
 * 
 */
public class PushResourcesActivity extends ActivityBase {
	private final String TAG="< PushResourcesActivity >";
    protected  ActionBar actionBar;
    private TopBar topBar;
    private Adapter adapter;
    /**
     * One holder per activity keeps the views found in initUI for use by the later callbacks.
     */
    private  ViewHolder holder=new ViewHolder();
    private  String classid;
    private List<DepartmentInfo> departmentInfos = new ArrayList<DepartmentInfo>();
    private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
    /**
     * When true, the next change of the select-all checkbox selects every student; when false, it
     * clears them. This flag, not the checkbox's isChecked value, picks the branch.
     */
    private Boolean selectAll = true;
    
	/**
	 * Holds the users currently chosen for the shown class; it is cleared whenever the tab or the
	 * select-all state changes.
	 */
	private ArrayList<UserInfo> MultipleChoiceTmp = new ArrayList<UserInfo>(); //临时数组
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pushobjectactivity_main);
		app = (MyApplication) getApplication();
		activity=this;
		initUI();
		initData();
	    // Named topBar, but it only starts the classes request; the TopBar itself is created in
	    // that request's success callback.
	    topBar();
	}

	private void topBar() {
		List<Tab> tabs = new ArrayList<Tab>();
		// The tabs list is filled inside the asynchronous callback, so it is empty when this
		// method returns.
		getClassesData(UserData.userInfo.getUserId(), tabs);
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
		holder.lv_push_member=(ListView) findViewById(R.id.lv_push_member);
		holder.txt_choice_number=(TextView) findViewById(R.id.txt_choice_number);
		holder.checkbox_pushobject_choice_all=(CheckBox) findViewById(R.id.checkbox_pushobject_choice_all);
		holder.checkbox_pushobject_choice_all.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				 // Clearing first means the select-all branch rebuilds the list from scratch
				 // rather than appending duplicates.
				 MultipleChoiceTmp.clear();
				 if(selectAll)
		         {    //选中
		              // Marks every user as checked and adds each one to the selection, e.g. 30
		              // students makes the count show 30.
		              for (int i = 0; i <userInfos .size(); i++) {
		            	  userInfos .get(i).setChecked(true);
		            	  MultipleChoiceTmp.add(userInfos.get(i));
					}
		             selectAll=false;
		         }
		         else
		         {   //取消
		             // Clears every checked flag; since the list was cleared above, the count ends
		             // at 0.
		             for (int j = 0; j < userInfos.size(); j++) {
		            	 userInfos.get(j).setChecked(false);
		                 MultipleChoiceTmp.remove(userInfos.get(j));
					}
		             selectAll=true;
		         }
			    // adapter is only set after a students request succeeds, so it may still be null here.
			    if (adapter != null) {
			        adapter.notifyDataSetChanged();
			    }
			    holder.txt_choice_number.setText(""+MultipleChoiceTmp.size());
			}
		});
		holder.lv_push_member.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// arg2 is the clicked row position, used as an index into userInfos, which is
					// the same list the adapter displays.
					UserInfo userInfo=userInfos.get(arg2);
				    //如果当前选择的不在缓存中
			        if(!contain(userInfo))
			        {
			        	MultipleChoiceTmp.add(userInfo);
			        	userInfos.get(arg2).setChecked(true);
			        }
			        else
			        {
			        	MultipleChoiceTmp.remove(userInfo);
			        	userInfos.get(arg2).setChecked(false);
			        }
			        adapter.notifyDataSetChanged();
			        holder.txt_choice_number.setText(""+MultipleChoiceTmp.size());
				}
			});
		
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("推送对象"));
		actionBar.setRightView(actionBar.getRightTextView("完 成", new OnButtonClicklistener() {

			@Override
			public void onClick(View view) {
				// The selection is sent only when non-empty, as a Serializable ArrayList extra
				// under "list"; otherwise the user is asked to choose recipients.
				if(MultipleChoiceTmp!=null&&MultipleChoiceTmp.size()>0){
					Intent intent=new Intent(activity, TeacherPushActivity.class);
					intent.putExtra("list", MultipleChoiceTmp);
					intent.putExtra("classid", classid);
					intent.putExtra("tag", 2);
					startActivity(intent);
					finish();
				}else if(MultipleChoiceTmp==null||MultipleChoiceTmp.size()==0){
					Util.showToast(activity, "请选择推送对象！");
				}

			}
		}));

		actionBar.setOnLeftViewClicklistener(new ActionBar.OnLeftClicklistener() {

			@Override
				public void click() {
					// Going back opens TeacherPushActivity with no extras and closes this screen.
					Intent intent = new Intent(activity,TeacherPushActivity.class);
					startActivity(intent);
					 finish();
				}
		});
	}

	@Override
	public void initData() {
		
	}
	
	private void getStudentsData(Tab tab) {
		openProgressDialog();
		// 请求参数
		ArrayList<Param> paramList = new ArrayList<Param>();
		// The selected tab's id is sent as the classId filter.
		paramList.add(new Param("classId", tab.id));
		paramList.add(new Param("userType", "50"));
		UserInfoService.beginUserInfo(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {

				Log.i("1111", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0,
						ModelBase.class);
				// A result of -1 empties the shown list. The adapter holds the same list object as
				// userInfos, so clearing and notifying empties the view. Results other than -1 and
				// 0 change nothing.
				if (modelBase.getResult() == -1) { // 失败
					Util.showToast(activity, "申请失败!");
					if (userInfos != null && userInfos.size() > 0) {
						userInfos.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}

				} else if (modelBase.getResult() == 0) { // 成功
					// userInfos is replaced by a new list, and a new adapter is bound to it, so
					// the click handlers and the adapter share this list from here on.
					userInfos = UserInfoService.getListDataFormString(arg0);
					adapter = new Adapter(activity, userInfos);
					holder.lv_push_member.setAdapter(adapter);
				}
			}
		});

	}
	private void getClassesData(String userid, final List<Tab> tabs) {
		openProgressDialog();
		// 请求参数
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("userId", userid));
		DepartmentService.beginClassesByUserId(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {

				Log.i("1111", "arg0:" + arg0);
				closeProgressDialog();
				ModelBase modelBase = FastJsonUtil.parseObject(arg0,
						ModelBase.class);
				if (modelBase.getResult() == -1) { // 失败
					Util.showToast(activity, "申请失败!");
				} else if (modelBase.getResult() == 0) { // 成功
					departmentInfos = DepartmentService
							.getListDataFormString(arg0);
					// Tabs are added only for userType 40; for any other type the TopBar is built
					// with no tabs.
					if (UserData.userType == 40) {// 当是教师的时候班级列表，获取arraylist的所有值
						for (int i = 0; i < departmentInfos.size(); i++) {
							DepartmentInfo departmentInfo = departmentInfos
									.get(i);
							tabs.add(new Tab(departmentInfo.getDepartmentId(),
									departmentInfo.getName()));
						}
					}
					topBar = new TopBar(activity, tabs);
					topBar.setOnTabCheckedChangeListener(new OnTabCheckedChangeListener() {
						@Override
						public void onCheckedChanged(Tab tab) {
							// Resets the selection state for the new class before its students
							// load. Unchecking the select-all box may itself fire that box's
							// listener.
							if(MultipleChoiceTmp!=null){
								MultipleChoiceTmp.clear();
								holder.txt_choice_number.setText("0");
								holder.checkbox_pushobject_choice_all.setChecked(false);
							}
							// classid is recorded before the request so that "完 成" sends the class
							// of the current tab.
							classid=tab.id;
							getStudentsData(tab);
						}
					});
					topBar.setTabSelected(0);
				}
			}
		});

	}

	
	
	/**
	 * Does a linear scan over MultipleChoiceTmp, returning true at the first entry whose getUserId
	 * compares equal by == to the given user's.
	 */
	public boolean contain(UserInfo userInfo) {
		for (int i = 0; i < MultipleChoiceTmp.size(); i++) {
			if(MultipleChoiceTmp.get(i).getUserId()==userInfo.getUserId())
			{
				return true;
			}
		}
		return false;
	}
	
	class Adapter extends BaseAdapter {
		/**
		 * The constructor replaces this with the activity's current userInfos list, so changes to
		 * that list show after notifyDataSetChanged.
		 */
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
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// A new row is inflated on every call; the check icon is chosen only from the
			// UserInfo's checked flag.
			View view = layoutInflater.inflate(R.layout.push_listview_item,
					null);
			TextView txt_children_name = (TextView) view
					.findViewById(R.id.txt_children_name);
			ImageView img_check = (ImageView) view.findViewById(R.id.img_check);
			UserInfo userInfo = userInfos.get(position);
			txt_children_name.setText(userInfo.getName());
			boolean isSelected = userInfo.isChecked();
			if (isSelected) {
				img_check.setImageResource(R.drawable.unit_dep_check_on);// 选中状态
			} else {
				img_check.setImageResource(R.drawable.unit_dep_check_off);// 未选中状态
			}
			return view;
		}

	}
	
	/**
	 * Holds the list, the count text and the select-all checkbox found in initUI.
	 */
	protected static class ViewHolder {
		public TextView txt_choice_number;
		public CheckBox checkbox_pushobject_choice_all;
		private ListView lv_push_member;
	}
}
