/*
 * Binds a list of SyncResource items to list rows. The tag passed to the constructor picks which
 * fields each row shows, and UserData.userType picks the subtitle fields for tags 0 and 1. Each
 * getView call builds a fresh row and starts an asynchronous preview image load. For tag 1, the
 * push time is formatted by the static date helpers at the bottom of the class, which convert
 * between milliseconds, Date and String through SimpleDateFormat.
 */
package com.selritia.tbkt_old.activity.teacherprelection;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.common.logger.Log;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.model.resource.SyncResource;
import com.selritia.tbkt_old.model.user.UserData;
import com.selritia.tbkt_old.util.AsyncImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's list, which may be null; getCount
	 * treats null as an empty list.
	 */
	List<SyncResource> syncResources = new ArrayList<SyncResource>();
	Context context;
	/**
	 * Tag values other than 0 to 3 match no branch in getView, so the row keeps only its layout
	 * defaults plus the title image.
	 */
	int tag;// 0 未推送，1已推送,2公开课，3微课

	public ListViewAdapter(Context context, List<SyncResource> syncResources,
			int tag) {
		this.context = context;
		this.syncResources = syncResources;
		this.tag = tag;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// The observer is passed to the base class only when it is non-null, so a null observer is
		// ignored.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public int getCount() {
		return syncResources == null ? 0 : syncResources.size();
	}

	@Override
	public Object getItem(int position) {
		return syncResources.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id, so ids are stable only while the list order does
		// not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// A new row is inflated on every call with no parent, so convertView is never reused.
		View view = layoutInflater.inflate(R.layout.learn_lsitview_item, null);
		ImageView img_courseware = (ImageView) view
				.findViewById(R.id.img_courseware);
		TextView txt_courseware_title = (TextView) view
				.findViewById(R.id.txt_courseware_title);
		TextView txt_browse_name = (TextView) view
				.findViewById(R.id.txt_browse_name);
		TextView txt_score = (TextView) view.findViewById(R.id.txt_score);
		TextView txt_counted = (TextView) view.findViewById(R.id.txt_counted);
		TextView txt_line = (TextView) view.findViewById(R.id.txt_line);
		LinearLayout ll_isstudent = (LinearLayout) view
				.findViewById(R.id.ll_isstudent);
		TextView txt_course_teacher = (TextView) view
				.findViewById(R.id.txt_course_teacher);
		TextView txt_teacher = (TextView) view.findViewById(R.id.txt_teacher);
		LinearLayout ll_pushtime = (LinearLayout) view
				.findViewById(R.id.ll_pushtime);
		TextView txt_send_time = (TextView) view
				.findViewById(R.id.txt_send_time);
		// The position must be within the list; getItem and this lookup do no bounds check.
		SyncResource syncResource = syncResources.get(position);

		// 已评次数不可见。
		txt_counted.setVisibility(View.GONE);
		txt_line.setVisibility(View.GONE);

		String imageUrl = syncResource.getPreviewPath();
		img_courseware.getLayoutParams().height = AsyncImageLoader.screenHeight / 5;
		AsyncImageLoader.load(img_courseware, imageUrl,
				AsyncImageLoader.screenHeight / 5, false);

		// The image's final size is a 100dp square converted to pixels, e.g. 100 × density 2.0 =
		// 200px. These params replace the ones whose height was set to screenHeight / 5 above.
		int heightDp = 100;
		float scale = context.getResources().getDisplayMetrics().density;
		int height = (int) (heightDp * scale);

		LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(
				height, height);
		layout1.leftMargin = 10;
		layout1.gravity = Gravity.CENTER;
		img_courseware.setLayoutParams(layout1);
		img_courseware.setScaleType(ScaleType.CENTER_CROP);
		// Tags 0 and 1 share the same subtitle and knowledge display and differ only in whether
		// the push date row is shown.
		if (tag == 0) {

			// For userType 40 the subtitle shows course and grade names, and for 50 it shows the
			// teacher's course name and pusher name. Any other userType leaves ll_isstudent in its
			// layout state.
			if (UserData.userType == 40) {
				ll_isstudent.setVisibility(View.VISIBLE);
				txt_course_teacher.setText(syncResource.getCourseName());
				txt_teacher.setText(syncResource.getGradeName());
			} else if (UserData.userType == 50) {
				ll_isstudent.setVisibility(View.VISIBLE);
				txt_course_teacher.setText(syncResource.getTeacherCourseName());
				txt_teacher.setText(syncResource.getPusherName());
			}
			ll_pushtime.setVisibility(View.GONE);
			txt_send_time.setVisibility(View.GONE);
			txt_courseware_title.setText(syncResource.getName());
			// Knowledge names are joined with no separator, e.g. {"A","B"} becomes "AB". A null
			// array leaves txt_score with its layout text.
			String[] konwledge = syncResource.getKnowledgeName();
			if (konwledge != null) {
				Log.i("AAA", "konwledge:" + konwledge);

				StringBuilder sb = new StringBuilder("");
				for (int i = 0; i < konwledge.length; i++) {
					sb.append(konwledge[i]);
				}
				txt_score.setText(sb);
			}
		} else if (tag == 1) {
			if (UserData.userType == 40) {
				ll_isstudent.setVisibility(View.VISIBLE);
				txt_course_teacher.setText(syncResource.getCourseName());
				txt_teacher.setText(syncResource.getGradeName());
			} else if (UserData.userType == 50) {
				ll_isstudent.setVisibility(View.VISIBLE);
				txt_course_teacher.setText(syncResource.getTeacherCourseName());
				txt_teacher.setText(syncResource.getPusherName());
			}
			ll_pushtime.setVisibility(View.VISIBLE);
			txt_send_time.setVisibility(View.VISIBLE);
			// The push time (milliseconds) is reduced to its calendar day in the default time zone
			// and shown as yyyy-MM-dd. If parsing fails, the trace is printed and txt_send_time is
			// left unset.
			try {
				Date date = longToDate(syncResource.getPushTime(), "yyyy-MM-dd");
				String strTime = dateToString(date, "yyyy-MM-dd");
				txt_send_time.setText(strTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			txt_courseware_title.setText(syncResource.getName());
			String[] konwledge = syncResource.getKnowledgeName();
			if (konwledge != null) {
				Log.i("AAA", "konwledge:" + konwledge);

				StringBuilder sb = new StringBuilder("");
				for (int i = 0; i < konwledge.length; i++) {
					sb.append(konwledge[i]);
				}
				txt_score.setText(sb);
			}
		} else if (tag == 2) {
			ll_pushtime.setVisibility(View.GONE);
			txt_send_time.setVisibility(View.GONE);
			ll_isstudent.setVisibility(View.GONE);
			txt_courseware_title.setText(syncResource.getName());
			// For tag 2, the value is treated as seconds, e.g. 125 gives minute 2 and seconds 5,
			// shown as 时长：2分5秒.
			int duration = syncResource.getPagesOrDuration();
			int minute = duration / 60;
			int seconds = duration % 60;
			txt_browse_name.setText("时长：" + minute + "分" + seconds + "秒");
			txt_score.setVisibility(View.GONE);

			// ll_isstudent is hidden above and shown again here, so the visible end state is the
			// play count label and value.
			ll_isstudent.setVisibility(View.VISIBLE);
			txt_course_teacher.setVisibility(View.VISIBLE);
			txt_teacher.setVisibility(View.VISIBLE);
			txt_course_teacher.setText("播放次数:");
			txt_teacher.setText((syncResource.getBrowseNum()) + "");
			ll_pushtime.setVisibility(View.GONE);
			txt_send_time.setVisibility(View.GONE);
		} else if (tag == 3) {
			ll_pushtime.setVisibility(View.GONE);
			txt_send_time.setVisibility(View.GONE);
			ll_isstudent.setVisibility(View.GONE);
			txt_courseware_title.setText(syncResource.getName());
			int duration = syncResource.getPagesOrDuration();
			// For tag 3, the same getPagesOrDuration value is shown unchanged as a page count, and
			// the subtitle shows the read count.
			txt_browse_name.setText("页数：" + duration);
			txt_score.setVisibility(View.GONE);

			ll_isstudent.setVisibility(View.VISIBLE);
			txt_course_teacher.setVisibility(View.VISIBLE);
			txt_teacher.setVisibility(View.VISIBLE);
			txt_course_teacher.setText("阅读次数:");
			txt_teacher.setText((syncResource.getBrowseNum()) + "");
			ll_pushtime.setVisibility(View.GONE);
			txt_send_time.setVisibility(View.GONE);
		}
		return view;

	}

	/**
	 * Runs the same milliseconds-to-Date-to-String pipeline used for push times, so with
	 * yyyy-MM-dd only the date in the default time zone survives.
	 */
	public static String longToString(long currentTime, String formatType)
			throws ParseException {
		Date date = longToDate(currentTime, formatType); // long类型转成Date类型
		return dateToString(date, formatType); // date类型转成String
	}

	/**
	 * 
	 * @Title: dateToString
	 * @Description: date类型转换为String类型
	 * @param data
	 *            Date类型的时间
	 * @param formatType
	 *            格式为yyyy-MM-dd HH:mm:ss//yyyy年MM月dd日 HH时mm分ss秒
	 * @return String 类型格式的时间
	 */
	private static String dateToString(Date data, String formatType) throws ParseException {
		// A new SimpleDateFormat is built per call, using the default locale and time zone.
		return new SimpleDateFormat(formatType).format(data);
	}

	/**
	 * 
	 * @Title: longToDate
	 * @Description: long类型转换为Date类型
	 * @param currentTime
	 *            要转换的long类型的时间
	 * @param formatType
	 *            要转换的时间格式yyyy-MM-dd HH:mm:ss//yyyy年MM月dd日 HH时mm分ss秒
	 * @return Date类型的时间
	 * @throws ParseException
	 */
	private static Date longToDate(long currentTime, String formatType) throws ParseException {
		// Formatting and then parsing back with the same pattern drops every field the pattern
		// lacks. With yyyy-MM-dd, for example, the result is midnight of that local day.
		Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
		String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
		return stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
	}

	/**
	 * 
	 * @Title: stringToDate
	 * @Description: string类型转换为date类型
	 * @param strTime
	 *            要转换的string类型的时间
	 * @param formatType
	 *            要转换的格式yyyy-MM-dd HH:mm:ss//yyyy年MM月dd日 HH时mm分ss秒
	 */
	private static Date stringToDate(String strTime, String formatType)
			throws ParseException {
		// Parsing throws ParseException if strTime does not match formatType; callers pass strings
		// produced with the same pattern.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		return formatter.parse(strTime);
	}

}
