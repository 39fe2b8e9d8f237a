/*
 * Stand-in for the OA server: mail (/services/email), from the data's "mails": "folders" (the users'
 * own mail folders) and "items" (one entry per copy of a mail: its owner and the box it lies in:
 * inbox 收件箱, sentbox 发件箱, sendbox 已发送, draft 草稿箱, trash 废件箱, or a folder's id).
 */
package oaserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mail {
	/** the boxes every user has: id as the client knows it, name */
	private static final String[][] BOXES = { { "inbox", "收件箱" }, { "sentbox", "发件箱" },
			{ "sendbox", "已发送" }, { "draft", "草稿箱" }, { "trash", "废件箱" } };

	/** unread mails in a user's inbox */
	static int unread(JSONObject db, String username) throws JSONException {
		return count(db, username, "inbox", true);
	}

	/** the user's boxes and own folders with their totals and unread counts */
	public static Object getTechnicalMail(JSONObject db, Map<String, String> p) throws JSONException {
		String user = p.get("username");
		JSONArray boxes = new JSONArray();
		for (String[] b : BOXES) {
			boxes.put(box(db, user, b[0], b[1], "0"));
		}
		JSONArray folders = db.getJSONObject("mails").getJSONArray("folders");
		for (int i = 0; i < folders.length(); i++) {
			JSONObject f = folders.getJSONObject(i);
			if (f.getString("owner").equals(user)) {
				boxes.put(box(db, user, f.getString("id"), f.getString("name"), "1"));
			}
		}
		int total = 0;
		int noread = 0;
		for (int i = 0; i < boxes.length(); i++) {
			total += boxes.getJSONObject(i).getInt("allnum");
			noread += boxes.getJSONObject(i).getInt("noread");
		}
		return new JSONObject().put("totalmail", total).put("totalnoread", noread).put("maillistinfo", boxes);
	}

	public static Object getInboxEmails(JSONObject db, Map<String, String> p) throws JSONException {
		return page(db, p, "inbox");
	}

	/** 发件箱 */
	public static Object getOutboxEmails(JSONObject db, Map<String, String> p) throws JSONException {
		return page(db, p, "sentbox");
	}

	/** 已发送 */
	public static Object getSentEmails(JSONObject db, Map<String, String> p) throws JSONException {
		return page(db, p, "sendbox");
	}

	public static Object getDraftEmails(JSONObject db, Map<String, String> p) throws JSONException {
		return page(db, p, "draft");
	}

	public static Object getDeleteEmails(JSONObject db, Map<String, String> p) throws JSONException {
		return page(db, p, "trash");
	}

	/** a folder of the user's own, by its id (querytype) */
	public static Object showDefineMailItems(JSONObject db, Map<String, String> p) throws JSONException {
		return page(db, p, p.get("querytype"));
	}

	/** one mail; reading it marks it read */
	public static Object getMailContent(JSONObject db, Map<String, String> p) throws JSONException {
		String user = p.get("username");
		JSONObject m = mail(db, user, p.get("mailid"));
		if (m == null) {
			return new JSONObject();
		}
		m.put("status", "1");
		List<JSONObject> box = mails(db, user, m.getString("box"));
		int i = box.indexOf(m);
		return new JSONObject().put("mailid", m.getString("mailid")).put("sender", m.getString("sender"))
				.put("receivers", m.getString("receivers")).put("copyto", m.getString("copyto"))
				.put("senddate", m.getString("senddate")).put("title", m.getString("title"))
				.put("username", Core.user(db, user).getString("realname"))
				.put("premail", i > 0 ? box.get(i - 1).getString("mailid") : "")
				.put("content", m.getString("content")).put("attach", m.getJSONArray("attach"));
	}

	/** to the trash; a draft is removed */
	public static Object deleteMail(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject m = mail(db, p.get("username"), p.get("mailid"));
		if (m == null) {
			return state(0);
		}
		if ("draft".equals(m.getString("box"))) {
			remove(db, m);
		} else {
			m.put("box", "trash");
		}
		return state(1);
	}

	/** gone for good */
	public static Object delMailReal(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject m = mail(db, p.get("username"), p.get("mailid"));
		if (m == null) {
			return state(0);
		}
		remove(db, m);
		return state(1);
	}

	/** a new draft */
	public static Object saveMail(JSONObject db, Map<String, String> p) throws JSONException {
		String user = p.get("username");
		items(db).put(copy(db, p, user, "draft", "1"));
		return state(1);
	}

	/** to each receiver's and copy receiver's inbox (unread) and the sender's sent box */
	public static Object sent(JSONObject db, Map<String, String> p) throws JSONException {
		List<String> to = new ArrayList<String>();
		String[] names = (p.get("receivers") + ";" + p.get("copyto")).split(";");
		for (String name : names) {
			if (name.trim().length() == 0) {
				continue;
			}
			String login = loginOf(db, name.trim());
			if (login == null) {
				return state(0);
			}
			if (!to.contains(login)) {
				to.add(login);
			}
		}
		if (to.isEmpty()) {
			return state(0);
		}
		String user = p.get("username");
		items(db).put(copy(db, p, user, "sendbox", "1"));
		for (String login : to) {
			items(db).put(copy(db, p, login, "inbox", "0"));
		}
		return state(1);
	}

	private static JSONObject state(int s) throws JSONException {
		return new JSONObject().put("state", s);
	}

	private static JSONArray items(JSONObject db) throws JSONException {
		return db.getJSONObject("mails").getJSONArray("items");
	}

	private static JSONObject box(JSONObject db, String user, String id, String name, String type)
			throws JSONException {
		return new JSONObject().put("mailid", id).put("mailboxname", name).put("type", type)
				.put("allnum", String.valueOf(count(db, user, id, false)))
				.put("noread", String.valueOf(count(db, user, id, true)));
	}

	private static int count(JSONObject db, String user, String box, boolean unreadOnly) throws JSONException {
		int n = 0;
		for (JSONObject m : mails(db, user, box)) {
			if (!unreadOnly || !"1".equals(m.getString("status"))) {
				n++;
			}
		}
		return n;
	}

	/** a box's mails, newest first */
	private static List<JSONObject> mails(JSONObject db, String user, String box) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray items = items(db);
		for (int i = 0; i < items.length(); i++) {
			JSONObject m = items.getJSONObject(i);
			if (m.getString("owner").equals(user) && m.getString("box").equals(box)) {
				list.add(m);
			}
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = b.optString("senddate").compareTo(a.optString("senddate"));
				return c != 0 ? c : Integer.parseInt(b.optString("mailid")) - Integer.parseInt(a.optString("mailid"));
			}
		});
		return list;
	}

	private static JSONObject page(JSONObject db, Map<String, String> p, String box) throws JSONException {
		List<JSONObject> list = mails(db, p.get("username"), box);
		int index = Integer.parseInt(p.get("index"));
		int end = Math.min(list.size(), index + Integer.parseInt(p.get("pagesize")));
		JSONArray arr = new JSONArray();
		for (int i = index; i < end; i++) {
			JSONObject m = list.get(i);
			arr.put(new JSONObject().put("mailid", m.getString("mailid")).put("senddate", m.getString("senddate"))
					.put("senderid", m.getString("senderid")).put("title", m.getString("title"))
					.put("sendername", m.getString("sender")).put("status", m.getString("status")));
		}
		return new JSONObject().put("totalcount", list.size()).put("arr", arr);
	}

	/** the user's copy of a mail, or null */
	private static JSONObject mail(JSONObject db, String user, String mailid) throws JSONException {
		JSONArray items = items(db);
		for (int i = 0; i < items.length(); i++) {
			JSONObject m = items.getJSONObject(i);
			if (m.getString("owner").equals(user) && m.getString("mailid").equals(mailid)) {
				return m;
			}
		}
		return null;
	}

	private static void remove(JSONObject db, JSONObject m) throws JSONException {
		JSONArray items = items(db);
		for (int i = 0; i < items.length(); i++) {
			if (items.get(i) == m) {
				items.remove(i);
				return;
			}
		}
	}

	/** a new copy of the mail in the call, for an owner's box */
	private static JSONObject copy(JSONObject db, Map<String, String> p, String owner, String box, String status)
			throws JSONException {
		int id = 0;
		JSONArray items = items(db);
		for (int i = 0; i < items.length(); i++) {
			id = Math.max(id, Integer.parseInt(items.getJSONObject(i).getString("mailid")));
		}
		JSONObject sender = Core.user(db, p.get("username"));
		return new JSONObject().put("mailid", String.valueOf(id + 1)).put("owner", owner).put("box", box)
				.put("title", p.get("title")).put("sender", sender.getString("realname"))
				.put("senderid", sender.getString("loginname")).put("receivers", p.get("receivers"))
				.put("copyto", p.get("copyto")).put("senddate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
				.put("status", status).put("content", p.get("body")).put("attach", new JSONArray());
	}

	/** the login name of a real name, or null */
	private static String loginOf(JSONObject db, String realname) throws JSONException {
		JSONObject user = Core.find(db.getJSONArray("users"), "realname", realname);
		return user == null ? null : user.getString("loginname");
	}
}
