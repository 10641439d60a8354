/*
 * Stand-in for the chat part's two servers (org.zenbenia.myqq): the school platform's login and
 * action endpoints (login.ashx, action.ashx with CMD 10001/20006/20001, answered as
 * {"CMD","ResultState","Name",...}) and the message server (sendMessage.do, sendImage.do,
 * sendVoice.do, getMessage.do, getSystemTime.do, uploaded files), answered as
 * {"status","data"|"message"}. Users, classes and seeded messages: data/myqq/.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class MyqqEndpoints {
	static final String AUTH = "203.0.113.10", MESSAGE = "192.168.9.18:10000";

	/** The platform's key, users and classes, the session cookie's user, messages and uploaded files by id; tests may read them. */
	public static JSONObject data;
	public static final Map<String, JSONObject> sessions = new ConcurrentHashMap<String, JSONObject>();
	public static final Map<String, JSONObject> messages = new ConcurrentHashMap<String, JSONObject>();
	public static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	static final AtomicInteger ids = new AtomicInteger(100);
	/** How far the message server's clock runs ahead of this machine's, in ms; tests may set it. */
	public static long clockSkew;

	static void register(StandInServer server) {
		data = JSON.parseObject(StandInServer.readData("myqq", "users.json"));
		for (Object message : JSON.parseArray(StandInServer.readData("myqq", "messages.json")))
			messages.put(((JSONObject) message).getString("id"), (JSONObject) message);

		server.route(AUTH, "/jxpt/mobile/login.ashx", (request, reply) -> {
			JSONObject command = command(request);
			JSONObject user = null;
			for (Object o : data.getJSONArray("users"))
				if (((JSONObject) o).getString("Account").equals(command.getString("Account"))
						&& ((JSONObject) o).getString("Password").equals(command.getString("Password")))
					user = (JSONObject) o;
			if (command.getIntValue("CMD") != 10001 || user == null) {
				auth(reply, command, 0, new JSONObject().fluentPut("Name", "帐号或密码错误"));
				return;
			}
			String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			sessions.put(key, user);
			request.exchange.getResponseHeaders().add("Set-Cookie", "SessionId=" + key + "; Path=/");
			auth(reply, command, 1, new JSONObject().fluentPut("Name", user.getString("Name")).fluentPut("PlatformKey", data.getString("PlatformKey")));
		});
		server.route(AUTH, "/jxpt/mobile/action.ashx", (request, reply) -> {
			JSONObject command = command(request);
			String cookie = request.header("Cookie");
			JSONObject self = cookie == null ? null : sessions.get(cookie.replaceAll(".*SessionId=([^;]*).*", "$1"));
			if (self == null) {
				auth(reply, command, 0, new JSONObject().fluentPut("Name", "未登录或登录已过期"));
			} else if (command.getIntValue("CMD") == 20006) {
				JSONObject user = command.getLongValue("UserId") == 0 ? self : user(command.getString("UserId"));
				if (user == null) {
					auth(reply, command, 0, new JSONObject().fluentPut("Name", "用户不存在"));
					return;
				}
				JSONArray classes = new JSONArray();
				for (Object o : data.getJSONArray("classes"))
					if (user.getJSONArray("ClassIds").contains(((JSONObject) o).getString("ClassId")))
						classes.add(o);
				auth(reply, command, 1, userJson(user, "UserFace").fluentPut("ClassList", classes));
			} else if (command.getIntValue("CMD") == 20001) {
				// Users of the asked types sharing a class with the current one (or the asked class), paged.
				List<String> types = Arrays.asList(command.getString("UserType").split(","));
				String classId = command.getString("ClassId");
				JSONArray list = new JSONArray();
				for (Object o : data.getJSONArray("users")) {
					JSONObject user = (JSONObject) o;
					boolean shared = false;
					for (Object c : user.getJSONArray("ClassIds"))
						shared |= "0".equals(classId) ? self.getJSONArray("ClassIds").contains(c) : classId.equals(c);
					if (shared && types.contains(user.getString("UserType")))
						list.add(userJson(user, "ImageUrl"));
				}
				int size = command.getIntValue("PageSize"), from = (int) Math.min(list.size(), (command.getIntValue("PageIndex") - 1L) * size);
				auth(reply, command, 1, new JSONObject().fluentPut("Name", "").fluentPut("Total", list.size())
						.fluentPut("List", list.subList(from, (int) Math.min(list.size(), (long) from + size))));
			} else {
				auth(reply, command, 0, new JSONObject().fluentPut("Name", "未知的命令"));
			}
		});

		server.route(AUTH, "/jxpt/face/*", (request, reply) -> {
			// A head picture: one solid colour per user, as a PNG.
			JSONObject user = user(request.path.replaceAll(".*/|\\.png$", ""));
			if (user == null) {
				reply.send(404, "text/plain", "没有这个头像".getBytes(StandardCharsets.UTF_8));
				return;
			}
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = image.createGraphics();
			graphics.setColor(new Color(user.getString("Name").hashCode() & 0x7f7f7f));
			graphics.fillRect(0, 0, 48, 48);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			reply.send(200, "image/png", png.toByteArray());
		});
		server.route(MESSAGE, "/api/message/getSystemTime.do", (request, reply) ->
				ok(reply, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + clockSkew))));
		server.route(MESSAGE, "/api/message/getMessage.do", (request, reply) -> {
			JSONObject message = request.param("id") == null ? null : messages.get(request.param("id"));
			if (message == null) {
				fail(reply, 404, "消息不存在");
				return;
			}
			JSONObject extras = new JSONObject().fluentPut("msgId", message.getString("id"))
					.fluentPut("sendUserId", message.getString("sendUserId")).fluentPut("sendTime", message.getString("sendTime"));
			extras.putAll(message.getJSONObject("extras"));
			ok(reply, new JSONObject().fluentPut("content", message.getString("content")).fluentPut("extras", extras));
		});
		server.route(MESSAGE, "/api/message/sendMessage.do", (request, reply) -> send(request, reply, null));
		server.route(MESSAGE, "/api/message/sendImage.do", (request, reply) -> send(request, reply, "#msg_image:"));
		server.route(MESSAGE, "/api/message/sendVoice.do", (request, reply) -> send(request, reply, "#msg_voice:"));
		server.route(MESSAGE, "/api/message/file/*", (request, reply) -> {
			byte[] file = files.get(request.path.substring("/api/message/file/".length()));
			if (file == null)
				reply.send(404, "text/plain", "没有这个文件".getBytes(StandardCharsets.UTF_8));
			else
				reply.send(200, "application/octet-stream", file);
		});
	}

	/** Stores one message per receiver; text answers {id,time}, a file answers {time,contents:[{id,content}]}. */
	private static void send(StandInServer.Request request, StandInServer.Reply reply, String prefix) throws IOException {
		Map<String, String> form = request.form;
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		if (prefix != null)
			form = multipart(request, parts);
		for (String name : new String[]{"sendUserId", "receiverType", "receiverValue", prefix == null ? "content" : "file"})
			if (!form.containsKey(name) && !parts.containsKey(name) || "".equals(form.get(name))) {
				fail(reply, 400, "缺少参数：" + name);
				return;
			}
		if (!"POST".equals(request.method) || !Arrays.asList("ALIAS", "TAG").contains(form.get("receiverType"))) {
			fail(reply, 400, "请求不正确");
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + clockSkew));
		String content = form.get("content");
		if (prefix != null) {
			String name = ids.incrementAndGet() + (prefix.equals("#msg_image:") ? ".jpg" : ".amr");
			files.put(name, parts.get("file"));
			content = prefix + "http://" + MESSAGE + "/api/message/file/" + name;
		}
		JSONObject extras = new JSONObject();
		if (form.get("extraKey") != null) {
			String[] keys = form.get("extraKey").split(","), values = form.get("extraValue").split(",");
			for (int i = 0; i < keys.length; i++)
				extras.put(keys[i], values[i]);
		}
		JSONArray contents = new JSONArray();
		for (String receiverValue : form.get("receiverValue").split(",")) {
			String id = String.valueOf(ids.incrementAndGet());
			messages.put(id, new JSONObject().fluentPut("id", id).fluentPut("sendUserId", form.get("sendUserId"))
					.fluentPut("sendUserName", form.get("sendUserName")).fluentPut("title", form.get("title"))
					.fluentPut("receiverType", form.get("receiverType")).fluentPut("receiverValue", receiverValue)
					.fluentPut("content", content).fluentPut("sendTime", time).fluentPut("extras", extras));
			contents.add(new JSONObject().fluentPut("id", id).fluentPut("content", content));
		}
		ok(reply, prefix == null ? new JSONObject().fluentPut("id", contents.getJSONObject(0).getString("id")).fluentPut("time", time)
				: new JSONObject().fluentPut("time", time).fluentPut("contents", contents));
	}

	/** The text fields of a multipart/form-data body; file parts go to files by name. */
	private static Map<String, String> multipart(StandInServer.Request request, Map<String, byte[]> files) {
		Map<String, String> fields = new HashMap<String, String>();
		String type = request.header("Content-Type");
		if (type == null || !type.contains("boundary="))
			return fields;
		String body = new String(request.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + type.replaceAll(".*boundary=\"?([^\";]*)\"?.*", "$1"))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String headers = part.substring(0, split), value = part.substring(split + 4, part.length() - 2);
			String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename="))
				files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			else
				fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static JSONObject command(StandInServer.Request request) {
		String text = request.param("request");
		return text == null ? new JSONObject() : JSON.parseObject(text);
	}

	private static JSONObject user(String id) {
		for (Object o : data.getJSONArray("users"))
			if (((JSONObject) o).getString("UserId").equals(id))
				return (JSONObject) o;
		return null;
	}

	private static JSONObject userJson(JSONObject user, String faceKey) {
		return new JSONObject().fluentPut("UserId", user.getString("UserId")).fluentPut("Name", user.getString("Name"))
				.fluentPut(faceKey, "http://" + AUTH + "/jxpt/face/" + user.getString("UserId") + ".png")
				.fluentPut("UserType", user.getIntValue("UserType")).fluentPut("PositionName", user.getString("PositionName"));
	}

	private static void auth(StandInServer.Reply reply, JSONObject command, int state, JSONObject answer) throws IOException {
		reply.json(answer.fluentPut("CMD", command.getIntValue("CMD")).fluentPut("ResultState", state).toJSONString());
	}

	private static void ok(StandInServer.Reply reply, Object data) throws IOException {
		reply.json(new JSONObject().fluentPut("status", 200).fluentPut("data", data).toJSONString());
	}

	private static void fail(StandInServer.Reply reply, int status, String message) throws IOException {
		reply.json(new JSONObject().fluentPut("status", status).fluentPut("message", message).toJSONString());
	}
}
