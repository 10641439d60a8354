/*
 * Turns JSON responses into bean objects: news items, scores, courses with their chapters, and
 * subject and grade tags. Each static method builds a fresh result, reads keys with opt getters so
 * missing keys give defaults, and catches any exception, logging it and returning whatever was
 * filled in before the failure. json2CourseList and json2Course hand each chapter entry to
 * Json2Chapter and pass the course along, so each chapter links back to its course. No state is
 * shared between calls apart from the TAG constant used for logging.
 */
package cn.mellerex.renren.net;

import cn.mellerex.renren.bean.Chapter;
import cn.mellerex.renren.bean.Course;
import cn.mellerex.renren.bean.News;
import cn.mellerex.renren.bean.Score;
import cn.mellerex.renren.bean.Tag;
import cn.mellerex.renren.utils.LogUtil;
import cn.mellerex.renren.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataHandle {

	public static final String TAG = "DataHandle";

	/**
	 * Reads the "list" array and returns an empty list when it is absent. Each element is cast to
	 * JSONObject, so a non-object element throws, is caught, and ends the loop; the list then
	 * holds only the entries before it.
	 */
	public static ArrayList<News> json2NewsList(JSONObject obj) {
		ArrayList<News> newsList = new ArrayList<News>();
		try {
			JSONArray datas = obj.optJSONArray("list");
			if (datas != null) {
				News news;

				int size = datas.length();
				for (int i = 0; i < size; i++) {
					// Reassigns the parameter to the current element, so the outer object is no
					// longer reachable through obj after the first pass.
					obj = (JSONObject) datas.opt(i);
					news = new News();
					news.setId(obj.optString("newsID"));
					news.setTitle(obj.optString("title", ""));
					// postdate is stored twice, as display text and as a number; optLong gives 0
					// when the value cannot be read as a number.
					news.setDateS(obj.optString("postdate", ""));
					news.setDateL(obj.optLong("postdate"));
					news.setLink(obj.optString("link", ""));
					newsList.add(news);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsList;
	}

	/**
	 * Fills one detail object; createdate is kept both as text and as a number, as in the list
	 * version.
	 */
	public static News json2News(JSONObject obj) {
		News news = new News();

		try {
			news.setTitle(obj.optString("title", ""));
			news.setAuthor(obj.optString("author", ""));
			news.setDateS(obj.optString("createdate"));
			news.setDateL(obj.optLong("createdate"));
			news.setUrl(obj.optString("url", ""));
			news.setContent(obj.optString("content", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return news;
	}

	/**
	 * 最新动态 json
	 * 
	 * @param obj
	 * @return
	 */
	public static List<News> json2HomeNewsList(JSONObject obj) {
		List<News> newsList = new ArrayList<News>();

		try {
			// The array of home notices is "result_list". optJSONObject gives null for a
			// non-object element, and the next optString call then throws, so later notices are
			// dropped after the error is logged.
			JSONArray datas = obj.optJSONArray("result_list");
			if (datas != null) {
				for (int i = 0; i < datas.length(); i++) {
					JSONObject data = datas.optJSONObject(i);
					News n = new News();
					n.setId(data.optString("notice_id"));
					n.sendUserId = data.optString("send_user_id");
					n.receiveUserId = data.optString("receive_user_id");
					n.setPicUrl(data.optString("pic_url"));
					n.infoId = data.optString("info_id");
					n.infoData = data.optString("info_data");
					n.targetType = data.optInt("target_type");
					n.operType = data.optInt("oper_type");
					n.setCreateTime(data.optLong("create_time"));
					n.setAuthorIcon(data.optString("send_user_pho_url"));
					n.setAuthorName(data.optString("send_user_name"));

					newsList.add(n);
				}
			}

		} catch (Exception e) {
			// The stack trace is written into a string so it goes through LogUtil instead of
			// standard error.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogE(TAG, sw.toString());
		}

		return newsList;
	}

	/**
	 * 成绩Json数据处理
	 * 
	 * @return
	 */
	public static List<Score> json2HighSchoolScore(JSONObject jsObject) {
		List<Score> scoreList = new ArrayList<Score>();
		try {
			// Scores are nested under "result" and then "list_score"; if either is missing, the
			// list comes back empty.
			JSONObject resultObject = jsObject.optJSONObject("result");
			if (resultObject != null) {
				JSONArray datas = resultObject.optJSONArray("list_score");
				if (datas != null) {
					Score score;
					for (int i = 0; i < datas.length(); i++) {
						JSONObject data = datas.optJSONObject(i);
						score = new Score();
						score.name = data.optString("course_name");
						score.total = data.optString("total_score");
						// topic_1 holds the subjective score and topic_2 the objective score.
						score.topic_1 = data.optString("subjective_score");
						score.topic_2 = data.optString("objective_score");
						scoreList.add(score);
					}
				}
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log(TAG, sw.toString());
		}
		return scoreList;
	}

	/**
	 * 教育动态 json
	 * 
	 * @param obj
	 * @return
	 */
	public static ArrayList<Course> json2EduCourseList(JSONObject obj) {
		ArrayList<Course> courses = new ArrayList<Course>();
		try {
			// Each video becomes a Course with one Chapter; grade, subject and teacher get fixed
			// labels because the video data has no such fields.
			JSONArray datas = obj.optJSONArray("videoList");
			if (datas != null) {
				Course course;
				ArrayList<Chapter> chapters;
				Chapter chapter;
				int size = datas.length();
				for (int i = 0; i < size; i++) {
					obj = (JSONObject) datas.opt(i);
					course = new Course();
					course.name = obj.optString("videoName");
					// The id is the name's hash code as text, for example "abc" gives "96354", so
					// two videos with the same name share an id; an empty name leaves id unset.
					if (!Utils.isEmpty(course.name))
						course.id = String.valueOf(course.name.hashCode());

					course.classCnt = 1;
					course.intro = obj.optString("videoDetail");

					course.gradeName = "全年级";
					course.subject = "教育动态";
					course.teacher = "教育局";

					course.updateTime = obj.optLong("videoAddTime");
					course.iconUri = obj.optString("videoPicture");
					course.large_iconUri = obj.optString("videoPicture");

					course.desc = "全年级";
					// 假数据
					course.rating = 4;

					// The single chapter carries the video link as its download URL, at price 0
					// with need_order false and fee_flag true.
					chapters = new ArrayList<Chapter>();
					chapter = new Chapter();
					chapter.id = "";
					chapter.seq = 1;
					chapter.size = 0;
					chapter.downUrl = obj.optString("videoLink");

					chapter.sale_price = 0.0;
					chapter.need_order = false;
					chapter.fee_flag = true;
					chapters.add(chapter);

					course.chapters = chapters;
					courses.add(course);
				}
			}
		} catch (Exception e) {

			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogE(TAG, sw.toString());
		}

		return courses;
	}

	/**
	 * 课程列表json
	 * 
	 * @param obj
	 * @return
	 */
	public static ArrayList<Course> json2CourseList(JSONObject obj) {
		ArrayList<Course> courses = new ArrayList<Course>();
		try {
			JSONArray datas = obj.optJSONArray("result_list");
			if (datas != null) {
				Course course;
				ArrayList<Chapter> chapters;
				int size = datas.length();
				for (int i = 0; i < size; i++) {
					obj = (JSONObject) datas.opt(i);
					course = new Course();
					course.id = obj.optString("id");
					course.name = obj.optString("course_name");

					course.classCnt = obj.optInt("course_hour");
					course.intro = obj.optString("description");

					course.subject = obj.optString("subject_name");

					course.teacher = obj.optString("tutor_name");

					course.gradeName = obj.optString("grade_name");

					// Empty name, subject or teacher are replaced by placeholder text, so the
					// views never show blanks.
					if (Utils.isEmpty(course.name))
						course.name = "未知";
					if (Utils.isEmpty(course.subject))
						course.subject = "未知";
					if (Utils.isEmpty(course.teacher))
						course.teacher = "佚名";

					course.updateTime = obj.optLong("modify_time");
					// A modify_time of 0, whether missing or really zero, falls back to
					// create_time.
					if (course.updateTime == 0)
						course.updateTime = obj.optLong("create_time");

					// optDouble gives NaN for a missing score; NaN > 0 is false, so rating keeps
					// its default instead of becoming NaN.
					Double score = obj.optDouble("score");
					if (score > 0) {
						course.rating = score.floatValue();
					}

					String pic = obj.optString("pic");
					// Swaps the small thumbnail suffix for the larger one, e.g. "x_d_small.jpg"
					// becomes "x_80_120.jpg"; other URLs pass through unchanged.
					if (!Utils.isEmpty(pic) && pic.endsWith("_d_small.jpg")) {
						pic = pic.replace("_d_small.jpg", "_80_120.jpg");
					}
					course.iconUri = pic;

					course.large_iconUri = obj
							.optString("thumb_large_url_client");

					// Falls back to the tutor's picture when the course has no picture of its own.
					if (Utils.isEmpty(course.iconUri)) {
						course.iconUri = obj.optString("tutor_pic");
					}

					JSONArray list = obj.optJSONArray("chapter_list");

					if (list != null && list.length() > 0) {
						chapters = new ArrayList<Chapter>();
						JSONObject _obj;
						for (int j = 0; j < list.length(); j++) {
							// getJSONObject throws on a non-object element; the outer catch then
							// drops this course and every course after it.
							_obj = list.getJSONObject(j);

							chapters.add(Json2Chapter(_obj, course));

						}
						course.chapters = chapters;

					}

					JSONArray grade_list = obj.optJSONArray("grade_list");

					// Grade names are joined with a trailing space, e.g. ["初一","初二"] gives "初一 初二
					// ". getString throws when "name" is missing, with the same effect as above.
					// desc stays unset when there are no grades.
					StringBuilder sb = new StringBuilder();
					if (grade_list != null && grade_list.length() > 0) {
						for (int k = 0; k < grade_list.length(); k++) {
							JSONObject jsonObject = grade_list.getJSONObject(k);
							String s = jsonObject.getString("name");
							if (!Utils.isEmpty(s)) {
								sb.append(s);
								sb.append(" ");
							}
						}
						course.desc = sb.toString();
					}

					courses.add(course);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return courses;

	}

	/**
	 * 课程大纲 JsonToChapter
	 * 
	 * @return
	 */
	public static Chapter Json2Chapter(JSONObject obj, Course course) {
		// course.id is copied into the chapter, so callers must set the course id before calling;
		// both callers do so.
		Chapter chapter = new Chapter();
		try {

			chapter.id = obj.optString("id");
			chapter.seq = obj.optInt("seq");
			chapter.size = obj.optLong("chapter_size", 0);
			chapter.modifyTime = obj.optLong("modify_time");
			chapter.downUrl = obj.optString("down_url");
			chapter.courseId = course.id;
			chapter.course = course;

			// A positive sale_price is divided by 100, e.g. 150 becomes 1.5; zero and negative
			// values are kept as they are.
			Double price = obj.optDouble("sale_price", 0);
			if (price > 0) {
				price = price / 100;
			}
			chapter.sale_price = price;

			chapter.product_id = obj.optString("product_id");
			// need_order defaults to true when the key is missing, while fee_flag defaults to
			// false.
			chapter.need_order = obj.optBoolean("need_order_flag", true);

			chapter.fee_flag = obj.optBoolean("fee_flag", false);
			chapter.attachment_id = obj.optString("attachment_id");
			chapter.dou_cnt = obj.optInt("use_ntegral");

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			// This error goes to standard output rather than through LogUtil.
			System.out.println("DataHandleJsonToChapter报错:" + sw.toString());

		}
		return chapter;

	}

	/**
	 * 课程大纲 json
	 * 
	 * @param object
	 * @return
	 */
	public static Course json2Course(JSONObject object) {
		// Parses one course the way json2CourseList parses each entry, with these differences: it
		// sets need_order (false when missing), has no tutor_pic fallback, and sets desc to "没有说明"
		// when there are no grades. If a chapter or grade entry throws, the course comes back
		// partly filled.
		Course course = null;
		ArrayList<Chapter> chapters;
		try {
			course = new Course();

			course.id = object.optString("id");
			course.name = object.optString("course_name");

			course.classCnt = object.optInt("course_hour");
			course.intro = object.optString("description");

			course.subject = object.optString("subject_name");

			course.teacher = object.optString("tutor_name");
			course.gradeName = object.optString("grade_name");
			course.need_order = object.optBoolean("need_order_flag");

			if (Utils.isEmpty(course.name))
				course.name = "未知";
			if (Utils.isEmpty(course.subject))
				course.subject = "未知";
			if (Utils.isEmpty(course.teacher))
				course.teacher = "秩名";

			course.updateTime = object.optLong("modify_time");
			if (course.updateTime == 0)
				course.updateTime = object.optLong("create_time");

			Double score = object.optDouble("score");
			if (score > 0) {
				course.rating = score.floatValue();
			}

			String pic = object.optString("pic");
			if (!Utils.isEmpty(pic) && pic.endsWith("_d_small.jpg")) {
				pic = pic.replace("_d_small.jpg", "_80_120.jpg");
			}
			course.iconUri = pic;

			course.large_iconUri = object.optString("thumb_large_url_client");

			JSONArray list = object.optJSONArray("chapter_list");

			if (list != null && list.length() > 0) {
				chapters = new ArrayList<Chapter>();
				JSONObject _obj;
				for (int j = 0; j < list.length(); j++) {
					_obj = list.getJSONObject(j);

					chapters.add(Json2Chapter(_obj, course));

				}
				course.chapters = chapters;

			}

			JSONArray grade_list = object.optJSONArray("grade_list");

			if (grade_list != null && grade_list.length() > 0) {
				StringBuilder sb = new StringBuilder();
				for (int j = 0; j < grade_list.length(); j++) {
					JSONObject jsonObject = grade_list.getJSONObject(j);
					String s = jsonObject.getString("name");
					if (!Utils.isEmpty(s)) {
						sb.append(s);
						sb.append(" ");
					}
				}

				course.desc = sb.toString();
			} else {
				course.desc = "没有说明";

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return course;
	}

	/**
	 * 科目列表json
	 * 
	 * @param obj
	 * @return
	 */
	public static ArrayList<Tag> json2SubjectList(JSONObject obj) {
		// Walks the array from last to first, so the tags come out in reverse of the response
		// order; each one gets type 1.
		ArrayList<Tag> subjects = new ArrayList<Tag>();
		try {
			JSONArray datas = obj.optJSONArray("result_list");
			if (datas != null) {
				Tag subject;

				int size = datas.length();
				for (int i = size - 1; i >= 0; i--) {
					obj = (JSONObject) datas.opt(i);
					subject = new Tag();
					subject.id = obj.optString("id");
					subject.name = obj.optString("name");
					subject.code = obj.optString("code");
					subject.type = 1;
					subjects.add(subject);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return subjects;
	}

	/**
	 * 年级列表json
	 * 
	 * @param obj
	 * @return
	 */
	public static ArrayList<Tag> json2GradeList(JSONObject obj) {
		ArrayList<Tag> grades = new ArrayList<Tag>();
		try {

			// Only checks that "result_list" exists and ignores its contents; when it is present,
			// six fixed tags are returned with the ids as written, 初一 to 初三 as "4" to "6" and 高一
			// to 高三 as "1" to "3". When it is absent, the list is empty.
			JSONArray datas = obj.optJSONArray("result_list");
			if (datas != null) {

				Tag grade1;
				Tag grade2;
				Tag grade3;
				Tag grade4;
				Tag grade5;
				Tag grade6;

				grade1 = new Tag();
				grade1.name = "初一";
				grade1.id = "4";

				grade2 = new Tag();
				grade2.name = "初二";
				grade2.id = "5";

				grade3 = new Tag();
				grade3.name = "初三";
				grade3.id = "6";

				grade4 = new Tag();
				grade4.name = "高一";
				grade4.id = "1";

				grade5 = new Tag();
				grade5.name = "高二";
				grade5.id = "2";

				grade6 = new Tag();
				grade6.name = "高三";
				grade6.id = "3";

				grades.add(grade1);
				grades.add(grade2);
				grades.add(grade3);
				grades.add(grade4);
				grades.add(grade5);
				grades.add(grade6);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return grades;
	}
}
