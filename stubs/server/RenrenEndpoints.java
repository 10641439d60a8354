/*
 * Stand-in for the servers the renren part (cn.mellerex.renren) calls: the education portal's
 * bulletin/news lists and details, schools by area and school data, the 3D school search, the
 * course and video lists, the exam list and score search, the home menu (main-ad.json) and the
 * accounts (/rrt/ua/*, sign-in a plain stand-in). Answers are computed from the request and the
 * data in data/renren/, in the reply shape each parser of the part reads.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RenrenEndpoints {
	static final String UA = "/eip-rrt-openapi-server/rest/rrt/ua/";
	static final String COURSE = "/eip-platform-openapi-server/rest/course/";
	static final String USER = "/eip-platform-openapi-server/rest/user/";

	/** The accounts as registered and changed so far; tests may read them. */
	public static JSONArray accounts;
	static JSONObject news, exams;
	static JSONArray schools, courses, videos;

	static void register(StandInServer server) {
		news = JSON.parseObject(StandInServer.readData("renren", "news.json"));
		exams = JSON.parseObject(StandInServer.readData("renren", "exams.json"));
		schools = JSON.parseArray(StandInServer.readData("renren", "schools.json"));
		courses = JSON.parseArray(StandInServer.readData("renren", "courses.json"));
		videos = JSON.parseArray(StandInServer.readData("renren", "videos.json"));
		accounts = JSON.parseArray(StandInServer.readData("renren", "accounts.json"));
		final String menu = StandInServer.readData("renren", "main-ad.json");

		// news centre (read as GBK by the part)
		for (String host : new String[] { "www.edu-portal.example", "www.bulletin.example" }) {
			server.route(host, "/int/getList.do", (request, reply) -> newsList(reply, news.getJSONArray("bulletin"), request));
			server.route(host, "/int/getData.do", (request, reply) -> newsDetail(reply, request.param("newsId")));
		}
		for (String host : new String[] { "203.0.113.10", "203.0.113.30" }) {
			server.route(host, "/gzdx/getNewsList.do", (request, reply) -> newsList(reply, news.getJSONArray("news"), request));
			server.route(host, "/gzdx/getData.do", (request, reply) -> newsDetail(reply, request.param("newsId")));
			server.route(host, "/gzdx/getList.do", (request, reply) -> {
				String schoolId = request.param("schoolId");
				JSONArray list = new JSONArray();
				for (Object o : news.getJSONArray("school"))
					if (schoolId == null || schoolId.equals(((JSONObject) o).getString("schoolId")))
						list.add(o);
				newsList(reply, list, request);
			});
		}

		// schools
		for (String host : new String[] { "203.0.113.10", "203.0.113.20" }) {
			server.route(host, USER + "get_school_by_area", (request, reply) -> {
				JSONArray list = new JSONArray();
				for (Object o : schools)
					if (((JSONObject) o).getString("area_code").equals(request.param("area_code")))
						list.add(new JSONObject().fluentPut("school_id", ((JSONObject) o).get("school_id"))
								.fluentPut("school_name", ((JSONObject) o).get("school_name")).fluentPut("caller", "rrtMoblie"));
				reply.json(ok().fluentPut("result_list", list).toJSONString());
			});
			server.route(host, USER + "get_school_data_ext", (request, reply) -> {
				JSONObject school = find(schools, "school_id", request.param("school_id"));
				reply.json(school == null ? fail("-1", "学校不存在") : ok().fluentPut("school_data_ext", new JSONObject()
						.fluentPut("news_id", school.get("news_id")).fluentPut("videos_id", school.get("videos_id"))
						.fluentPut("school_name", school.get("school_name"))).toJSONString());
			});
		}
		// 3D school search: conditions as repeated fLevel[]/fType[]/fxz[]/fArea[]; results keyed "1", "2", …
		server.route("search.schoolmap.example", "/getDt.do", (request, reply) -> {
			List<String[]> conditions = new ArrayList<String[]>();
			String query = request.exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				String[] kv = URLDecoder.decode(pair, "UTF-8").split("=", 2);
				if (kv.length == 2 && kv[0].endsWith("[]"))
					conditions.add(new String[] { kv[0].substring(0, kv[0].length() - 2), kv[1] });
			}
			JSONObject result = new JSONObject(true);
			for (Object o : schools) {
				JSONObject school = (JSONObject) o;
				if (matches(school, conditions, "fLevel", "lev") && matches(school, conditions, "fType", "type")
						&& matches(school, conditions, "fxz", "property") && matches(school, conditions, "fArea", "area_id"))
					result.put(String.valueOf(result.size() + 1), new JSONObject().fluentPut("id", school.get("school_id"))
							.fluentPut("name", school.get("school_name")).fluentPut("area", school.get("area"))
							.fluentPut("property", school.get("property")).fluentPut("type", school.get("type"))
							.fluentPut("lev", school.get("lev")).fluentPut("xpoint", school.get("xpoint"))
							.fluentPut("ypoint", school.get("ypoint")).fluentPut("web", "").fluentPut("host", ""));
			}
			reply.json(result.toJSONString());
		});

		// courses
		server.route("203.0.113.10", COURSE + "list_course", (request, reply) -> {
			String key = request.param("key_word");
			JSONArray list = new JSONArray();
			for (Object o : courses)
				if (key != null && !key.isEmpty() && (((JSONObject) o).getString("course_name").contains(key)
						|| ((JSONObject) o).getString("subject_name").contains(key)))
					list.add(o);
			reply.json(ok().fluentPut("result_list", page(list, request, "page_num", "page_size")).toJSONString());
		});
		server.route("203.0.113.10", COURSE + "list_course/v2", (request, reply) -> {
			JSONArray list = new JSONArray();
			for (Object o : courses)
				if (((JSONObject) o).getString("info_type_id").equals(request.param("info_type_id")))
					list.add(o);
			reply.json(ok().fluentPut("result_list", page(list, request, "page_num", "page_size")).toJSONString());
		});
		server.route("203.0.113.10", COURSE + "list_recommend_course", (request, reply) -> {
			JSONArray list = new JSONArray();
			for (Object o : courses)
				if (((JSONObject) o).getBooleanValue("recommend"))
					list.add(o);
			reply.json(ok().fluentPut("result_list", page(list, request, "page_num", "page_size")).toJSONString());
		});
		server.route("203.0.113.10", COURSE + "get_course", (request, reply) -> {
			JSONObject course = find(courses, "id", request.param("course_id"));
			reply.json(course == null ? fail("-1", "课程不存在") : ok().fluentPut("course", course).toJSONString());
		});
		for (String host : new String[] { "video.example", "media.example" })
			server.route(host, "/res/video.do", (request, reply) -> {
				if (!"getVideoList".equals(request.param("action"))) {
					reply.json(fail("-1", "未知操作"));
					return;
				}
				JSONArray list = new JSONArray();
				for (Object o : videos)
					if (((JSONObject) o).getString("categoryId").equals(request.param("categoryId")))
						list.add(o);
				boolean camel = request.param("pageNum") != null;
				reply.json(new JSONObject().fluentPut("videoList",
						page(list, request, camel ? "pageNum" : "page_num", camel ? "pageSize" : "page_size")).toJSONString());
			});

		// exams and scores: signed with hashcode = MD5(caller + secret + timestamp), upper case
		server.route("app.edu-portal.example", "/RrtExamInfoApi/getExamInfo.do", (request, reply) -> {
			if (signed(request, reply))
				reply.json(new JSONObject().fluentPut("status", 200).fluentPut("data", exams.getJSONArray("exams")).toJSONString());
		});
		server.route("app.edu-portal.example", "/RrtScoreApi/search.do", (request, reply) -> {
			if (!signed(request, reply))
				return;
			JSONObject byNumber = exams.getJSONObject("scores").getJSONObject(String.valueOf(request.param("examId")));
			if (byNumber == null) {
				reply.json(new JSONObject().fluentPut("status", 404).fluentPut("error", "考试项目不存在").toJSONString());
				return;
			}
			JSONArray scores = byNumber.getJSONArray(request.param("examno"));
			reply.json(new JSONObject().fluentPut("status", 200).fluentPut("data", new JSONObject()
					.fluentPut("scores", scores == null ? new JSONArray() : scores)
					.fluentPut("radarHtml", scores == null ? "" : "http://app.edu-portal.example/rrt/html/radar.html?examId="
							+ request.param("examId") + "&examno=" + request.param("examno"))).toJSONString());
		});
		server.route("app.edu-portal.example", "/rrt/html/radar.html", (request, reply) -> {
			StringBuilder html = new StringBuilder("<html><body><table>");
			JSONObject byNumber = exams.getJSONObject("scores").getJSONObject(String.valueOf(request.param("examId")));
			JSONArray scores = byNumber == null ? null : byNumber.getJSONArray(request.param("examno"));
			for (Object o : scores == null ? new JSONArray() : scores)
				html.append("<tr><td>").append(((JSONObject) o).getString("courseName")).append("</td><td>")
						.append(((JSONObject) o).getString("totalScore")).append("</td></tr>");
			reply.send(200, "text/html;charset=UTF-8", html.append("</table></body></html>").toString().getBytes("UTF-8"));
		});
		server.route("app.edu-portal.example", "/rrt/html/json/main-ad.json", (request, reply) -> reply.json(menu));

		// accounts
		for (String host : new String[] { "203.0.113.10:8080", "203.0.113.20:8080" }) {
			server.route(host, UA + "login", (request, reply) -> {
				JSONObject account = find(accounts, "user_account", request.param("user_account"));
				if (account == null)
					reply.json(fail("-204", "用户不存在"));
				else if (!account.getString("password").equals(request.param("password")))
					reply.json(fail("-206", "密码错误"));
				else if (!account.getBooleanValue("active"))
					reply.json(new JSONObject().fluentPut("ret_code", "1").fluentPut("result", "账号未激活，请登录注册邮箱激活").toJSONString());
				else
					reply.json(ok().toJSONString());
			});
			server.route(host, UA + "register", (request, reply) -> {
				JSONObject account = find(accounts, "user_account", request.param("user_account"));
				if (account != null) {
					reply.json(account.getBooleanValue("active") ? fail("-1", "账号已存在") : fail("100", "账号未激活"));
					return;
				}
				account = new JSONObject().fluentPut("active", true);
				for (String field : new String[] { "user_account", "password", "nick_name", "user_name", "mobile_phone", "qq" })
					account.put(field, request.param(field));
				accounts.add(account);
				reply.json(ok().toJSONString());
			});
			server.route(host, UA + "re_activemail", (request, reply) ->
					reply.json(find(accounts, "user_account", request.param("user_account")) == null ? fail("-204", "用户不存在") : ok().toJSONString()));
			server.route(host, UA + "apply_resetpasswd", (request, reply) -> {
				JSONObject account = find(accounts, "user_account", request.param("user_account"));
				if (account != null)
					account.put("password", request.param("new_password"));
				reply.json(account == null ? fail("-204", "用户不存在") : ok().toJSONString());
			});
			server.route(host, UA + "modify_passwd", (request, reply) -> {
				JSONObject account = find(accounts, "user_account", request.param("user_account"));
				if (account == null || !account.getString("password").equals(request.param("password"))) {
					reply.json(account == null ? fail("-204", "用户不存在") : fail("-206", "密码错误"));
					return;
				}
				account.put("password", request.param("new_password"));
				reply.json(ok().toJSONString());
			});
			server.route(host, UA + "account_info", (request, reply) -> {
				JSONObject account = find(accounts, "user_account", request.param("user_account"));
				if (account == null) {
					reply.json(fail("-204", "用户不存在"));
					return;
				}
				JSONObject result = (JSONObject) account.clone();
				result.remove("password");
				result.remove("active");
				reply.json(ok().fluentPut("result", result).toJSONString());
			});
			server.route(host, UA + "modify_account", (request, reply) -> {
				JSONObject account = find(accounts, "user_account", request.param("user_account"));
				if (account != null)
					for (String field : new String[] { "nick_name", "user_name", "mobile_phone", "qq" })
						account.put(field, request.param(field));
				reply.json(account == null ? fail("-204", "用户不存在") : ok().toJSONString());
			});
		}
	}

	/** One page of a news list as {"list":[…],"total":n}, in GBK like the portal. */
	static void newsList(StandInServer.Reply reply, JSONArray all, StandInServer.Request request) throws IOException {
		JSONArray list = new JSONArray();
		for (Object o : page(all, request, "pageNum", "pageSize")) {
			JSONObject n = (JSONObject) o;
			list.add(new JSONObject(true).fluentPut("newsID", n.get("newsID")).fluentPut("title", n.get("title"))
					.fluentPut("postdate", n.get("postdate")).fluentPut("link", n.get("url")));
		}
		gbk(reply, 200, new JSONObject(true).fluentPut("total", all.size()).fluentPut("list", list).toJSONString());
	}

	static void newsDetail(StandInServer.Reply reply, String newsId) throws IOException {
		for (String kind : new String[] { "bulletin", "news", "school" }) {
			JSONObject n = find(news.getJSONArray(kind), "newsID", newsId);
			if (n != null) {
				gbk(reply, 200, new JSONObject(true).fluentPut("title", n.get("title")).fluentPut("author", n.get("author"))
						.fluentPut("createdate", n.get("postdate")).fluentPut("url", n.get("url"))
						.fluentPut("content", n.get("content")).toJSONString());
				return;
			}
		}
		gbk(reply, 404, "没有该信息");
	}

	static void gbk(StandInServer.Reply reply, int status, String text) throws IOException {
		reply.send(status, (status == 200 ? "application/json" : "text/plain") + ";charset=GBK", text.getBytes(Charset.forName("GBK")));
	}

	/** Items of page number (1-based) and size as asked; all items when the request names no page. */
	static JSONArray page(JSONArray all, StandInServer.Request request, String numberParam, String sizeParam) {
		int number = number(request.param(numberParam), 1), size = number(request.param(sizeParam), all.size());
		JSONArray page = new JSONArray();
		for (int i = (number - 1) * size; i >= 0 && i < all.size() && i < number * size; i++)
			page.add(all.get(i));
		return page;
	}

	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static boolean matches(JSONObject school, List<String[]> conditions, String name, String field) {
		boolean asked = false;
		for (String[] c : conditions)
			if (c[0].equals(name)) {
				if (c[1].equals(school.getString(field)))
					return true;
				asked = true;
			}
		return !asked;
	}

	static JSONObject find(JSONArray list, String field, String value) {
		for (Object o : list)
			if (value != null && value.equals(((JSONObject) o).getString(field)))
				return (JSONObject) o;
		return null;
	}

	static boolean signed(StandInServer.Request request, StandInServer.Reply reply) throws IOException {
		String secret = exams.getJSONObject("callers").getString(String.valueOf(request.param("caller")));
		String timestamp = request.param("timestamp");
		if (secret != null && timestamp != null && md5(request.param("caller") + secret + timestamp).equals(request.param("hashcode")))
			return true;
		reply.json(new JSONObject().fluentPut("status", 401).fluentPut("error", "签名校验失败").toJSONString());
		return false;
	}

	static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString().toUpperCase(Locale.US);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject ok() {
		return new JSONObject().fluentPut("ret_code", "0").fluentPut("ret_msg", "成功");
	}

	static String fail(String code, String message) {
		return new JSONObject().fluentPut("ret_code", code).fluentPut("ret_msg", message).toJSONString();
	}
}
