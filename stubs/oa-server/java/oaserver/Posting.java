/*
 * Stand-in for the OA server: sent documents (/services/sfile) and reports (/services/cfile), on the
 * flow of Flow.java.
 *
 * Besides the instance keys of Flow.java, a document keeps: keyword, make_date, office (1: content_text
 * is the path of its office file in "files"; otherwise content_text is its HTML text), content_text.
 * A sent document (kind sfile) also: secret_level, urgent_level, important_level (indexes of the
 * level names), maker, maker_dep_name, sfile_word (its number, given at 编号), come_unit, come_word
 * (the sender unit and number of the received document made from it at 转收文) and rfile_id (that
 * received document). A report (kind cfile) also: efile_type, use_db_conn, make_user, make_dept.
 * Each submit records the user's opinion at the node (Flow.record); continuing is Flow.continueFlowAuto.
 */
package oaserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Posting {

	/** /services/sfile: the sent documents waiting for the user */
	public static Object getWaitedSFile(JSONObject db, Map<String, String> p) throws JSONException {
		return new JSONObject().put("list", Flow.waitingList(db, p.get("username"), "sfile", null));
	}

	/** /services/cfile: the reports waiting for the user */
	public static Object getWaitedCFile(JSONObject db, Map<String, String> p) throws JSONException {
		return new JSONObject().put("list", Flow.waitingList(db, p.get("username"), "cfile", null));
	}

	/** 核稿: the load (param json) and, before the submit, the same again (param jsonstr) */
	public static Object getAutoSfileHegao(JSONObject db, Map<String, String> p) throws JSONException {
		return sfile(db, p);
	}

	/** 签发 */
	public static Object getCfileQianfa(JSONObject db, Map<String, String> p) throws JSONException {
		return sfile(db, p);
	}

	/** 会签 */
	public static Object getCfileHuiqian(JSONObject db, Map<String, String> p) throws JSONException {
		return sfile(db, p);
	}

	/** 编号 */
	public static Object getCfileBianhao(JSONObject db, Map<String, String> p) throws JSONException {
		return sfile(db, p);
	}

	/** 打印分发 */
	public static Object getCfileDayin(JSONObject db, Map<String, String> p) throws JSONException {
		return sfile(db, p);
	}

	/** 拟归档 */
	public static Object getSfileNiguidang(JSONObject db, Map<String, String> p) throws JSONException {
		return sfile(db, p);
	}

	/** 转收文 */
	public static Object getCfileTorfile(JSONObject db, Map<String, String> p) throws JSONException {
		return sfile(db, p);
	}

	/** 签报批示 */
	public static Object getAutoCfilePishi(JSONObject db, Map<String, String> p) throws JSONException {
		return cfile(db, p);
	}

	/** 签报拟归档 */
	public static Object getAutoCfileNiguidang(JSONObject db, Map<String, String> p) throws JSONException {
		return cfile(db, p);
	}

	/** 签报审核 */
	public static Object getAutoCfileShenhe(JSONObject db, Map<String, String> p) throws JSONException {
		return cfile(db, p);
	}

	/** a sent document as the Posting screens read it; {} if there is none */
	private static JSONObject sfile(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject j = new JSONObject(p.containsKey("json") ? p.get("json") : p.get("jsonstr"));
		JSONObject inst = document(db, j, "sfile");
		if (inst == null) {
			return new JSONObject();
		}
		return load(db, inst, p.get("username"))
				.put("secret_level", inst.getInt("secret_level"))
				.put("urgent_level", inst.getInt("urgent_level"))
				.put("important_level", inst.getInt("important_level"))
				.put("maker", inst.getString("maker"))
				.put("maker_dep_name", inst.getString("maker_dep_name"))
				.put("sfile_word", inst.optString("sfile_word"))
				.put("come_unit", inst.optString("come_unit", inst.getString("maker_dep_name")))
				.put("come_word", inst.optString("come_word", inst.optString("sfile_word")));
	}

	/** a report as the Report screens read it; {} if there is none */
	private static JSONObject cfile(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject inst = document(db, new JSONObject(p.get("json")), "cfile");
		if (inst == null) {
			return new JSONObject();
		}
		return load(db, inst, p.get("username"))
				.put("efile_type", inst.getString("efile_type"))
				.put("use_db_conn", inst.getString("use_db_conn"))
				.put("make_user", inst.getString("make_user"))
				.put("make_dept", inst.getString("make_dept"))
				.put("exec", "0");
	}

	/** the instance of the request's instance_id if it is a document of the kind, else null */
	private static JSONObject document(JSONObject db, JSONObject j, String kind) throws JSONException {
		JSONObject inst = Flow.instance(db, j.optString("instance_id"));
		return inst != null && kind.equals(inst.getString("kind")) ? inst : null;
	}

	/** the keys both kinds share: ids, the step, the user's stored opinion, the text or office file, the opinions so far */
	private static JSONObject load(JSONObject db, JSONObject inst, String username) throws JSONException {
		JSONObject node = Flow.node(Flow.flow(db, inst.getString("flow_id")), inst.getString("node_id"));
		JSONObject mine = Flow.opinion(inst, username);
		JSONObject answer = new JSONObject()
				.put("instance_id", inst.getString("instance_id"))
				.put("file_id", inst.getString("file_id"))
				.put("file_type", inst.getString("file_type"))
				.put("flow_id", inst.getString("flow_id"))
				.put("node_id", inst.getString("node_id"))
				.put("action_id", node.getString("action_id"))
				.put("handle", "1")
				.put("title", inst.getString("title"))
				.put("keyword", inst.getString("keyword"))
				.put("make_date", inst.getString("make_date"))
				.put("comment", mine == null ? "" : mine.getString("comment"))
				.put("formstatus", mine != null && Flow.standsAt(inst, inst.getString("node_id"), username) ? "0" : "1")
				.put("content_text", inst.getString("content_text"))
				.put("process", Flow.process(inst));
		if (inst.optInt("office") == 1) {
			String file = db.getJSONObject("files").optString(inst.getString("content_text"));
			answer.put("office", 1).put("filesize", file.getBytes(StandardCharsets.UTF_8).length);
		}
		return answer;
	}

	/** the document the submit is for, if it stands at the request's node for the user; else null */
	private static JSONObject at(JSONObject db, String json, String kind, String username) throws JSONException {
		JSONObject j = new JSONObject(json);
		JSONObject inst = document(db, j, kind);
		return Flow.standsAt(inst, j.optString("node_id"), username) ? inst : null;
	}

	private static JSONObject status(boolean ok) throws JSONException {
		return new JSONObject().put("status", ok ? 1 : 0);
	}

	/** 核稿: the opinion (param reqjson: the load's answer with the comment) */
	public static Object sfile_hegao_submit(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject inst = at(db, p.get("reqjson"), "sfile", p.get("username"));
		if (inst != null) {
			Flow.record(db, inst, p.get("username"), new JSONObject(p.get("reqjson")).optString("comment"), 0);
		}
		return status(inst != null);
	}

	/** 签发: the opinion and agree (0) or not (1) */
	public static Object sfile_qianfa_submit(JSONObject db, Map<String, String> p) throws JSONException {
		return opinion(db, p.get("jsonstr"), "sfile", p.get("username"));
	}

	/** 会签: the opinion and agree (0) or not (1) */
	public static Object sfile_huiqian_submit(JSONObject db, Map<String, String> p) throws JSONException {
		return opinion(db, p.get("jsonstr"), "sfile", p.get("username"));
	}

	/** 签报批示: the opinion and agree (0) or not (1) */
	public static Object cfile_pishi_submit(JSONObject db, Map<String, String> p) throws JSONException {
		return opinion(db, p.get("json"), "cfile", p.get("username"));
	}

	/** 签报审核: the opinion */
	public static Object cfile_shenhe_submit(JSONObject db, Map<String, String> p) throws JSONException {
		return opinion(db, p.get("json"), "cfile", p.get("username"));
	}

	private static JSONObject opinion(JSONObject db, String json, String kind, String username) throws JSONException {
		JSONObject inst = at(db, json, kind, username);
		if (inst != null) {
			JSONObject j = new JSONObject(json);
			Flow.record(db, inst, username, j.optString("comment"), j.optInt("result"));
		}
		return status(inst != null);
	}

	/** 编号: the document's number */
	public static Object sfile_bianhao_submit(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject inst = at(db, p.get("jsonstr"), "sfile", p.get("username"));
		if (inst != null) {
			String word = new JSONObject(p.get("jsonstr")).optString("sfile_word").trim();
			inst.put("sfile_word", word);
			Flow.record(db, inst, p.get("username"), word, 0);
		}
		return status(inst != null);
	}

	/** 打印分发: printed and handed out */
	public static Object sfile_dayin_submit(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject inst = at(db, p.get("jsonstr"), "sfile", p.get("username"));
		if (inst != null) {
			Flow.record(db, inst, p.get("username"), "已打印分发", 0);
		}
		return status(inst != null);
	}

	/** 拟归档: archive (doc "0") or not ("1"); either way the document leaves the to-do */
	public static Object sfile_niguidang_submit(JSONObject db, Map<String, String> p) throws JSONException {
		return archive(db, p.get("jsonstr"), "sfile", p.get("username"));
	}

	/** 签报拟归档: archive (doc 0) or not (1) */
	public static Object cfile_niguidang_submit(JSONObject db, Map<String, String> p) throws JSONException {
		return archive(db, p.get("json"), "cfile", p.get("username"));
	}

	private static JSONObject archive(JSONObject db, String json, String kind, String username) throws JSONException {
		JSONObject inst = at(db, json, kind, username);
		String doc = new JSONObject(json).optString("doc");
		if (inst == null || !("0".equals(doc) || "1".equals(doc))) {
			return status(false);
		}
		Flow.record(db, inst, username, "0".equals(doc) ? "归档" : "不归档", 0);
		Flow.close(inst, "0".equals(doc) ? "archived" : "done");
		return status(true);
	}

	/**
	 * 转收文: the sender unit and number; agreed (rfile 0), the document becomes a received document
	 * waiting at the first node of the received-document flow "5" (a later submit of this step changes
	 * that one; one not agreeing takes it back while nobody has handled it yet)
	 */
	public static Object sfile_torfile_submit(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject inst = at(db, p.get("jsonstr"), "sfile", p.get("username"));
		if (inst == null) {
			return status(false);
		}
		JSONObject j = new JSONObject(p.get("jsonstr"));
		int agree = j.optInt("rfile");
		inst.put("come_unit", j.optString("come_unit").trim()).put("come_word", j.optString("come_word").trim());
		Flow.record(db, inst, p.get("username"), agree == 0 ? "转收文" : "不转收文", agree);
		JSONObject made = Flow.instance(db, inst.optString("rfile_id"));
		if (agree == 0) {
			if (made == null) {
				made = received(db, inst);
				inst.put("rfile_id", made.getString("instance_id"));
			}
			made.put("come_unit", inst.getString("come_unit")).put("come_word", inst.getString("come_word"));
		} else if (made != null && made.getJSONArray("process").length() == 0) {
			JSONArray instances = db.getJSONArray("instances");
			for (int i = 0; i < instances.length(); i++) {
				if (instances.getJSONObject(i) == made) {
					instances.remove(i);
				}
			}
			inst.remove("rfile_id");
		}
		return status(true);
	}

	/** a new received document from the sent one, waiting for the handlers of flow "5"'s first node */
	private static JSONObject received(JSONObject db, JSONObject sent) throws JSONException {
		JSONArray instances = db.getJSONArray("instances");
		int id = 0;
		for (int i = 0; i < instances.length(); i++) {
			id = Math.max(id, instances.getJSONObject(i).getInt("instance_id"));
		}
		id++;
		JSONObject first = Flow.flow(db, "5").getJSONArray("nodes").getJSONObject(0);
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		JSONObject made = new JSONObject().put("instance_id", String.valueOf(id)).put("kind", "rfile")
				.put("flow_id", "5").put("state", "doing").put("file_id", "2" + id).put("file_type", "0")
				.put("title", sent.getString("title")).put("keyword", sent.getString("keyword"))
				.put("founder", sent.getString("maker")).put("startdate", now.substring(0, 10))
				.put("secret_level", new String[] {"一般", "秘密", "机密", "绝密"}[sent.getInt("secret_level")])
				.put("urgent_level", new String[] {"一般", "较紧急", "紧急", "很紧急", "非常紧急"}[sent.getInt("urgent_level")])
				.put("receive_date", now.substring(0, 10)).put("rfile_word", "").put("use_db_conn", "")
				.put("finish_date", "").put("banjie_date", "").put("office", sent.optInt("office"))
				.put("content", sent.getString("content_text")).put("process", new JSONArray());
		Flow.move(made, first, first.getJSONArray("handlers"));
		instances.put(made);
		return made;
	}
}
