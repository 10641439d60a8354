/*
 * Lists questions fetched from QuestionService in a ListFragment. Callers set stateId and the
 * optional grade, course and title filters before the view is created. onViewCreated styles the
 * list and calls search, which requests the first page of up to 100 questions. On success it
 * stores them in questions and installs an adapter that reads that field. stateId also chooses a
 * title icon for each row and, on click, which activity opens with the question's id. search is
 * public, so callers can rerun it after changing the filters.
 */
package com.selritia.tbkt_old.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.question.QuestionDetailActivity;
import com.selritia.tbkt_old.activity.question.QuestionMineActivity;
import com.selritia.tbkt_old.dataservice.question.QuestionService;
import com.selritia.tbkt_old.model.question.Question;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * 问题列表页面
 */
public class QuestionListFragment extends ListFragment {

	/**
	 * Sent as the stateId filter. Values 3 and 4 also add row icons, and 3 routes clicks to
	 * QuestionMineActivity.
	 */
	private int stateId;
	private String gradeId;
	private String courseId;

	private String title;

	private boolean shit = false;

	public boolean isShit() {
		return shit;
	}

	public void setShit(boolean shit) {
		this.shit = shit;
	}

	/**
	 * Formats createTime milliseconds as year-month-day, with no zero padding on month or day.
	 */
	private Format format = new SimpleDateFormat("yyyy-M-d");

	public int getStateId() {
		return stateId;
	}
	public void setStateId(int stateId) {
		this.stateId = stateId;
	}
	public String getGradeId() {
		return gradeId;
	}
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


		// 10dp converted to pixels, used both as padding and as the gap between rows in place of a
		// divider line; e.g. density 2.0 gives 20 px.
		int padding = (int) (10.0f * getResources().getDisplayMetrics().density);
		this.getListView().setPadding(padding, padding, padding, padding);
		this.getListView().setDivider(null);
		this.getListView().setDividerHeight(padding);
		// A transparent cache hint and selector keep rows free of the default scroll tint and
		// press highlight.
		this.getListView().setCacheColorHint(0x00000000);
		this.getListView().setSelector(new ColorDrawable(0x00000000));

		setEmptyText("抱歉，没有数据！");

		this.search();
	}

	public void search() {
		ArrayList<Param> params = new ArrayList<Param>(Arrays.asList(new Param[] {
				new Param("pageNum", "1"),
				new Param("pageSize", "100"),
				new Param("stateId", String.valueOf(stateId))}));

		// Grade and course are sent only as a pair; if either is null, neither is sent.
		if (gradeId != null && courseId != null) {
			params.add(new Param("gradeId", gradeId));
			params.add(new Param("courseId", courseId));
		}

		if (title != null) {
			params.add(new Param("title", title));
		}

		QuestionService.beginGetPageData(params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Callbacks can arrive after detach, when there is no activity to show a toast on.
				if (QuestionListFragment.this.getActivity() != null) {
					Util.showToast(getActivity(), content);
				}
			}

			@Override
			public void onSuccess(String content) {
				Log.i("AAA","arg0:"+content);
				super.onSuccess(content);

				if (QuestionListFragment.this.getActivity() != null) {

					// Replaces the field that both the adapter and onListItemClick read. A new
					// adapter is installed only when the list is non-null.
					questions = QuestionService.getPageDataFormString(content).getList();

					if (questions != null) {
						setListAdapter(new BaseAdapter() {
							@Override
							public int getCount() {
								return questions.size();
							}

							@Override
							public Object getItem(int position) {
								return questions.get(position);
							}

							@Override
							public long getItemId(int position) {
								return position;
							}

							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								// Rows are recycled, so a row is inflated only when no old view is
								// passed in.
								if (convertView == null) {
									convertView = getActivity().getLayoutInflater().inflate(R.layout.question_list_item, null);
								}
								
								Question question = questions.get(position);
								
								TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
								TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
								TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
								TextView tv_ans_num = (TextView) convertView.findViewById(R.id.tv_ans_num);

								CharSequence title = question.getTitle();
								// For states 3 and 4, the title is wrapped as HTML behind an empty
								// img tag. The image getter returns a prefix icon at its natural
								// size, so the icon shows before the text. Other states show the
								// plain title.
								switch (stateId) {
									case 3:
										// 我的问题
										Html.ImageGetter imgGetter2 = new Html.ImageGetter() {
											@Override
											public Drawable getDrawable(String source) {
												Drawable drawable = getResources().getDrawable(R.drawable.prefix_question);
												drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
												return drawable;
											}
										};
										title = Html.fromHtml("<img />" + title, imgGetter2, null);
										break;

									case 4:
										// 我的回答
										Html.ImageGetter imgGetter3 = new Html.ImageGetter() {
											@Override
											public Drawable getDrawable(String source) {
												Drawable drawable = getResources().getDrawable(R.drawable.prefix_answer);
												drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
												return drawable;
											}
										};
										title = Html.fromHtml("<img />" + title, imgGetter3, null);
										break;

									default:
										break;
								}
								tv_content.setText(title);

								tv_name.setText(question.getCreateUserName());
								
								tv_time.setText(format.format(new Date(question.getCreateTime())));
								
								// Zero shows 未回答; otherwise e.g. 5 shows 5人回答.
								tv_ans_num.setText(question.getCommentNum() == 0 ? "未回答" : question.getCommentNum() + "人回答");

								return convertView;
							}
						});
					}
				}
			}
		});
	}

	private ArrayList<Question> questions;

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Reads the clicked position from questions, so it relies on a successful search having
		// filled that field.
		Intent intent = new Intent(getActivity(), this.stateId == 3 ? QuestionMineActivity.class : QuestionDetailActivity.class);
		intent.putExtra("questionId", this.questions.get(position).getId());
		startActivity(intent);
	}
}
