/*
 * Lists courses page by page and opens the detail page for a tapped item. onResume starts a first
 * load when the list is empty, and the list's lazy-load callback asks for further pages while no
 * load is running. Each request goes either to an edu video endpoint or to a course endpoint,
 * chosen by the isEdu extra. Both loaders share pageNum, loadType and isLoading with the handler,
 * which replaces courses on a first page or appends to it on a later one, then clears isLoading.
 */
package cn.mellerex.renren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.adapter.VideoListAdatper;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.bean.Course;
import cn.mellerex.renren.net.DataHandle;
import cn.mellerex.renren.net.DataLoad;
import cn.mellerex.renren.utils.Utils;
import cn.mellerex.renren.widget.DropdownRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class VideoListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = "VideoListActivity";

	public static final int TYPE_NORMAL = 1;

	/**
	 * Marks a request for the next page: the handler appends its results, and an empty page ends
	 * lazy loading.
	 */
	public static final int TYPE_LOAD_MORE = 2;

	/**
	 * One-based page number sent to the server; it is reset to 1 for TYPE_NORMAL and incremented
	 * before each TYPE_LOAD_MORE request.
	 */
	private int pageNum;
	
	String TITLE;

	String courseType;

	/**
	 * Type of the last request started, read by handler to choose between replacing and appending.
	 * isLoading keeps the lazy loader from starting a second request while one is in flight.
	 */
	private int loadType;

	private ImageButton vBack;

	private TextView vTitle;

	private DropdownRefreshListView vListVideo;

	private VideoListAdatper mAdapter;

	private List<Course> courses = new ArrayList<Course>();

	private boolean isLoading = false;

	private boolean isEdu = false;

	/**
	 * Both reply pairs run the same steps with different parsers, and the dialog is dismissed for
	 * every message. For example, after pages 1 and 2 of ten items each, courses holds 20; an
	 * empty third page toasts and calls loadEnd, leaving those 20 shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			JSONObject object;
			switch (msg.what) {
				case DataLoad.LOAD_DATA_SUCCESS:
					object = (JSONObject) msg.obj;
					if (loadType == TYPE_NORMAL) {
						courses = DataHandle.json2CourseList(object);
						vListVideo.loadSuccess();
					} else if (loadType == TYPE_LOAD_MORE) {
						List<Course> datas = DataHandle.json2CourseList(object);
						if (!Utils.listIsNullOrEmpty(datas)) {
							courses.addAll(datas);
							vListVideo.loadSuccess();
						} else {
							showToast("没有更多课程");
							vListVideo.loadEnd();
						}
					}
					if (!Utils.listIsNullOrEmpty(courses)) {
						mAdapter.setList(courses);
					} else {
						showToast("没有此类课程数据!");
					}
					isLoading = false;
					break;
				case DataLoad.LOAD_DATA_FAIL:
					showToast("没有相关课程");
					isLoading = false;
					break;
				case DataLoad.NO_NETWORK:
					isLoading = false;
					showToast("网络未连接");
					break;
				case DataLoad.MSG_EDU_SUCCESS:
					object = (JSONObject) msg.obj;
					if (loadType == TYPE_NORMAL) {
						courses = DataHandle.json2EduCourseList(object);
						vListVideo.loadSuccess();
					} else if (loadType == TYPE_LOAD_MORE) {
						List<Course> datas = DataHandle.json2EduCourseList(object);
						System.out.println("------datas.size():-------" + datas.size());
						if (!Utils.listIsNullOrEmpty(datas)) {
							courses.addAll(datas);
							vListVideo.loadSuccess();
						} else {
							showToast("没有更多视频");
							vListVideo.loadEnd();
						}
					}
					if (!Utils.listIsNullOrEmpty(courses)) {
						mAdapter.setList(courses);
					} else {
						showToast("没有此类视频数据!");
					}
					isLoading = false;
					break;
				case DataLoad.MSG_EDU_FAIL:
					showToast("没有相关视频");
					isLoading = false;
					break;
			}
		}

	};

	boolean isSelectSubject = false;

	boolean isSelectGrade = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.istudy_activity_video_main);
		super.onCreate(savedInstanceState);
		TITLE = getIntent().getStringExtra("title");
		courseType = getIntent().getStringExtra("courseType");
		// isEdu selects the endpoint for every load and is forwarded to VideoDetailActivity as its
		// edu flag.
		isEdu = getIntent().getBooleanExtra("isEdu", false);

		initUI();

	}

	public void initUI() {
		vBack = (ImageButton) findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);

		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText(TITLE);
		vListVideo = (DropdownRefreshListView) findViewById(R.id.lv_video);
		vListVideo.setOnItemClickListener(this);

		mAdapter = new VideoListAdatper(this, handler);
		vListVideo.setAdapter(mAdapter);
		vListVideo.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {

			@Override
			public void onLoadMore() {
				if (isLoading == false) {
					if (isEdu) {
						loadEduVideo(TYPE_LOAD_MORE);
					} else {
						loadCourse(TYPE_LOAD_MORE);
					}
				}
			}
		});
	}

	protected void onResume() {
		super.onResume();
		// Loads the first page only when nothing is held and no request is running, so returning
		// from the detail page keeps the pages already loaded.
		if (Utils.listIsNullOrEmpty(courses) && isLoading == false) {
			if (isEdu) {
				loadEduVideo(TYPE_NORMAL);
			} else {
				loadCourse(TYPE_NORMAL);
			}

		}
	}

	/**
	 * position is shifted by one, so row 1 maps to courses index 0. The course is passed by id and
	 * name and also serialized as the course extra, which VideoDetailActivity reads only in edu
	 * mode.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent();
		i.setClass(this, VideoDetailActivity.class);
		Bundle bd = new Bundle();
		if(isEdu){
			bd.putBoolean("edu", true);
		}
		bd.putString("course_name", courses.get(position - 1).getName());
		bd.putString("course_id", courses.get(position - 1).getId());
		bd.putSerializable("course", courses.get(position - 1));
		i.putExtras(bd);
		startActivity(i);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	/**
	 * Builds the course-list query with the current pageNum and a fixed page size of 10.
	 * loadCourse passes empty subject and grade ids, and info_type_id is the courseType extra.
	 */
	public void loadVideoList(String subjectId, String gradeId) {
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("subject_id", subjectId);// 所选科目id
		params.put("grade_id", gradeId); // 所选年级id
		params.put("file_type", "1");
		params.put("search_type", "3");
		params.put("info_type_id", courseType);
		params.put("page_num", String.valueOf(pageNum));
		params.put("page_size", "10");
		DataLoad.loadData(this, handler, DataLoad.LOAD_DATA_SUCCESS, DataLoad.LOAD_DATA_FAIL,
				params, "http://203.0.113.10/eip-platform-openapi-server/rest/course/list_course/v2");
	}
/**
 * 分页获取视频列表
 */
	public void loadEduVideo(int loadType) {
		// Sets isLoading before sending, so onLoadMore and onResume skip new requests until the
		// handler clears it. A first load also empties the adapter and resets the list view.
		isLoading = true;
		this.loadType = loadType;
		if (loadType == TYPE_NORMAL) {
			pageNum = 1;
			mAdapter.setList(null);
			vListVideo.reset();
		} else {
			pageNum++;
		}
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("action", "getVideoList");
		params.put("categoryId", "1");
		params.put("pageNum", String.valueOf(pageNum));
		params.put("pageSize", "10");
		DataLoad.loadData(this, handler, DataLoad.MSG_EDU_SUCCESS,
				DataLoad.MSG_EDU_FAIL, params, "http://media.example/res/video.do");
	}
/**
 * 分页获取课程列表
 */
	public void loadCourse(int loadType) {
		// Same paging steps as loadEduVideo, but the query goes through loadVideoList, and replies
		// arrive as LOAD_DATA_SUCCESS or LOAD_DATA_FAIL.
		isLoading = true;
		this.loadType = loadType;
		if (loadType == TYPE_NORMAL) {
			pageNum = 1;
			mAdapter.setList(null);
			vListVideo.reset();
		} else {
			pageNum++;
		}
		showProgressDialog();
		loadVideoList("", "");
	}
}
