/*
 * Stand-in for the OA server: received documents (/services/rfile), on the flow of Flow.java.
 *
 * A received document is an instance of kind "rfile" (file_type 0) with the document's data as
 * extra keys: secret_level, urgent_level, use_db_conn (处室), come_unit, come_word, receive_date,
 * rfile_word, finish_date, banjie_date, office (1: the body is the office file at "content", a key
 * of "files"; 0: "content" is the HTML body); each may be missing (then empty, office 0).
 * Each step's screen loads it with getRfile...Content and submits with rfile_..._submit, which
 * records what the step decides on the instance; the document is sent on with
 * Flow.continueFlowAuto, but for 归档, which ends it.
 */
package oaserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Receiving {

	/** the received documents waiting for the user */
	public static Object getWaitedRFile(JSONObject db, Map<String, String> p) throws JSONException {
		return new JSONObject().put("list", Flow.waitingList(db, p.get("username"), "rfile", null));
	}

	public static Object getRfilePishiContent(JSONObject db, Map<String, String> p) throws JSONException {
		return content(db, p);
	}

	public static Object getRfilePibanContent(JSONObject db, Map<String, String> p) throws JSONException {
		return content(db, p);
	}

	public static Object getRfileZhubanContent(JSONObject db, Map<String, String> p) throws JSONException {
		return content(db, p);
	}

	public static Object getRfileBanjieContent(JSONObject db, Map<String, String> p) throws JSONException {
		return content(db, p);
	}

	public static Object getRfileChengbanContent(JSONObject db, Map<String, String> p) throws JSONException {
		return content(db, p);
	}

	public static Object getRfileNiguidangContent(JSONObject db, Map<String, String> p) throws JSONException {
		return content(db, p);
	}

	public static Object getRfileShenheContent(JSONObject db, Map<String, String> p) throws JSONException {
		return content(db, p);
	}

	/**
	 * the document, where it stands, the user's opinion at this step (comment; formstatus "0" once
	 * the step is submitted, so it may be sent on at once) and the opinions so far
	 */
	static JSONObject content(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject j = new JSONObject(p.get("jsonstr"));
		JSONObject inst = Flow.instance(db, j.optString("instance_id"));
		if (inst == null || !"rfile".equals(inst.getString("kind"))) {
			return new JSONObject();
		}
		JSONObject answer = new JSONObject().put("title", inst.getString("title"));
		String[] keys = { "secret_level", "urgent_level", "use_db_conn", "come_unit", "come_word", "receive_date",
				"rfile_word", "finish_date", "banjie_date" };
		for (int i = 0; i < keys.length; i++) {
			answer.put(keys[i], inst.optString(keys[i]));
		}
		answer.put("office", inst.optInt("office")).put("content_text", inst.optString("content"));
		if (inst.optInt("office") == 1) {
			String file = db.getJSONObject("files").optString(inst.optString("content"));
			answer.put("filesize", file.getBytes(StandardCharsets.UTF_8).length);
		}
		JSONObject mine = Flow.opinion(inst, p.get("username"));
		JSONObject flow = Flow.flow(db, inst.getString("flow_id"));
		return answer.put("comment", mine == null ? "" : mine.getString("comment"))
				.put("formstatus", mine == null ? "1" : "0")
				.put("action_id", Flow.node(flow, inst.getString("node_id")).getString("action_id"))
				.put("node_id", inst.getString("node_id")).put("flow_id", inst.getString("flow_id"))
				.put("file_id", inst.getString("file_id")).put("file_type", inst.getString("file_type"))
				.put("instance_id", inst.getString("instance_id")).put("handle", "1")
				.put("process", Flow.process(inst));
	}

	public static Object rfile_pishi_submit(JSONObject db, Map<String, String> p) throws JSONException {
		return opinion(db, p);
	}

	public static Object rfile_piban_submit(JSONObject db, Map<String, String> p) throws JSONException {
		return opinion(db, p);
	}

	public static Object rfile_zhuban_submit(JSONObject db, Map<String, String> p) throws JSONException {
		return opinion(db, p);
	}

	public static Object rfile_chengban_submit(JSONObject db, Map<String, String> p) throws JSONException {
		return opinion(db, p);
	}

	/** 审核: the screen sends back the whole document with its opinion (no agree/disagree) */
	public static Object rfile_shenhe_submit(JSONObject db, Map<String, String> p) throws JSONException {
		return opinion(db, p);
	}

	/** stores the opinion (comment) and the decision (result: 0 agree, 1 disagree) of this step */
	static JSONObject opinion(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject j = new JSONObject(p.get("reqjson"));
		JSONObject inst = Flow.instance(db, j.optString("instance_id"));
		if (!Flow.standsAt(inst, j.optString("node_id"), p.get("username"))) {
			return new JSONObject().put("status", 0);
		}
		Flow.record(db, inst, p.get("username"), j.optString("comment"), j.optInt("result"));
		return new JSONObject().put("status", 1);
	}

	/** 办结: stores the finish and close dates */
	public static Object rfile_banjie_submit(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject j = new JSONObject(p.get("reqjson"));
		JSONObject inst = Flow.instance(db, j.optString("instance_id"));
		if (!Flow.standsAt(inst, j.optString("node_id"), p.get("username"))) {
			return new JSONObject().put("status", 0);
		}
		inst.put("finish_date", j.optString("finish_date")).put("banjie_date", j.optString("banjie_date"));
		Flow.record(db, inst, p.get("username"), "已办结", 0);
		return new JSONObject().put("status", 1);
	}

	/** 归档: archive (doc 0) or not (doc 1); either way the document leaves the to-do */
	public static Object rfile_niguidang_submit(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject j = new JSONObject(p.get("reqjson"));
		JSONObject inst = Flow.instance(db, j.optString("instance_id"));
		String doc = j.optString("doc");
		if (!Flow.standsAt(inst, j.optString("node_id"), p.get("username")) || !("0".equals(doc) || "1".equals(doc))) {
			return new JSONObject().put("status", 0);
		}
		Flow.record(db, inst, p.get("username"), "0".equals(doc) ? "归档" : "不归档", 0);
		Flow.close(inst, "0".equals(doc) ? "archived" : "done");
		return new JSONObject().put("status", 1);
	}
}
