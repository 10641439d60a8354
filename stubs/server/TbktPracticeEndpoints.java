/*
 * Stand-in for the course platform's sign-in (Login.ashx, Action.ashx: plain stand-ins that sign in
 * any account of the data) and for the practice part of the tbkt_old server
 * (http://api.service-hub.example/api): /login.do, /user, /department, /version, /basedata/category,
 * /exercise and the paper /collection endpoints. Each call POSTs the form field "request" holding
 * {token, platformKey, operateCmd, params:[{name, value}]}; answers are {"result":0|-1, "error", …}
 * with "data" (an item or a list) or "pageData":{"list", "totalNum"}, as the app's parser of each
 * call reads them. Papers, questions, users and classes come from data/tbkt/practice/; tests taken,
 * made papers, pushes and collections are kept in memory.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TbktPracticeEndpoints {
	static final String HOST = "api.service-hub.example";
	static final String PART = "tbkt/practice";

	/** The data; tests may change them (version: the newest release appVer, appUrl, updateHistory). */
	public static JSONObject category, exercise, users, version;

	private static JSONObject lastSignIn;
	private static final Map<String, JSONObject> requestTokens = new HashMap<String, JSONObject>();
	static final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();
	private static final List<JSONObject> exams = new ArrayList<JSONObject>();
	private static final List<JSONObject> pushes = new ArrayList<JSONObject>();
	private static final List<JSONObject> collections = new ArrayList<JSONObject>();
	private static int lastId;

	interface Api {
		JSONObject answer(Map<String, String> p, JSONObject user);
	}

	static void register(StandInServer server) {
		category = JSON.parseObject(StandInServer.readData(PART, "category.json"));
		exercise = JSON.parseObject(StandInServer.readData(PART, "exercise.json"));
		users = JSON.parseObject(StandInServer.readData(PART, "users.json"));
		version = JSON.parseObject(StandInServer.readData(PART, "version.json"));

		server.route("203.0.113.16", "/jxpt/Mobile/Login.ashx", TbktPracticeEndpoints::signIn);
		server.route("203.0.113.10", "/jxpt_alpha/Mobile/Login.ashx", TbktPracticeEndpoints::signIn);
		server.route("203.0.113.16", "/jxpt/Mobile/Action.ashx", (request, reply) -> {
			JSONObject r = legacyRequest(request);
			JSONObject answer = new JSONObject().fluentPut("ResultState", 0);
			synchronized (TbktPracticeEndpoints.class) {
				if (!"10108".equals(r.getString("CMD")))
					answer.put("Name", "不支持的操作：" + r.getString("CMD"));
				else if (isEmpty(r.getString("AppKey")) || lastSignIn == null)
					answer.put("Name", lastSignIn == null ? "请先登录" : "AppKey为空");
				else {
					String token = "rt" + (++lastId) + "-" + lastSignIn.getString("userId");
					requestTokens.put(token, lastSignIn);
					answer.fluentPut("ResultState", 1).fluentPut("RequestToken", token).put("Name", lastSignIn.getString("name"));
				}
			}
			reply.json(answer.toJSONString());
		});

		api(server, "/login.do", false, (p, user) -> {
			JSONObject signedIn = requestTokens.get(p.get("requestToken"));
			if (signedIn == null)
				return fail("requestToken无效");
			sessions.put(p.get("requestToken"), signedIn);
			return ok(p.get("requestToken"));
		});
		api(server, "/user/getUserInfo.do", true, (p, user) -> ok(user));
		api(server, "/user/getUsers.do", true, (p, user) -> {
			JSONObject classes = find(users.getJSONArray("classes"), "departmentId", p.get("classId"));
			if (classes == null)
				return fail("班级不存在");
			List<Object> list = new ArrayList<Object>();
			for (Object o : users.getJSONArray("users")) {
				JSONObject u = (JSONObject) o;
				if ((classes.getJSONArray("studentIds").contains(u.get("userId")) || classes.getJSONArray("teacherIds").contains(u.get("userId")))
						&& (isEmpty(p.get("userType")) || u.getString("userType").equals(p.get("userType"))))
					list.add(u);
			}
			return ok(list);
		});
		api(server, "/department/getClassesByUserId.do", true, (p, user) -> {
			List<Object> list = new ArrayList<Object>();
			for (JSONObject c : classesOf(p.get("userId")))
				list.add(new JSONObject().fluentPut("departmentId", c.get("departmentId")).fluentPut("name", c.get("name")));
			return ok(list);
		});
		api(server, "/version/checkVersion.do", false, (p, user) -> "Android".equals(p.get("platformType")) ? ok(version) : fail("不支持的平台"));

		// 年级、课程等分类: the practice screens read "pageData", the course screens "data"
		api(server, "/basedata/category/getAllGrades.do", false, (p, user) -> both(category.getJSONArray("grades"), p));
		api(server, "/basedata/category/getCourses.do", false, (p, user) -> both(filter(category.getJSONArray("courses"), "gradeIds", p.get("gradeId")), p));
		api(server, "/basedata/category/getPublishes.do", false, (p, user) -> both(filter(category.getJSONArray("publishes"), "courseIds", p.get("courseId")), p));
		api(server, "/basedata/category/getBookList.do", false, (p, user) ->
				both(filter(filter(category.getJSONArray("books"), "gradeId", p.get("gradeId")), "courseId", p.get("courseId")), p));
		api(server, "/basedata/category/getChapters.do", false, (p, user) ->
				both(children(filter(category.getJSONArray("chapters"), "bookId", p.get("bookId")), p.get("parentId")), p));
		api(server, "/basedata/category/getCSKnowledgeList.do", false, (p, user) ->
				both(filter(filter(category.getJSONArray("csknowledges"), "gradeId", p.get("gradeId")), "courseId", p.get("courseId")), p));
		api(server, "/basedata/category/getKnowledges.do", false, (p, user) ->
				both(children(filter(category.getJSONArray("knowledges"), "csKnowledgeId", p.get("csKnowledgeId")), p.get("parentId")), p));

		api(server, "/exercise/getPaperTag.do", true, (p, user) -> page(exercise.getJSONArray("paperTags"), p));
		api(server, "/exercise/getPaper.do", true, (p, user) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject paper : filter(filter(filter(filter(exercise.getJSONArray("papers"), "paperTagId", p.get("paperTagId")),
					"gradeId", p.get("gradeId")), "courseId", p.get("courseId")), "publishId", p.get("publishId")))
				if (isEmpty(p.get("name")) || paper.getString("name").contains(p.get("name")))
					list.add(paperView(paper, user));
			return page(list, p);
		});
		api(server, "/exercise/getPaperById.do", true, (p, user) -> {
			JSONObject paper = find(exercise.getJSONArray("papers"), "id", p.get("id"));
			return paper == null ? fail("试卷不存在") : ok(paperView(paper, user));
		});
		api(server, "/exercise/getRecommendPaper.do", true, (p, user) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : filter(filter(exercise.getJSONArray("papers"), "paperTagId", p.get("paperTagId")), "publishId", p.get("publishId"))) {
				JSONObject paper = paperView(o, user);
				if (!paper.getString("id").equals(p.get("paperId")) && !isEmpty(paper.getString("paperTagId"))
						&& paper.getString("gradeName").equals(p.get("gradeName")) && paper.getString("courseName").equals(p.get("courseName")))
					list.add(paper);
			}
			return page(list.subList(0, Math.min(5, list.size())), p);
		});
		api(server, "/exercise/getUserPaper.do", true, TbktPracticeEndpoints::makePaper);
		api(server, "/exercise/getExercise.do", true, (p, user) -> {
			JSONObject paper = find(exercise.getJSONArray("papers"), "id", p.get("paperId"));
			if (paper == null)
				return fail("试卷不存在");
			JSONObject exam = new JSONObject().fluentPut("id", "e" + (++lastId)).fluentPut("paperId", paper.get("id"))
					.fluentPut("userId", user.get("userId")).fluentPut("pushId", p.get("pushId"))
					.fluentPut("startMilliSecond", System.currentTimeMillis()).fluentPut("submitted", false);
			if (!"40".equals(user.getString("userType")))
				exams.add(exam);
			List<Object> list = new ArrayList<Object>();
			for (Object id : paper.getJSONArray("questionIds")) {
				JSONObject question = find(exercise.getJSONArray("questions"), "id", (String) id);
				list.add(new JSONObject().fluentPut("paperName", paper.get("name")).fluentPut("limitTime", paper.get("limitTime"))
						.fluentPut("examId", exam.get("id")).fluentPut("startMilliSecond", exam.get("startMilliSecond"))
						.fluentPut("originalQuestion", question.get("originalQuestion")).fluentPut("answer", question.get("answer"))
						.fluentPut("paperDetailId", id));
			}
			return page(list, p);
		});
		api(server, "/exercise/getExamResult.do", true, (p, user) -> {
			JSONObject exam = find(exams, "id", p.get("id"));
			if (exam == null || !exam.get("userId").equals(user.get("userId")))
				return fail("测试不存在");
			if (exam.getBooleanValue("submitted"))
				return fail("已交卷");
			exam.fluentPut("submitted", true).fluentPut("totalScore", Integer.parseInt(p.get("totalScore")))
					.fluentPut("wrongNum", Integer.parseInt(p.get("wrongNum"))).fluentPut("wrongDetail", p.get("wrongDetail"))
					.fluentPut("details", JSON.parseArray(p.get("examJSON")));
			return ok(exam);
		});
		api(server, "/exercise/getWrongList.do", true, (p, user) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			if ("40".equals(user.getString("userType"))) {
				for (JSONObject push : pushes)
					if (push.get("pushUserId").equals(user.get("userId")) && !examsOfPush(push).isEmpty())
						list.add(row(push, paperView(find(exercise.getJSONArray("papers"), "id", push.getString("paperId")), user))
								.fluentPut("id", push.get("pushId")).fluentPut("startTime", push.get("pushTime")));
			} else
				for (JSONObject exam : exams)
					if (exam.get("userId").equals(user.get("userId")) && exam.getIntValue("wrongNum") > 0)
						list.add(examView(exam, user));
			Collections.reverse(list);
			return page(list, p);
		});
		api(server, "/exercise/getWrong.do", true, (p, user) -> {
			JSONObject exam = find(exams, "id", p.get("id")), push = find(pushes, "pushId", p.get("id"));
			List<Object> list = new ArrayList<Object>();
			if (exam != null && exam.get("userId").equals(user.get("userId"))) {
				for (Object o : exam.getJSONArray("details")) {
					JSONObject detail = (JSONObject) o;
					if ("0".equals(detail.getString("isRight")))
						list.add(question(detail.getString("paperDetailId")).fluentPut("answerSubmit", detail.get("answerSubmit")));
				}
			} else if (push != null && push.get("pushUserId").equals(user.get("userId"))) {
				List<JSONObject> done = examsOfPush(push);
				for (Object id : find(exercise.getJSONArray("papers"), "id", push.getString("paperId")).getJSONArray("questionIds")) {
					int wrong = 0;
					for (JSONObject e : done)
						for (Object o : e.getJSONArray("details"))
							if (id.equals(((JSONObject) o).get("paperDetailId")) && "0".equals(((JSONObject) o).getString("isRight")))
								wrong++;
					if (wrong > 0)
						list.add(question((String) id).fluentPut("wrongUserCount", wrong).fluentPut("examUserCount", done.size()));
				}
			} else
				return fail("测试不存在");
			return ok(list);
		});
		api(server, "/exercise/getStudentAvg.do", true, (p, user) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject exam : exams)
				if (exam.get("userId").equals(user.get("userId")) && exam.getBooleanValue("submitted")
						&& find(exercise.getJSONArray("papers"), "id", exam.getString("paperId")).get("courseId").equals(p.get("courseId")))
					list.add(stats(examView(exam, user).fluentPut("totalScore", exam.getString("totalScore")), examsOfPaper(exam.getString("paperId"))));
			return page(list, p);
		});
		api(server, "/exercise/getTeacherAvg.do", true, (p, user) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject push : pushes) {
				List<JSONObject> done = examsOfPush(push);
				if (push.get("classesId").equals(p.get("classesId")) && !done.isEmpty()) {
					JSONObject row = stats(row(push, paperView(find(exercise.getJSONArray("papers"), "id", push.getString("paperId")), user)), done);
					list.add(row.fluentPut("startTime", push.get("pushTime")).fluentPut("totalScore", row.getString("avgScore")));
				}
			}
			return page(list, p);
		});
		api(server, "/exercise/getStudentSummary.do", true, (p, user) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject exam : exams)
				if (exam.get("userId").equals(user.get("userId"))
						&& find(exercise.getJSONArray("papers"), "id", exam.getString("paperId")).get("courseId").equals(p.get("courseId")))
					list.add(exam);
			return summary(list, p);
		});
		api(server, "/exercise/getTeacherSummary.do", true, (p, user) -> {
			JSONObject classes = find(users.getJSONArray("classes"), "departmentId", p.get("classesId"));
			if (classes == null)
				return fail("班级不存在");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject exam : exams)
				if (classes.getJSONArray("studentIds").contains(exam.get("userId")))
					list.add(exam);
			return summary(list, p);
		});
		api(server, "/exercise/paperPush.do", true, (p, user) -> {
			JSONObject paper = find(exercise.getJSONArray("papers"), "id", p.get("otherId"));
			if (paper == null || isEmpty(p.get("receivers")))
				return fail(paper == null ? "试卷不存在" : "请选择推送对象");
			JSONArray receivers = new JSONArray();
			String classesId = null;
			for (String receiver : p.get("receivers").split(";")) {
				String[] r = receiver.split(",");
				classesId = r[0];
				receivers.add(r[1]);
			}
			pushes.add(new JSONObject().fluentPut("pushId", "push" + (++lastId)).fluentPut("paperId", paper.get("id"))
					.fluentPut("pushUserId", user.get("userId")).fluentPut("pushUserName", user.get("name"))
					.fluentPut("pushTime", System.currentTimeMillis()).fluentPut("classesId", classesId).fluentPut("receivers", receivers));
			return ok("推送成功");
		});
		api(server, "/exercise/getPushPaper.do", true, (p, user) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			boolean teacher = "40".equals(user.getString("userType"));
			for (JSONObject push : pushes)
				if (teacher ? push.get("pushUserId").equals(user.get("userId")) : push.getJSONArray("receivers").contains(user.get("userId"))) {
					String done = "";
					for (JSONObject exam : examsOfPush(push))
						if (teacher || exam.get("userId").equals(user.get("userId")))
							done = teacher ? push.getString("pushId") : exam.getString("id");
					list.add(row(push, paperView(find(exercise.getJSONArray("papers"), "id", push.getString("paperId")), user))
							.fluentPut("id", done).fluentPut("pushId", push.get("pushId")).fluentPut("paperId", push.get("paperId"))
							.fluentPut("pushUserName", push.get("pushUserName")).fluentPut("pushTime", push.get("pushTime")));
				}
			Collections.reverse(list);
			return page(list, p);
		});

		api(server, "/collection/addPaperCollection.do", true, (p, user) -> {
			JSONObject paper = find(exercise.getJSONArray("papers"), "id", p.get("parentId"));
			if (paper == null || collectionOf(user, p.get("parentId")) != null)
				return fail(paper == null ? "试卷不存在" : "已收藏");
			collections.add(new JSONObject().fluentPut("id", "col" + (++lastId)).fluentPut("parentId", paper.get("id"))
					.fluentPut("userId", user.get("userId")).fluentPut("createTime", System.currentTimeMillis()));
			return ok("收藏成功");
		});
		api(server, "/collection/getExerciseCollectionList.do", true, (p, user) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : collections)
				if (c.get("userId").equals(user.get("userId"))) {
					JSONObject paper = paperView(find(exercise.getJSONArray("papers"), "id", c.getString("parentId")), user);
					list.add(row(c, paper).fluentPut("paperCreateUserName", paper.get("createUserName")));
				}
			Collections.reverse(list);
			return page(list, p);
		});
		api(server, "/collection/deletePaperCollection.do", true, (p, user) ->
				collections.remove(collectionOf(user, p.get("parentId"))) ? ok("删除成功") : fail("收藏不存在"));
	}

	/** Login.ashx: signs in an account of the data; the next Action.ashx token is for it. */
	private static void signIn(StandInServer.Request request, StandInServer.Reply reply) throws IOException {
		JSONObject r = legacyRequest(request);
		JSONObject answer = new JSONObject().fluentPut("CMD", r.get("CMD")).fluentPut("Success", false);
		synchronized (TbktPracticeEndpoints.class) {
			JSONObject user = find(users.getJSONArray("users"), "account", r.getString("Account"));
			if (user == null || isEmpty(r.getString("Password")))
				answer.put("Name", "用户名或密码错误");
			else {
				lastSignIn = user;
				answer.fluentPut("Success", true).fluentPut("ResultState", 1).fluentPut("PlatformKey", user.get("platformKey"))
						.put("Name", user.get("name"));
			}
		}
		reply.json(answer.toJSONString());
	}

	/** The legacy platform's "request": a JSON object, or a list of {name, value}. */
	private static JSONObject legacyRequest(StandInServer.Request request) {
		Object r = JSON.parse(request.form.getOrDefault("request", "{}"));
		if (r instanceof JSONObject)
			return (JSONObject) r;
		JSONObject map = new JSONObject();
		for (Object o : (JSONArray) r)
			map.put(((JSONObject) o).getString("name"), ((JSONObject) o).get("value"));
		return map;
	}

	private static void api(StandInServer server, String path, boolean signedIn, Api api) {
		server.route(HOST, "/api" + path, (request, reply) -> {
			JSONObject answer;
			String text = request.form.get("request");
			if (text == null)
				answer = fail("缺少参数request");
			else {
				JSONObject r = JSON.parseObject(text);
				Map<String, String> p = params(r);
				synchronized (TbktPracticeEndpoints.class) {
					JSONObject user = sessions.get(r.getString("token"));
					try {
						answer = signedIn && user == null ? fail("用户未登录") : api.answer(p, user);
					} catch (RuntimeException e) {
						answer = fail("参数错误：" + e);
					}
				}
			}
			reply.json(JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect));
		});
	}

	/** The request's params [{name, value}] as a map. */
	static Map<String, String> params(JSONObject r) {
		Map<String, String> p = new HashMap<String, String>();
		JSONArray params = r.getJSONArray("params");
		for (int i = 0; params != null && i < params.size(); i++)
			p.put(params.getJSONObject(i).getString("name"), params.getJSONObject(i).getString("value"));
		return p;
	}

	/** 自助组卷: the questions of the course that fit the chosen book, chapters, knowledge, difficulty and source. */
	private static JSONObject makePaper(Map<String, String> p, JSONObject user) {
		List<String> chapters = new ArrayList<String>(), knowledges = new ArrayList<String>();
		if (!isEmpty(p.get("chapterIds")))
			chapters.addAll(subtree(category.getJSONArray("chapters"), Arrays.asList(p.get("chapterIds").split(","))));
		else if (!isEmpty(p.get("bookId")))
			for (JSONObject c : filter(category.getJSONArray("chapters"), "bookId", p.get("bookId")))
				chapters.add(c.getString("id"));
		if (!isEmpty(p.get("knowledgeIds")))
			knowledges.addAll(subtree(category.getJSONArray("knowledges"), Arrays.asList(p.get("knowledgeIds").split(","))));
		JSONArray ids = new JSONArray();
		int total = Integer.parseInt(p.get("total"));
		for (JSONObject q : filter(filter(exercise.getJSONArray("questions"), "gradeId", p.get("gradeId")), "courseId", p.get("courseId")))
			if (ids.size() < total && (chapters.isEmpty() && isEmpty(p.get("bookId")) || chapters.contains(q.getString("chapterId")))
					&& (knowledges.isEmpty() || knowledges.contains(q.getString("knowledgeId")))
					&& (isEmpty(p.get("hard")) || q.getString("hard").equals(p.get("hard")))
					&& ("0".equals(p.get("shareLevels")) || q.getString("shareLevel").equals(p.get("shareLevels"))))
				ids.add(q.get("id"));
		if (ids.isEmpty())
			return fail("没有符合条件的题目");
		JSONObject first = find(exercise.getJSONArray("questions"), "id", ids.getString(0));
		JSONObject course = find(category.getJSONArray("courses"), "id", first.getString("courseId"));
		JSONObject paper = new JSONObject().fluentPut("id", "u" + (++lastId)).fluentPut("name", "自助组卷（" + course.get("name") + "）")
				.fluentPut("paperTagId", "").fluentPut("gradeId", first.get("gradeId")).fluentPut("courseId", first.get("courseId"))
				.fluentPut("publishId", p.get("publishId")).fluentPut("knowledgeId", first.get("knowledgeId"))
				.fluentPut("createTime", System.currentTimeMillis()).fluentPut("createUserName", user.get("name"))
				.fluentPut("limitTime", 120 * ids.size()).fluentPut("questionIds", ids);
		exercise.getJSONArray("papers").add(paper);
		return ok(paperView(paper, user));
	}

	/** A paper with its tag, grade, course and publisher names, total score and whether the user collected it. */
	private static JSONObject paperView(JSONObject paper, JSONObject user) {
		JSONObject view = new JSONObject(new HashMap<String, Object>(paper));
		view.put("paperTagName", name(exercise.getJSONArray("paperTags"), paper.getString("paperTagId")));
		view.put("gradeName", name(category.getJSONArray("grades"), paper.getString("gradeId")));
		view.put("courseName", name(category.getJSONArray("courses"), paper.getString("courseId")));
		view.put("publishName", name(category.getJSONArray("publishes"), paper.getString("publishId")));
		view.put("total", "100");
		view.put("isCollection", collectionOf(user, paper.getString("id")) != null);
		return view;
	}

	private static JSONObject examView(JSONObject exam, JSONObject user) {
		JSONObject paper = paperView(find(exercise.getJSONArray("papers"), "id", exam.getString("paperId")), user);
		JSONObject classes = classesOf(exam.getString("userId")).isEmpty() ? new JSONObject() : classesOf(exam.getString("userId")).get(0);
		return row(exam, paper).fluentPut("classesName", classes.get("name")).fluentPut("startTime", exam.get("startMilliSecond"));
	}

	/** A list row: the item's own fields and its paper's names. */
	private static JSONObject row(JSONObject item, JSONObject paper) {
		return new JSONObject(new HashMap<String, Object>(item)).fluentPut("paperName", paper.get("name"))
				.fluentPut("paperTagName", paper.get("paperTagName")).fluentPut("gradeName", paper.get("gradeName"))
				.fluentPut("courseName", paper.get("courseName"));
	}

	/** The average, highest and lowest score of the tests. */
	private static JSONObject stats(JSONObject row, List<JSONObject> done) {
		int sum = 0, high = 0, low = 100;
		for (JSONObject e : done) {
			sum += e.getIntValue("totalScore");
			high = Math.max(high, e.getIntValue("totalScore"));
			low = Math.min(low, e.getIntValue("totalScore"));
		}
		return row.fluentPut("avgScore", (float) sum / done.size()).fluentPut("heighest", high).fluentPut("lowest", low);
	}

	/** Tests of the last "days" days: not handed in (无效), below 60, 60 to 89, 90 to 100. */
	private static JSONObject summary(List<JSONObject> list, Map<String, String> p) {
		int[] counts = new int[4];
		long since = System.currentTimeMillis() - Long.parseLong(p.get("days")) * 86400000L;
		for (JSONObject exam : list)
			if (exam.getLongValue("startMilliSecond") >= since) {
				int score = exam.getIntValue("totalScore");
				counts[!exam.getBooleanValue("submitted") ? 0 : score < 60 ? 1 : score < 90 ? 2 : 3]++;
			}
		return ok(counts);
	}

	private static JSONObject question(String id) {
		JSONObject q = find(exercise.getJSONArray("questions"), "id", id);
		return new JSONObject().fluentPut("originalQuestion", q.get("originalQuestion")).fluentPut("answer", q.get("answer"))
				.fluentPut("originalAnalysis", q.get("originalAnalysis"));
	}

	private static List<JSONObject> examsOfPush(JSONObject push) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject exam : exams)
			if (push.get("pushId").equals(exam.get("pushId")) && exam.getBooleanValue("submitted"))
				list.add(exam);
		return list;
	}

	private static List<JSONObject> examsOfPaper(String paperId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject exam : exams)
			if (paperId.equals(exam.get("paperId")) && exam.getBooleanValue("submitted"))
				list.add(exam);
		return list;
	}

	private static List<JSONObject> classesOf(String userId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : users.getJSONArray("classes")) {
			JSONObject c = (JSONObject) o;
			if (c.getJSONArray("teacherIds").contains(userId) || c.getJSONArray("studentIds").contains(userId))
				list.add(c);
		}
		return list;
	}

	private static JSONObject collectionOf(JSONObject user, String paperId) {
		for (JSONObject c : collections)
			if (c.get("userId").equals(user.get("userId")) && c.get("parentId").equals(paperId))
				return c;
		return null;
	}

	/** The items whose key equals the value (or, for a list key, holds it); all of them when the value is empty. */
	private static List<JSONObject> filter(List<?> items, String key, String value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : items) {
			Object v = ((JSONObject) o).get(key);
			if (isEmpty(value) || value.equals(v) || v instanceof JSONArray && ((JSONArray) v).contains(value))
				list.add((JSONObject) o);
		}
		return list;
	}

	/** The items under parentId, or the top ones when it is empty. */
	private static List<JSONObject> children(List<JSONObject> items, String parentId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject item : items)
			if (isEmpty(parentId) ? item.get("parentId") == null : parentId.equals(item.get("parentId")))
				list.add(item);
		return list;
	}

	/** The ids and the ids of all items below them. */
	private static List<String> subtree(JSONArray items, List<String> ids) {
		List<String> all = new ArrayList<String>(ids);
		for (int i = 0; i < all.size(); i++)
			for (Object o : items)
				if (all.get(i).equals(((JSONObject) o).get("parentId")))
					all.add(((JSONObject) o).getString("id"));
		return all;
	}

	static JSONObject find(List<?> items, String key, String value) {
		for (Object o : items)
			if (value != null && value.equals(((JSONObject) o).getString(key)))
				return (JSONObject) o;
		return null;
	}

	private static String name(JSONArray items, String id) {
		JSONObject item = find(items, "id", id);
		return item == null ? "" : item.getString("name");
	}

	static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	static JSONObject ok(Object data) {
		return new JSONObject().fluentPut("result", 0).fluentPut("error", "").fluentPut("data", data);
	}

	static JSONObject fail(String error) {
		return new JSONObject().fluentPut("result", -1).fluentPut("error", error);
	}

	/** One page (pageNum, pageSize; all when not asked) of the list and the number of all items. */
	static JSONObject page(List<?> list, Map<String, String> p) {
		int size = isEmpty(p.get("pageSize")) ? Math.max(1, list.size()) : Integer.parseInt(p.get("pageSize"));
		int from = Math.min(list.size(), (isEmpty(p.get("pageNum")) ? 0 : Integer.parseInt(p.get("pageNum")) - 1) * size);
		return new JSONObject().fluentPut("result", 0).fluentPut("error", "").fluentPut("pageData",
				new JSONObject().fluentPut("list", list.subList(from, Math.min(list.size(), from + size))).fluentPut("totalNum", list.size()));
	}

	private static JSONObject both(List<?> list, Map<String, String> p) {
		return page(list, p).fluentPut("data", list);
	}
}
