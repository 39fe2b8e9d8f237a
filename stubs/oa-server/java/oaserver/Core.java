/*
 * Stand-in for the OA server: the connection check, login, the home tiles' counts and the
 * organisation tree (departments and people) that the mail and flow screens pick from.
 */
package oaserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Core {

	/** /services/checkConnect */
	public static Object check(JSONObject db, Map<String, String> p) throws JSONException {
		return new JSONObject().put("state", "1");
	}

	/** /services/LoginCheck: 0 登录成功, 1 密码错误, 2 用户不存在 */
	public static Object Authenticate(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject user = user(db, p.get("username"));
		if (user == null) {
			return new JSONObject().put("state", "2");
		}
		if (!user.getString("password").equals(p.get("password"))) {
			return new JSONObject().put("state", "1");
		}
		return new JSONObject().put("state", "0").put("realname", user.getString("realname"));
	}

	/** /services/LoginCheck: the numbers of the home tiles */
	public static Object getInitInfo(JSONObject db, Map<String, String> p) throws JSONException {
		String username = p.get("username");
		return new JSONObject()
				.put("mail", String.valueOf(Mail.unread(db, username)))
				.put("waitnum", String.valueOf(Flow.waiting(db, username)))
				.put("annoucement", String.valueOf(Info.count(db, "notice")))
				.put("news", String.valueOf(Info.count(db, "news")))
				.put("rule", String.valueOf(Info.count(db, "rules")))
				.put("shareddoc", String.valueOf(Info.count(db, "sharedocs")));
	}

	/** the organisation as a tree: departments (deptflag 1, childs) and people (deptflag 0) */
	public static Object getAllMenbers(JSONObject db, Map<String, String> p) throws JSONException {
		return new JSONObject().put("list", members(db, ""));
	}

	private static JSONArray members(JSONObject db, String parent) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray depts = db.getJSONArray("depts");
		for (int i = 0; i < depts.length(); i++) {
			JSONObject d = depts.getJSONObject(i);
			if (parent.equals(d.optString("parent"))) {
				list.put(new JSONObject().put("deptflag", 1).put("id", d.getString("id"))
						.put("name", d.getString("name")).put("sort", d.getString("sort"))
						.put("childs", new JSONObject().put("list", members(db, d.getString("id")))));
			}
		}
		JSONArray users = db.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (parent.equals(u.getString("dept"))) {
				list.put(new JSONObject().put("deptflag", 0).put("id", u.getString("id"))
						.put("name", u.getString("realname")).put("sort", u.getString("sort"))
						.put("loginname", u.getString("loginname")));
			}
		}
		return list;
	}

	/** the user of a login name, or null */
	static JSONObject user(JSONObject db, String loginname) throws JSONException {
		return find(db.getJSONArray("users"), "loginname", loginname);
	}

	/** the first object of a list whose key holds the value, or null */
	static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}
}
