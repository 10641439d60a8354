/*
 * Stand-in for the school portal's app endpoints that the shell (com.selritia.renrentong) calls:
 * the version check, the server clock and the live address, in the {"status":200,"data":{…}}
 * envelope (or {"status":400,"error":"…"}) that BaseAction reads. Data: data/shell/. The time is
 * the server machine's own clock (java.time), not a clock the app's runtime may replace.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.Instant;

public class ShellEndpoints {
	static final String HOST = "app.school-portal.example";

	/** The newest release (versionCode, nowVersion, url) and the live stream (url); tests may change them. */
	public static JSONObject version, live;

	static void register(StandInServer server) {
		version = JSON.parseObject(StandInServer.readData("shell", "version.json"));
		live = JSON.parseObject(StandInServer.readData("shell", "live.json"));

		server.route(HOST, "/rrt/versionUpdate", (request, reply) -> {
			if (get(request, reply))
				ok(reply, new JSONObject().fluentPut("versionCode", version.getIntValue("versionCode"))
						.fluentPut("nowVersion", version.getString("nowVersion")).fluentPut("url", version.getString("url")));
		});
		server.route(HOST, "/rrt/getSystemTime", (request, reply) -> {
			if (get(request, reply))
				ok(reply, new JSONObject().fluentPut("time", Instant.now().toEpochMilli()));
		});
		server.route(HOST, "/rrt-app/get-live", (request, reply) -> {
			if (get(request, reply))
				ok(reply, new JSONObject().fluentPut("url", live.getString("url")));
		});
	}

	private static boolean get(StandInServer.Request request, StandInServer.Reply reply) throws IOException {
		if ("GET".equals(request.method))
			return true;
		reply.json(new JSONObject().fluentPut("status", 400).fluentPut("error", "不支持的请求方式：" + request.method).toJSONString());
		return false;
	}

	private static void ok(StandInServer.Reply reply, JSONObject data) throws IOException {
		reply.json(new JSONObject().fluentPut("status", 200).fluentPut("data", data).toJSONString());
	}
}
