/*
 * Queries exam scores from a remote service and shows them as a course list with a summed total.
 * The user picks an exam stage in the spinner and fills in the exam number, ID number and mobile
 * number. onClick sends the request through DataLoad and records the stage in `type`. The reply
 * comes back on `handler`, which reads `type` to parse it, fills the adapter and sums the scores.
 * The spinner position is saved on every selection, while the three text inputs are saved only
 * after a successful query and are restored from saved preferences in initUI.
 */
package cn.mellerex.renren.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.mellerex.renren.R;
import cn.mellerex.renren.adapter.ScoreListAdapter;
import cn.mellerex.renren.base.BaseActivity;
import cn.mellerex.renren.bean.NLScore;
import cn.mellerex.renren.bean.Score;
import cn.mellerex.renren.net.DataHandle;
import cn.mellerex.renren.net.DataLoad;
import cn.mellerex.renren.utils.Utils;
import cn.mellerex.renren.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 查询成绩
 */
public class ScoreActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "ScoreActivity";
	private ImageButton vBack;
	private TextView vTitle;
	private RelativeLayout vLayoutResult;
	private Spinner vSpinner;
	private EditText vEdtPhone;
	private EditText vEdtStuNum;
	private EditText vEdtNum;
	private Button vBtnQuery;
	private MyListView vGridView;
	private ScoreListAdapter mAdapter;

	/**
	 * Sent as the exam_level parameter. onClick uses EXAM_LEVEL_JUNIOR for spinner position 0 and
	 * EXAM_LEVEL_HIGH for any other position.
	 */
	public String EXAM_LEVEL_HIGH = "34";
	public String EXAM_LEVEL_JUNIOR = "31";
	private TextView vTips;

	/**
	 * These values only mark which stage was queried, by being stored in `type`. They are never
	 * sent to the server.
	 */
	private int TYPE_HIGH = 1, TYPE_JUNIOR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initUI, because every findViewById lookup there searches
		// this layout.
		setContentView(R.layout.activity_query_score3);
		initUI();
	}

	public void initUI() {
		vBack = (ImageButton) findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);
		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText("成绩查询");
		vTips = (TextView) findViewById(R.id.tv_tips);
		vTotal = (TextView) findViewById(R.id.tv_total);
		vSpinner = (Spinner) findViewById(R.id.spinner_exam_type);
		vSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// 保存查询类型
				spu.setInt("score_query_type", pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Restores the stage saved by the listener above and falls back to position 0 (junior) on
		// first use. Setting the selection may call onItemSelected, which only writes the same
		// value back.
		vSpinner.setSelection(spu.getInt("score_query_type", 0));// 加载历史记录

		vEdtPhone = (EditText) findViewById(R.id.edt_phone);
		// These three fields get the values saved by the handler's success branch, so they show
		// the inputs of the last query that succeeded, or empty text the first time.
		vEdtPhone.setText(spu.getString("score_query_phone", ""));// 加载历史记录
		vEdtStuNum = (EditText) findViewById(R.id.edt_stu_num);
		vEdtStuNum.setText(spu.getString("score_query_stu_num", ""));// 加载历史记录
		vEdtNum = (EditText) findViewById(R.id.edt_num);
		vEdtNum.setText(spu.getString("score_query_num", ""));// 加载历史记录
		vBtnQuery = (Button) findViewById(R.id.btn_query);
		vBtnQuery.setOnClickListener(this);

		vGridView = (MyListView) findViewById(R.id.gv_score);
		mAdapter = new ScoreListAdapter(this, handler);
		vGridView.setAdapter(mAdapter);
		vTotal = (TextView) findViewById(R.id.tv_total);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the exam number is required. The ID and mobile fields may be empty and are sent as
		// empty strings.
		if (v.getId() == R.id.btn_query) {
			if (Utils.isEmpty(vEdtNum.getText().toString())) {
				showToast("请输入考号");
				return;
			}
			int i = vSpinner.getSelectedItemPosition();
			if (i == 0) {// 查询初中
				// `type` must be set before the request so that the handler, which runs later,
				// knows which stage the reply belongs to.
				type = TYPE_JUNIOR;
				loadScore(EXAM_LEVEL_JUNIOR, vEdtNum.getText().toString(),
						vEdtStuNum.getText().toString(), vEdtPhone.getText()
								.toString());
			} else {
				// 查询高中
				type = TYPE_HIGH;
				loadScore(EXAM_LEVEL_HIGH, vEdtNum.getText().toString(),
						vEdtStuNum.getText().toString(), vEdtPhone.getText()
								.toString());
			}
			// Clears the previous result while the new request runs. The list and tips become
			// visible again only when a success reply contains at least one score.
			vGridView.setVisibility(View.GONE);
			vTips.setVisibility(View.GONE);
			vTotal.setText("");
			// 点击查询后收起键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (v.getId() == R.id.iv_back) {
			finish();
		}

	}

	private TextView vTotal;
	private List<Score> scoreList;
	private int type;

	/**
	 * Gets both reply messages from DataLoad and first closes the progress dialog that loadScore
	 * opened. On failure it empties the list and shows the server's message if there is one, or a
	 * generic one otherwise.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case DataLoad.LOAD_DATA_FAIL:
				mAdapter.setList(null);
				String failStr = (String) msg.obj;
				if (!Utils.isEmpty(failStr)) {
					showToast(failStr);
				} else {
					showToast("查询异常");
				}
				break;
			case DataLoad.LOAD_DATA_SUCCESS:
				JSONObject josn = (JSONObject) msg.obj;
				// 保存查询记录
				spu.setString("score_query_phone", vEdtPhone.getText()
						.toString());
				spu.setString("score_query_stu_num", vEdtStuNum.getText()
						.toString());
				spu.setString("score_query_num", vEdtNum.getText().toString());

				if (type == TYPE_HIGH) {
					scoreList = DataHandle.json2HighSchoolScore(josn);
				} else if (type == TYPE_JUNIOR) {
					scoreList = DataHandle.json2HighSchoolScore(josn);
				}
				// 显示数据
				if (Utils.listIsNullOrEmpty(scoreList)) {// 为空
					vGridView.setVisibility(View.GONE);
					vTips.setVisibility(View.GONE);
					showToast("暂无成绩信息,注意正确输入");
					mAdapter.setList(null);
				} else {
					vGridView.setVisibility(View.VISIBLE);
					vTips.setVisibility(View.VISIBLE);
					// Each Score is reduced to an NLScore row that holds only the course name and
					// score.
					List<NLScore> rows = new ArrayList<NLScore>();
					for (Score score : scoreList) {
						NLScore row = new NLScore();
						row.courseName = score.name;
						row.totalScore = score.total;
						rows.add(row);
					}
					mAdapter.setList(rows);
					// 计算总分
					float total = 0;
					// Each total string is parsed with Float.valueOf, so a non-numeric total
					// throws NumberFormatException. For example, "95" and "88" add up to 183.0,
					// which is displayed as "183.0".
					for (int i = 0; i < scoreList.size(); i++) {
						total += Float.valueOf(scoreList.get(i).total);
					}
					vTotal.setText(total + "");
				}
				break;
			}

		};
	};

	/**
	 * 查询高中
	 * 
	 * @param num
	 */
	public void loadHighScore(String num) {
		// Sends only the admission code. The reply goes to the same handler under the same success
		// and fail codes as loadScore.
		showProgressDialog("查询中...");
		AjaxParams params = new AjaxParams();
		params.put("admission_code", num);
		DataLoad.loadData(ScoreActivity.this, handler, DataLoad.LOAD_DATA_SUCCESS, DataLoad.LOAD_DATA_FAIL, params,
				"http://203.0.113.10/young-platform-openapi-server/rest/user/exam/score/get_user_score");
	}

	/**
	 * 查询初中
	 * 
	 * @param num
	 * @param name
	 */
	public void loadJuniorScore(String num, String name) {
		// Besides the admission code, sends the student name and asks for page 1 with a page size
		// of 1, so at most one record is requested.
		showProgressDialog("查询中...");
		AjaxParams params = new AjaxParams();
		params.put("admission_code", num);
		params.put("name", name);
		// 页码和每页显示数量
		params.put("page_num", "1");
		params.put("page_size", "1");
		DataLoad.loadData(ScoreActivity.this, handler, DataLoad.LOAD_DATA_SUCCESS, DataLoad.LOAD_DATA_FAIL, params,
				"http://203.0.113.10/young-platform-openapi-server/rest/user/exam/score/query_junior_exam_score");
	}

	/**
	 * 查询
	 * 
	 * @param exam_level
	 *            考试级别 34:高中阶段 31：初中阶段
	 * @param exam_no
	 *            考试号
	 * @param student_no
	 *            身份证或户口簿号
	 * @param mobile
	 *            手机号码
	 */
	public void loadScore(String exam_level, String exam_no,
			String student_no, String mobile) {
		// Opens the progress dialog that the handler closes for either outcome. The four inputs
		// are sent as they are, with no further checks.
		showProgressDialog("查询中...");
		AjaxParams params = new AjaxParams();

		params.put("exam_level", exam_level);
		params.put("exam_no", exam_no);
		params.put("student_no", student_no);
		params.put("mobile", mobile);

		DataLoad.loadData(ScoreActivity.this, handler, DataLoad.LOAD_DATA_SUCCESS, DataLoad.LOAD_DATA_FAIL, params,
				"http://203.0.113.11:8080/eip-rrt-openapi-server/rest/rrt/qr/query_results");
	}

}
