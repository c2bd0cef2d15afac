package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the SDK's server and the game's goods server, on loopback only. Every answer is
 * computed from the requests it got and from data.txt (provinces, schools, games).
 * Run: StandInServer [port [data file]]
 */
public class StandInServer implements HttpHandler {
	private final Map<String, String> provinces = new LinkedHashMap<>();
	private final List<String[]> schools = new ArrayList<>();
	private final JSONArray games = new JSONArray();
	private final Map<String, String> passwords = new HashMap<>();
	private final List<String> accounts = new ArrayList<>();
	private final Map<String, Integer> imsiUsers = new HashMap<>();
	private final Map<String, Map<Integer, Integer>> bestScores = new HashMap<>();
	private final Map<Integer, Set<String>> achievements = new HashMap<>();
	private final Map<Integer, String[]> userSchools = new HashMap<>();
	private final Map<String, List<String>> goods = new HashMap<>();

	public static HttpServer start(int port, String dataFile) throws Exception {
		StandInServer standIn = new StandInServer();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		for (String line; (line = reader.readLine()) != null;) {
			String[] f = line.split("\t");
			if (f[0].equals("province")) {
				standIn.provinces.put(f[1], f[2]);
			} else if (f[0].equals("school")) {
				standIn.schools.add(f);
			} else if (f[0].equals("game")) {
				standIn.games.put(new JSONObject().put("gameId", f[1]).put("gameName", f[2]));
			}
		}
		reader.close();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", standIn);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/standin/data.txt");
		System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/web/")) {
				send(exchange, "text/html", page(path.substring(5), q));
			} else {
				send(exchange, "application/json", api(path, q).toString());
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static JSONObject answer(String code, String msg) throws Exception {
		return new JSONObject().put("result", new JSONObject().put("resultcode", code).put("resultmsg", msg));
	}

	/** User ids are 10001 on, in order of sign-up; null for an unknown id. */
	private String account(int userId) {
		return userId > 10000 && userId <= 10000 + accounts.size() ? accounts.get(userId - 10001) : null;
	}

	private JSONObject user(JSONObject answer, int userId) throws Exception {
		String account = account(userId);
		return answer.put("userId", userId).put("nickName", account).put("mobilephone", account);
	}

	private JSONObject api(String path, Map<String, String> q) throws Exception {
		JSONObject ok = answer("0", "");
		if (path.equals("/api/checkUA")) {
			return ok.put("defineua", q.get("brand") + "-" + q.get("model"));
		} else if (path.equals("/api/recommend")) {
			return ok.put("gameListByHot", games);
		} else if (path.equals("/api/login")) {
			String account = q.get("account");
			if (account == null || account.isEmpty()) {
				return answer("1", "请输入账号");
			}
			if (passwords.containsKey(account) && !passwords.get(account).equals(q.get("password"))) {
				return answer("2", "密码错误");
			}
			if (!passwords.containsKey(account)) {
				passwords.put(account, q.get("password"));
				accounts.add(account);
			}
			int userId = 10001 + accounts.indexOf(account);
			if (q.get("imsi") != null && !q.get("imsi").isEmpty()) {
				imsiUsers.put(q.get("imsi"), userId);
			}
			return user(ok, userId);
		} else if (path.equals("/api/phone")) {
			Integer userId = imsiUsers.get(q.get("imsi"));
			return userId == null ? answer("3", "该手机卡未绑定账号") : user(ok, userId);
		}
		int userId = q.containsKey("userId") ? Integer.parseInt(q.get("userId")) : 0;
		if (path.equals("/api/provinces")) {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> p : provinces.entrySet()) {
				list.put(new JSONObject().put("provinceId", p.getKey()).put("provinceName", p.getValue()));
			}
			return ok.put("provinceAndCityList", list);
		} else if (path.equals("/api/schools")) {
			JSONArray list = new JSONArray();
			for (String[] s : schools) {
				if (s[1].equals(q.get("provinceId"))) {
					list.put(new JSONObject().put("schoolId", s[2]).put("schoolName", s[3]));
				}
			}
			return ok.put("schoolList", list);
		} else if (path.equals("/goods/get")) {
			List<String> waiting = goods.remove(q.get("device"));
			return ok.put("goods", new JSONArray(waiting == null ? new ArrayList<String>() : waiting));
		} else if (path.equals("/goods/add")) {
			goods.computeIfAbsent(q.get("device"), k -> new ArrayList<String>()).add(q.get("goods"));
			return ok;
		} else if (account(userId) == null) {
			return answer("4", "用户不存在");
		} else if (path.equals("/api/uploadScore")) {
			Map<Integer, Integer> scores = bestScores.computeIfAbsent(q.get("gameId"), k -> new HashMap<Integer, Integer>());
			scores.put(userId, Math.max(Integer.parseInt(q.get("score")), scores.getOrDefault(userId, 0)));
			return ok;
		} else if (path.equals("/api/uploadAchieve")) {
			Collections.addAll(achievements.computeIfAbsent(userId, k -> new LinkedHashSet<String>()), q.get("achieveIds").split(","));
			return ok;
		} else if (path.equals("/api/userInfo")) {
			String[] school = userSchools.get(userId);
			return ok.put("myInfo", new JSONObject().put("school", school == null ? "" : school[3])
					.put("schoolId", school == null ? 0 : Integer.parseInt(school[2])).toString());
		} else if (path.equals("/api/submitSchool")) {
			for (String[] s : schools) {
				if (s[2].equals(q.get("schoolId")) && provinces.get(s[1]).equals(q.get("provinceName"))) {
					userSchools.put(userId, s);
					return ok;
				}
			}
			return answer("5", "学校不存在");
		}
		throw new IllegalArgumentException(path);
	}

	private String page(String name, Map<String, String> q) {
		String user = account(Integer.parseInt(q.get("userId")));
		StringBuilder html = new StringBuilder("<html><body><h1>").append(name).append("</h1><p>")
				.append(user == null ? "游客" : user).append("</p>");
		if (name.equals("rank")) {
			final Map<Integer, Integer> scores = bestScores.getOrDefault(q.get("gameId"), new HashMap<Integer, Integer>());
			List<Integer> ranked = new ArrayList<>(scores.keySet());
			ranked.sort((a, b) -> scores.get(b) - scores.get(a));
			html.append("<ol>");
			for (Integer id : ranked) {
				html.append("<li>").append(account(id)).append(" ").append(scores.get(id)).append("</li>");
			}
			html.append("</ol>");
		} else if (name.equals("moreGame") || name.equals("developerGame")) {
			for (int i = 0; i < games.length(); i++) {
				html.append("<p>").append(games.optJSONObject(i).optString("gameName")).append("</p>");
			}
		} else if (q.get("score") != null && !q.get("score").isEmpty()) {
			html.append("<p>").append(q.get("score")).append("</p>");
		}
		return html.append("</body></html>").toString();
	}
}
