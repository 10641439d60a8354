/*
 * Stand-in for the course part of the tbkt_old server (http://api.service-hub.example/api):
 * /sync_resource (同步学 books and 名师讲 videos: lists, search, detail, praise, pushes), the resource
 * /collection endpoints and /question (问作业: questions, answers, photos, zan, accepting an answer).
 * Requests are the form (or multipart) field "request" {token, operateCmd, params:[{name, value}]};
 * the signed-in user is the one TbktPracticeEndpoints' /login.do bound to the token. Answers are
 * {"result":0|-1, "error", "data"} or with "pageData":{"list", "totalNum"}, as each call's parser
 * reads them. Resources, pushes and questions come from data/tbkt/courses/; praises, collections,
 * pushes, questions, answers and uploaded photos are kept in memory.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.TbktPracticeEndpoints.fail;
import static server.TbktPracticeEndpoints.find;
import static server.TbktPracticeEndpoints.isEmpty;
import static server.TbktPracticeEndpoints.ok;
import static server.TbktPracticeEndpoints.params;

public class TbktCoursesEndpoints {
	static final String HOST = "api.service-hub.example";

	/** The data (resources, pushes, questions); tests may change them. */
	public static JSONObject data;

	private static final List<JSONObject> collections = new ArrayList<JSONObject>();
	private static final Map<String, List<String>> praises = new HashMap<String, List<String>>();
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static int lastId;

	interface Api {
		JSONObject answer(Map<String, String> p, JSONObject user, List<byte[]> uploads);
	}

	static void register(StandInServer server) {
		data = JSON.parseObject(StandInServer.readData("tbkt/courses", "resources.json"));

		// 同步学 (pdf) and 名师讲 (video) resources
		api(server, "/sync_resource/getPageData.do", (p, u, f) -> page(sorted(resources(p, false), p), p, u));
		api(server, "/sync_resource/getFlv.do", (p, u, f) -> page(sorted(resources(p, true), p), p, u));
		api(server, "/sync_resource/search.do", (p, u, f) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : resources(new HashMap<String, String>(), Boolean.parseBoolean(p.getOrDefault("isFlv", "true"))))
				if (r.getString("name").contains(p.getOrDefault("name", "")))
					list.add(r);
			return both(list, p, u);
		});
		api(server, "/sync_resource/getById.do", (p, u, f) -> {
			JSONObject r = find(data.getJSONArray("resources"), "id", p.get("id"));
			if (r == null)
				return fail("资源不存在");
			r.put("browseNum", r.getIntValue("browseNum") + 1);
			JSONObject view = view(r, u);
			return ok(view).fluentPut("pageData", new JSONObject().fluentPut("list", new Object[] { view }).fluentPut("totalNum", 1));
		});
		api(server, "/sync_resource/setGoodComment.do", (p, u, f) -> {
			if (find(data.getJSONArray("resources"), "id", p.get("id")) == null)
				return fail("资源不存在");
			List<String> users = praises.computeIfAbsent(p.get("id"), k -> new ArrayList<String>());
			users.remove(u.getString("userId"));
			if ("1".equals(p.get("goodCommentNum")))
				users.add(u.getString("userId"));
			return ok("操作成功");
		});
		api(server, "/sync_resource/myPushes.do", (p, u, f) -> both(pushes(p, u, true), p, u));
		api(server, "/sync_resource/getPushes.do", (p, u, f) -> page(pushes(p, u, false), p, u));
		api(server, "/sync_resource/push.do", (p, u, f) -> {
			if (!"40".equals(u.getString("userType")))
				return fail("只有老师可以推送");
			if (find(data.getJSONArray("resources"), "id", p.get("otherId")) == null)
				return fail("资源不存在");
			JSONArray receivers = new JSONArray();
			for (String receiver : p.getOrDefault("receivers", "").split(";"))
				if (receiver.split(",").length > 1)
					receivers.add(receiver.split(",")[1]);
			if (receivers.isEmpty())
				return fail("请选择推送对象");
			data.getJSONArray("pushes").add(new JSONObject().fluentPut("otherId", p.get("otherId")).fluentPut("pusherId", u.get("userId"))
					.fluentPut("receivers", receivers).fluentPut("pushTime", System.currentTimeMillis()));
			return ok("推送成功");
		});

		// resource collections
		api(server, "/collection/getCollectionPageData.do", (p, u, f) -> page(collections(u, false), p, u));
		api(server, "/collection/getResourceCollectionPageData.do", (p, u, f) -> page(collections(u, false), p, u));
		api(server, "/collection/getFlvCollection.do", (p, u, f) -> page(collections(u, true), p, u));
		api(server, "/collection/addResourceCollection.do", (p, u, f) -> {
			if (find(data.getJSONArray("resources"), "id", p.get("otherId")) == null)
				return fail("资源不存在");
			if (collection(u, p.get("otherId")) != null)
				return fail("已收藏");
			collections.add(new JSONObject().fluentPut("id", "c" + (++lastId)).fluentPut("otherId", p.get("otherId"))
					.fluentPut("userId", u.get("userId")).fluentPut("createTime", System.currentTimeMillis()));
			return ok("收藏成功");
		});
		api(server, "/collection/deleteResourceCollectionById.do", (p, u, f) -> {
			JSONObject c = find(collections, "id", p.get("id"));
			if (c == null || !c.get("userId").equals(u.get("userId")))
				return fail("收藏不存在");
			collections.remove(c);
			return ok(find(data.getJSONArray("resources"), "id", c.getString("otherId")).get("name"));
		});

		// 问作业
		api(server, "/question/getQuestions.do", (p, u, f) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object o : data.getJSONArray("questions")) {
				JSONObject q = (JSONObject) o;
				int state = Integer.parseInt(p.getOrDefault("stateId", "1"));
				boolean solved = q.getString("bestAnswerId") != null;
				if ((state == 1 && !solved || state == 2 && solved || state == 3 && u.get("userId").equals(q.get("createUserId"))
						|| state == 4 && answered(q, u)) && matches(q, p, "gradeId") && matches(q, p, "courseId")
						&& q.getString("title").contains(p.getOrDefault("title", "")))
					list.add(0, question(q, u));
			}
			return page(list, p, u);
		});
		api(server, "/question/getQuestion.do", (p, u, f) -> {
			JSONObject q = find(data.getJSONArray("questions"), "id", p.get("id"));
			return q == null ? fail("问题不存在") : ok(question(q, u));
		});
		api(server, "/question/askQuestion.do", (p, u, f) -> {
			if (isEmpty(p.get("title")) || isEmpty(p.get("gradeId")) || isEmpty(p.get("courseId")))
				return fail("问题内容、年级和科目不能为空");
			JSONObject q = new JSONObject().fluentPut("id", "q-" + (++lastId)).fluentPut("title", p.get("title"))
					.fluentPut("content", p.get("content")).fluentPut("gradeId", p.get("gradeId")).fluentPut("courseId", p.get("courseId"))
					.fluentPut("createUserId", u.get("userId")).fluentPut("createTime", System.currentTimeMillis())
					.fluentPut("images", store(f)).fluentPut("answers", new JSONArray());
			data.getJSONArray("questions").add(q);
			return ok(q.get("id"));
		});
		api(server, "/question/getAnswers.do", (p, u, f) -> answers(p, u, false));
		api(server, "/question/getMyAnswers.do", (p, u, f) -> answers(p, u, true));
		api(server, "/question/answerQuestion.do", (p, u, f) -> {
			JSONObject q = find(data.getJSONArray("questions"), "id", p.get("questionId"));
			if (q == null)
				return fail("问题不存在");
			if (isEmpty(p.get("content")))
				return fail("回答内容不能为空");
			q.getJSONArray("answers").add(new JSONObject().fluentPut("id", "a-" + (++lastId)).fluentPut("content", p.get("content"))
					.fluentPut("createUserId", u.get("userId")).fluentPut("createTime", System.currentTimeMillis())
					.fluentPut("images", store(f)).fluentPut("zans", new JSONArray()));
			return ok("回答成功");
		});
		api(server, "/question/acceptAnswer.do", (p, u, f) -> {
			JSONObject q = questionOfAnswer(p.get("id"));
			if (q == null)
				return fail("回答不存在");
			if (!u.get("userId").equals(q.get("createUserId")))
				return fail("只有提问者可以采纳");
			q.put("bestAnswerId", p.get("id"));
			return ok("采纳成功");
		});
		api(server, "/question/zan.do", (p, u, f) -> {
			JSONObject q = questionOfAnswer(p.get("answerId"));
			if (q == null)
				return fail("回答不存在");
			JSONArray zans = find(q.getJSONArray("answers"), "id", p.get("answerId")).getJSONArray("zans");
			if (zans.remove(u.get("userId")))
				return ok("已取消赞");
			zans.add(u.get("userId"));
			return ok("点赞成功");
		});
		// the resources' files: a PDF of the book, a preview picture in the resource's colour
		server.route("res.service-hub.example", "/*", (request, reply) -> {
			JSONObject r;
			synchronized (TbktCoursesEndpoints.class) {
				r = find(data.getJSONArray("resources"), "id", request.path.replaceAll(".*/|\\..*", ""));
			}
			String url = "http://res.service-hub.example" + request.path;
			if (r != null && url.equals(r.getString("pdfPath")))
				reply.send(200, "application/pdf", pdf(r.getString("name")));
			else if (r != null && url.equals(r.getString("previewPath"))) {
				java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics g = image.getGraphics();
				g.setColor(new java.awt.Color(r.getString("id").hashCode() & 0xFFFFFF));
				g.fillRect(0, 0, 120, 100);
				java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
				javax.imageio.ImageIO.write(image, "png", png);
				reply.send(200, "image/png", png.toByteArray());
			} else
				reply.send(404, "text/plain", ("no file " + url).getBytes(StandardCharsets.UTF_8));
		});
		// the release that /version/checkVersion.do offers (TbktPracticeEndpoints.version)
		server.route(HOST, "/api/download/*", (request, reply) -> {
			JSONObject release = TbktPracticeEndpoints.version;
			if (("http://" + HOST + request.path).equals(release.getString("appUrl")))
				reply.send(200, "application/vnd.android.package-archive",
						("APK tbkt_old version " + release.getIntValue("appVer")).getBytes(StandardCharsets.UTF_8));
			else
				reply.send(404, "text/plain", "no release".getBytes(StandardCharsets.UTF_8));
		});
		server.route(HOST, "/api/files/*", (request, reply) -> {
			byte[] file;
			synchronized (TbktCoursesEndpoints.class) {
				file = files.get(request.path.substring("/api/files/".length()));
			}
			if (file == null)
				reply.send(404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
			else
				reply.send(200, "image/jpeg", file);
		});
	}

	private static void api(StandInServer server, String path, Api api) {
		server.route(HOST, "/api" + path, (request, reply) -> {
			List<byte[]> uploads = new ArrayList<byte[]>();
			String text = request.form.get("request");
			String type = request.header("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				text = multipart(request.body, type.substring(type.indexOf("boundary=") + 9), uploads);
			JSONObject answer;
			if (text == null)
				answer = fail("缺少参数request");
			else {
				JSONObject r = JSON.parseObject(text);
				Map<String, String> p = params(r);
				JSONObject user;
				synchronized (TbktPracticeEndpoints.class) {
					user = TbktPracticeEndpoints.sessions.get(r.getString("token"));
				}
				synchronized (TbktCoursesEndpoints.class) {
					try {
						answer = user == null ? fail("用户未登录") : api.answer(p, user, uploads);
					} catch (RuntimeException e) {
						answer = fail("参数错误：" + e);
					}
				}
			}
			reply.json(JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect));
		});
	}

	/** The "request" field of a multipart body; the file parts go to uploads. */
	private static String multipart(byte[] body, String boundary, List<byte[]> uploads) {
		String text = new String(body, StandardCharsets.ISO_8859_1), request = null;
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String head = part.substring(0, split), value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			if (head.contains("filename="))
				uploads.add(value.getBytes(StandardCharsets.ISO_8859_1));
			else if (head.contains("name=\"request\""))
				request = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		}
		return request;
	}

	private static JSONArray store(List<byte[]> uploads) {
		JSONArray urls = new JSONArray();
		for (byte[] upload : uploads) {
			String name = "f" + (++lastId) + ".jpg";
			files.put(name, upload);
			urls.add("http://" + HOST + "/api/files/" + name);
		}
		return urls;
	}

	/** A one-page PDF showing the book's name in STSong-Light, the standard Chinese font readers supply (not embedded). */
	private static byte[] pdf(String name) {
		StringBuilder text = new StringBuilder();
		for (char c : name.toCharArray())
			text.append(String.format("%04X", (int) c));
		String content = "BT /F1 24 Tf 60 760 Td <" + text + "> Tj ET";
		String[] objects = { "<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
				"<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 5 0 R>>>>/Contents 4 0 R>>",
				"<</Length " + content.length() + ">>\nstream\n" + content + "\nendstream",
				"<</Type/Font/Subtype/Type0/BaseFont/STSong-Light/Encoding/UniGB-UCS2-H/DescendantFonts[6 0 R]>>",
				"<</Type/Font/Subtype/CIDFontType0/BaseFont/STSong-Light/CIDSystemInfo<</Registry(Adobe)/Ordering(GB1)/Supplement 2>>"
						+ "/FontDescriptor 7 0 R/W[1 95 500]>>",
				"<</Type/FontDescriptor/FontName/STSong-Light/Flags 6/FontBBox[-25 -254 1000 880]/ItalicAngle 0/Ascent 880/Descent -120"
						+ "/CapHeight 880/StemV 93>>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 8\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<</Size 8/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}

	private static List<JSONObject> resources(Map<String, String> p, boolean flv) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : data.getJSONArray("resources")) {
			JSONObject r = (JSONObject) o;
			if (r.getBooleanValue("isFlv") == flv && matches(r, p, "gradeId") && matches(r, p, "courseId")
					&& matches(r, p, "publishId") && matches(r, p, "publishName"))
				list.add(r);
		}
		return list;
	}

	private static List<JSONObject> sorted(List<JSONObject> list, Map<String, String> p) {
		if (!isEmpty(p.get("sortBy")))
			list.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue(p.get("sortBy"))).reversed());
		return list;
	}

	/** Pushes a teacher made (mine) or pushes to a student, newest first, as resources with push time and pusher; videos unless isFlv=false. */
	private static List<JSONObject> pushes(Map<String, String> p, JSONObject u, boolean mine) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : data.getJSONArray("pushes")) {
			JSONObject push = (JSONObject) o;
			JSONObject r = find(data.getJSONArray("resources"), "id", push.getString("otherId"));
			if ((mine ? push.get("pusherId").equals(u.get("userId")) : push.getJSONArray("receivers").contains(u.get("userId")))
					&& r.getBooleanValue("isFlv") == Boolean.parseBoolean(p.getOrDefault("isFlv", "true")))
				list.add(0, new JSONObject(new HashMap<String, Object>(r)).fluentPut("pushTime", push.get("pushTime"))
						.fluentPut("pusherName", userName(push.getString("pusherId"))).fluentPut("teacherCourseName", r.get("courseName")));
		}
		return list;
	}

	private static JSONObject view(JSONObject r, JSONObject u) {
		List<String> users = praises.getOrDefault(r.getString("id"), new ArrayList<String>());
		return new JSONObject(new HashMap<String, Object>(r)).fluentPut("goodCommentNum", r.getIntValue("goodCommentNum") + users.size())
				.fluentPut("hasGoodComment", users.contains(u.getString("userId"))).fluentPut("hasCollection", collection(u, r.getString("id")) != null);
	}

	private static List<JSONObject> collections(JSONObject u, boolean flv) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : collections) {
			JSONObject r = find(data.getJSONArray("resources"), "id", c.getString("otherId"));
			if (c.get("userId").equals(u.get("userId")) && r.getBooleanValue("isFlv") == flv)
				list.add(0, new JSONObject().fluentPut("id", c.get("id")).fluentPut("otherId", r.get("id")).fluentPut("resourceName", r.get("name"))
						.fluentPut("createTime", c.get("createTime")).fluentPut("resourceCreateUserName", r.get("createUserName"))
						.fluentPut("previewPath", r.get("previewPath")).fluentPut("resourceTypeName", r.get("resourceTypeName"))
						.fluentPut("teacherCourseName", r.get("courseName")).fluentPut("resourceBrowseNum", r.getString("browseNum")));
		}
		return list;
	}

	private static JSONObject collection(JSONObject u, String otherId) {
		for (JSONObject c : collections)
			if (c.get("userId").equals(u.get("userId")) && c.get("otherId").equals(otherId))
				return c;
		return null;
	}

	private static JSONObject question(JSONObject q, JSONObject u) {
		JSONObject best = find(q.getJSONArray("answers"), "id", q.getString("bestAnswerId"));
		return new JSONObject().fluentPut("id", q.get("id")).fluentPut("title", q.get("title")).fluentPut("content", q.get("content"))
				.fluentPut("createUserName", userName(q.getString("createUserId"))).fluentPut("createTime", q.get("createTime"))
				.fluentPut("commentNum", q.getJSONArray("answers").size()).fluentPut("images", q.get("images"))
				.fluentPut("bestAnswer", best == null ? null : answer(best, u));
	}

	private static JSONObject answer(JSONObject a, JSONObject u) {
		return new JSONObject().fluentPut("id", a.get("id")).fluentPut("content", a.get("content")).fluentPut("createTime", a.get("createTime"))
				.fluentPut("createUserName", userName(a.getString("createUserId"))).fluentPut("images", a.get("images"))
				.fluentPut("zanNum", a.getJSONArray("zans").size()).fluentPut("hasZaned", a.getJSONArray("zans").contains(u.get("userId")));
	}

	private static JSONObject answers(Map<String, String> p, JSONObject u, boolean mine) {
		JSONObject q = find(data.getJSONArray("questions"), "id", p.get("questionId"));
		if (q == null)
			return fail("问题不存在");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : q.getJSONArray("answers"))
			if (!mine || u.get("userId").equals(((JSONObject) o).get("createUserId")))
				list.add(answer((JSONObject) o, u));
		return page(list, p, u);
	}

	private static boolean answered(JSONObject q, JSONObject u) {
		for (Object o : q.getJSONArray("answers"))
			if (u.get("userId").equals(((JSONObject) o).get("createUserId")))
				return true;
		return false;
	}

	private static JSONObject questionOfAnswer(String answerId) {
		for (Object o : data.getJSONArray("questions"))
			if (find(((JSONObject) o).getJSONArray("answers"), "id", answerId) != null)
				return (JSONObject) o;
		return null;
	}

	private static String userName(String userId) {
		JSONObject user = find(TbktPracticeEndpoints.users.getJSONArray("users"), "userId", userId);
		return user == null ? "" : user.getString("name");
	}

	private static boolean matches(JSONObject item, Map<String, String> p, String key) {
		return isEmpty(p.get(key)) || p.get(key).equals(item.getString(key));
	}

	/** One page (pageNum, pageSize) of the list, resources shown as the user sees them. */
	private static JSONObject page(List<JSONObject> list, Map<String, String> p, JSONObject u) {
		JSONObject page = TbktPracticeEndpoints.page(list, p);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object row : (List<?>) page.getJSONObject("pageData").get("list"))
			rows.add(((JSONObject) row).containsKey("isFlv") ? view((JSONObject) row, u) : (JSONObject) row);
		page.getJSONObject("pageData").put("list", rows);
		return page;
	}

	/** A page that list parsers read too ("data" holds the same rows). */
	private static JSONObject both(List<JSONObject> list, Map<String, String> p, JSONObject u) {
		JSONObject page = page(list, p, u);
		return page.fluentPut("data", page.getJSONObject("pageData").get("list"));
	}
}
