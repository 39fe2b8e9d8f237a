/*
 * Stand-in for the OA server: the to-do items of all four kinds (forms, received and sent
 * documents, reports) as flow instances, from the data's "instances" and "flows".
 *
 * A flow: {flow_id, kind, name, [classid, classname (forms: the category)], nodes: [node]}; a node:
 * {node_id, name, action_id (picks the screen of its kind), next: [node_id], and who handles it:
 * handlers: [login] (fixed), or choose: "list" with candidates: [login] (the sender picks from them),
 * or choose: "org" (the sender picks from the whole organisation)}.
 * An instance: {instance_id (unique over all kinds), kind, flow_id, node_id (where it stands),
 * handlers: [login] (who must handle it now; empty once it left the to-do), state ("doing", "done",
 * "archived"), file_id, file_type, title, keyword, founder, startdate, arrivedate, fields (forms),
 * process: [{node_id, user, name, comment, result}] (the opinions recorded so far)}.
 */
package oaserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Flow {

	/** instances whose current node the user handles, of every kind */
	static int waiting(JSONObject db, String username) throws JSONException {
		int n = 0;
		JSONArray instances = db.getJSONArray("instances");
		for (int i = 0; i < instances.length(); i++) {
			if (handles(instances.getJSONObject(i), username)) {
				n++;
			}
		}
		return n;
	}

	/** /services/forms: the form categories and how many items of each kind wait for the user */
	public static Object getFormCategories(JSONObject db, Map<String, String> p) throws JSONException {
		String username = p.get("username");
		JSONArray categories = new JSONArray();
		JSONArray flows = db.getJSONArray("flows");
		for (int i = 0; i < flows.length(); i++) {
			JSONObject f = flows.getJSONObject(i);
			if ("form".equals(f.getString("kind")) && !hasCategory(categories, f.getString("classid"))) {
				categories.put(new JSONObject().put("classid", f.getString("classid"))
						.put("classname", f.getString("classname")));
			}
		}
		JSONObject count = new JSONObject();
		String[] kinds = { "form", "rfile", "sfile", "cfile" };
		for (int k = 0; k < kinds.length; k++) {
			count.put(kinds[k], String.valueOf(waitingList(db, username, kinds[k], null).length()));
		}
		return new JSONObject().put("categories", categories).put("count", count);
	}

	private static boolean hasCategory(JSONArray categories, String classid) throws JSONException {
		return Core.find(categories, "classid", classid) != null;
	}

	/** /services/forms: the forms waiting for the user, one page */
	public static Object getWaitedForms(JSONObject db, Map<String, String> p) throws JSONException {
		return new JSONObject().put("list", page(waitingList(db, p.get("username"), "form", null), p));
	}

	/** /services/forms: the forms of one category waiting for the user, one page */
	public static Object getFormlistByCategories(JSONObject db, Map<String, String> p) throws JSONException {
		String classid = new JSONObject(p.get("json")).optString("classid");
		return new JSONObject().put("list", page(waitingList(db, p.get("username"), "form", classid), p));
	}

	private static JSONArray page(JSONArray all, Map<String, String> p) throws JSONException {
		int size = Integer.parseInt(p.get("pagesize"));
		int from = Integer.parseInt(p.get("index")) * size;
		JSONArray list = new JSONArray();
		for (int i = from; i < all.length() && i < from + size; i++) {
			list.put(all.get(i));
		}
		return list;
	}

	/** the list items (keys of all four lists) of one kind waiting for the user; classid null = all */
	static JSONArray waitingList(JSONObject db, String username, String kind, String classid) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray instances = db.getJSONArray("instances");
		for (int i = 0; i < instances.length(); i++) {
			JSONObject inst = instances.getJSONObject(i);
			if (!kind.equals(inst.getString("kind")) || !handles(inst, username)) {
				continue;
			}
			JSONObject flow = flow(db, inst.getString("flow_id"));
			if (classid != null && !classid.equals(flow.optString("classid"))) {
				continue;
			}
			JSONObject node = node(flow, inst.getString("node_id"));
			list.put(new JSONObject()
					.put("instance_id", inst.getString("instance_id"))
					.put("flow_id", inst.getString("flow_id"))
					.put("node_id", inst.getString("node_id"))
					.put("action_id", node.getString("action_id"))
					.put("actionname", node.getString("name"))
					.put("action", node.getString("name"))
					.put("file_id", inst.getString("file_id"))
					.put("file_type", inst.getString("file_type"))
					.put("title", inst.getString("title"))
					.put("keyword", inst.optString("keyword"))
					.put("founder", inst.optString("founder"))
					.put("startdate", inst.optString("startdate"))
					.put("arrivedate", inst.optString("arrivedate"))
					.put("remaintime", "")
					.put("type", "flow")
					.put("handle", "1")
					.put("state", inst.getString("state"))
					.put("user_id", Core.user(db, username).getString("id")));
		}
		return list;
	}

	/** /services/forms: a form with its fields, the opinions so far, and whether this step is done */
	public static Object showTableCustomInfo(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject answer = new JSONObject();
		String[] echo = { "netcom_id", "instance_id", "file_id", "action_id", "flow_id", "node_id", "user_id", "file_type" };
		for (int i = 0; i < echo.length; i++) {
			answer.put(echo[i], p.get(echo[i]));
		}
		JSONObject inst = instance(db, p.get("instance_id"));
		if (inst == null) {
			return answer.put("status", "0").put("formstatus", "1").put("process", new JSONArray())
					.put("form", new JSONObject().put("rs", "0"));
		}
		String username = login(db, p.get("user_id"));
		JSONArray arr = new JSONArray();
		JSONArray fields = inst.getJSONArray("fields");
		for (int i = 0; i < fields.length(); i++) {
			JSONObject f = fields.getJSONObject(i);
			JSONObject row = new JSONObject().put("name", f.getString("name")).put("showname", f.getString("showname"));
			if (f.has("arr")) {
				row.put("muti", 1).put("arr", f.getJSONArray("arr"));
			} else {
				row.put("muti", 0).put("value", f.getString("value"));
				if (f.has("address")) {
					String file = db.getJSONObject("files").optString(f.getString("address"));
					row.put("office", 1).put("address", f.getString("address"))
							.put("filesize", file.getBytes(StandardCharsets.UTF_8).length);
				}
			}
			arr.put(row);
		}
		return answer.put("status", "1").put("formstatus", opinion(inst, username) != null ? "0" : "1")
				.put("process", process(inst)).put("form", new JSONObject().put("rs", "1").put("arr", arr));
	}

	/** /services/forms: the user's stored opinion at this step (empty if none) */
	public static Object shenpiInterface(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject j = new JSONObject(p.get("jsonStr"));
		JSONObject inst = instance(db, j.optString("instance_id"));
		JSONObject mine = inst == null ? null : opinion(inst, login(db, j.optString("user_id")));
		return new JSONObject().put("comment", mine == null ? "" : mine.getString("comment"));
	}

	/** /services/forms: stores the edited field values and the opinion of this step */
	public static Object table_process_modify(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject j = new JSONObject(p.get("jsonStr"));
		JSONObject answer = echo(j).put("task_instance_id", j.optString("instance_id") + "-" + j.optString("node_id"));
		JSONObject inst = instance(db, j.optString("instance_id"));
		String username = login(db, j.optString("user_id"));
		String[] names = j.optString("names").split(",", -1);
		String[] values = j.optString("values").split(",", -1);
		if (!standsAt(inst, j.optString("node_id"), username) || names.length != values.length) {
			return answer.put("status", "0");
		}
		for (int i = 0; i < names.length; i++) {
			JSONObject f = field(inst.getJSONArray("fields"), names[i]);
			if (f != null && !f.has("address")) {
				f.put("value", values[i]);
			}
		}
		record(db, inst, username, j.optString("comment"), j.optInt("result"));
		return answer.put("status", "1");
	}

	/** a field (or a field of a group) by name */
	private static JSONObject field(JSONArray fields, String name) throws JSONException {
		for (int i = 0; i < fields.length(); i++) {
			JSONObject f = fields.getJSONObject(i);
			JSONObject found = f.has("arr") ? field(f.getJSONArray("arr"), name)
					: f.getString("name").equals(name) ? f : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** /services/forms: stores the decision (0 agree, 1 disagree) and the opinion of this step */
	public static Object shenpiSubmit(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject j = new JSONObject(p.get("jsonStr"));
		JSONObject inst = instance(db, j.optString("instance_id"));
		String username = login(db, j.optString("user_id"));
		if (!standsAt(inst, j.optString("node_id"), username)) {
			return echo(j).put("status", "0");
		}
		record(db, inst, username, j.optString("comment"), j.optInt("result"));
		return echo(j).put("status", "1");
	}

	/** /services/forms: archive (doc 0) or not (doc 1); either way the item leaves the to-do */
	public static Object niguidangSubmit(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject j = new JSONObject(p.get("jsonStr"));
		JSONObject inst = instance(db, j.optString("instance_id"));
		String username = login(db, j.optString("user_id"));
		String doc = j.optString("doc");
		if (!standsAt(inst, j.optString("node_id"), username) || !("0".equals(doc) || "1".equals(doc))) {
			return new JSONObject().put("status", "0");
		}
		record(db, inst, username, "0".equals(doc) ? "归档" : "不归档", 0);
		close(inst, "0".equals(doc) ? "archived" : "done");
		return new JSONObject().put("status", "1");
	}

	private static JSONObject echo(JSONObject j) throws JSONException {
		JSONObject answer = new JSONObject();
		String[] keys = { "action_id", "flow_id", "file_id", "user_id", "netcom_id", "file_type", "node_id", "instance_id" };
		for (int i = 0; i < keys.length; i++) {
			answer.put(keys[i], j.optString(keys[i]));
		}
		return answer;
	}

	/** /services/forms: sends a form on (the acting user is user_id) */
	public static Object continueFlow(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject j = new JSONObject(p.get("jsonStr"));
		return advance(db, instance(db, j.optString("instance_id")), j.optString("node_id"), login(db, j.optString("user_id")));
	}

	/** /services/rfile (param reqjson), /services/sfile and /services/cfile (param json): sends a document on */
	public static Object continueFlowAuto(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject j = new JSONObject(p.containsKey("reqjson") ? p.get("reqjson") : p.get("json"));
		return advance(db, instance(db, j.optString("instance_id")), j.optString("node_id"), p.get("username"));
	}

	/**
	 * moves the instance on from its node: status 1 when the next node and its handlers follow from the
	 * flow alone (or the flow ends there), 2 with flow_set when the user must choose, 0 when the user
	 * does not handle the instance at that node
	 */
	static JSONObject advance(JSONObject db, JSONObject inst, String nodeId, String username) throws JSONException {
		if (!standsAt(inst, nodeId, username)) {
			return new JSONObject().put("status", 0).put("message", "流转失败");
		}
		JSONObject flow = flow(db, inst.getString("flow_id"));
		JSONObject node = node(flow, nodeId);
		JSONArray next = node.getJSONArray("next");
		if (next.length() == 0) {
			close(inst, "done");
			return new JSONObject().put("status", 1).put("message", "流程结束");
		}
		if (next.length() == 1 && !node(flow, next.getString(0)).has("choose")) {
			JSONObject to = node(flow, next.getString(0));
			move(inst, to, to.getJSONArray("handlers"));
			return new JSONObject().put("status", 1).put("message", "已流转至" + to.getString("name"));
		}
		StringBuilder names = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		JSONArray assign = new JSONArray();
		for (int i = 0; i < next.length(); i++) {
			JSONObject to = node(flow, next.getString(i));
			names.append(i > 0 ? "," : "").append(to.getString("name"));
			ids.append(i > 0 ? "," : "").append(to.getString("node_id"));
			if ("list".equals(to.optString("choose"))) {
				StringBuilder pnames = new StringBuilder();
				StringBuilder pids = new StringBuilder();
				JSONArray candidates = to.getJSONArray("candidates");
				for (int c = 0; c < candidates.length(); c++) {
					JSONObject u = Core.user(db, candidates.getString(c));
					pnames.append(c > 0 ? "," : "").append(u.getString("realname"));
					pids.append(c > 0 ? "," : "").append(u.getString("id"));
				}
				assign.put(new JSONObject().put("stype", 3).put("nodeid", to.getInt("node_id"))
						.put("nodename", to.getString("name"))
						.put("processor_names", pnames.toString()).put("processor_ids", pids.toString()));
			} else if ("org".equals(to.optString("choose"))) {
				assign.put(new JSONObject().put("stype", 4).put("nodeid", to.getInt("node_id"))
						.put("nodename", to.getString("name")));
			}
		}
		JSONObject flowSet = new JSONObject().put("ifnode", 1)
				.put("node", new JSONArray().put(new JSONObject().put("ifnode_names", names.toString())
						.put("ifnode_ids", ids.toString()).put("nodename", node.getString("name"))
						.put("nodeid", node.getInt("node_id"))))
				.put("assign", assign);
		return new JSONObject().put("status", 2).put("message", "请选择下一节点和处理人")
				.put("flow_id", inst.getInt("flow_id")).put("file_id", inst.getInt("file_id"))
				.put("file_type", inst.getInt("file_type")).put("instance_id", inst.getInt("instance_id"))
				.put("isset", 0).put("node_id", inst.getInt("node_id")).put("flow_set", flowSet);
	}

	/**
	 * /services/forms (for every kind): moves the instance to the chosen next node (t_user_&lt;if_node_list&gt;)
	 * with the chosen people: list nodes t_user_&lt;node&gt; (hand_rocessor_node = node), organisation nodes
	 * processor_ids_&lt;node&gt; (dynamic_processor_node = node), other nodes their own handlers
	 */
	public static Object flowContinueSetSubmit(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject j = new JSONObject(p.get("jsonStr"));
		JSONObject inst = instance(db, j.optString("instance_id"));
		String at = j.optString("if_node_list");
		if (!standsAt(inst, j.optString("node_id"), p.get("username")) || !at.equals(inst.getString("node_id"))) {
			return new JSONObject().put("status", 0);
		}
		JSONObject flow = flow(db, inst.getString("flow_id"));
		String chosen = j.optString("t_user_" + at);
		JSONArray next = node(flow, at).getJSONArray("next");
		JSONObject to = null;
		for (int i = 0; i < next.length(); i++) {
			if (next.getString(i).equals(chosen)) {
				to = node(flow, chosen);
			}
		}
		if (to == null) {
			return new JSONObject().put("status", 0);
		}
		JSONArray handlers;
		if ("list".equals(to.optString("choose"))) {
			handlers = chosenPeople(db, chosen.equals(j.optString("hand_rocessor_node")) ? j.optString("t_user_" + chosen) : "",
					to.getJSONArray("candidates"));
		} else if ("org".equals(to.optString("choose"))) {
			handlers = chosenPeople(db, chosen.equals(j.optString("dynamic_processor_node"))
					? j.optString("processor_ids_" + chosen) : "", null);
		} else {
			handlers = to.getJSONArray("handlers");
		}
		if (handlers == null) {
			return new JSONObject().put("status", 0);
		}
		move(inst, to, handlers);
		return new JSONObject().put("status", 1);
	}

	/** the login names of comma-separated user ids, each a user (among the candidates if given); null if none or one is not */
	private static JSONArray chosenPeople(JSONObject db, String ids, JSONArray candidates) throws JSONException {
		if (ids.length() == 0) {
			return null;
		}
		JSONArray logins = new JSONArray();
		String[] split = ids.split(",", -1);
		for (int i = 0; i < split.length; i++) {
			String login = login(db, split[i]);
			if (login == null || (candidates != null && !contains(candidates, login))) {
				return null;
			}
			logins.put(login);
		}
		return logins;
	}

	/** true if the instance is in its flow, stands at the node, and the user handles it */
	static boolean standsAt(JSONObject inst, String nodeId, String username) throws JSONException {
		return inst != null && inst.getString("node_id").equals(nodeId) && handles(inst, username);
	}

	/** true if the instance waits for the user */
	static boolean handles(JSONObject inst, String username) throws JSONException {
		return "doing".equals(inst.getString("state")) && contains(inst.getJSONArray("handlers"), username);
	}

	private static boolean contains(JSONArray a, String s) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (a.getString(i).equals(s)) {
				return true;
			}
		}
		return false;
	}

	/** the instance now waits at the node for the handlers */
	static void move(JSONObject inst, JSONObject node, JSONArray handlers) throws JSONException {
		inst.put("node_id", node.getString("node_id")).put("handlers", new JSONArray(handlers.toString()))
				.put("arrivedate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/** the instance leaves the to-do: state "done" or "archived" */
	static void close(JSONObject inst, String state) throws JSONException {
		inst.put("state", state).put("handlers", new JSONArray());
	}

	/** stores (or replaces) the user's opinion at the instance's node */
	static void record(JSONObject db, JSONObject inst, String username, String comment, int result) throws JSONException {
		JSONObject mine = opinion(inst, username);
		if (mine == null) {
			JSONObject flow = flow(db, inst.getString("flow_id"));
			mine = new JSONObject().put("node_id", inst.getString("node_id")).put("user", username)
					.put("name", node(flow, inst.getString("node_id")).getString("name") + " "
							+ Core.user(db, username).getString("realname"));
			inst.getJSONArray("process").put(mine);
		}
		mine.put("comment", comment).put("result", result);
	}

	/** the user's opinion at the instance's node, or null */
	static JSONObject opinion(JSONObject inst, String username) throws JSONException {
		JSONArray process = inst.getJSONArray("process");
		for (int i = 0; i < process.length(); i++) {
			JSONObject o = process.getJSONObject(i);
			if (o.getString("node_id").equals(inst.getString("node_id")) && o.getString("user").equals(username)) {
				return o;
			}
		}
		return null;
	}

	/** the opinions so far as the screens read them: [{name, value}] */
	static JSONArray process(JSONObject inst) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray process = inst.getJSONArray("process");
		for (int i = 0; i < process.length(); i++) {
			JSONObject o = process.getJSONObject(i);
			String value = o.getString("comment");
			if (value.length() == 0) {
				value = o.optInt("result") == 1 ? "不同意" : "同意";
			}
			list.put(new JSONObject().put("name", o.getString("name")).put("value", value));
		}
		return list;
	}

	static JSONObject instance(JSONObject db, String instanceId) throws JSONException {
		return Core.find(db.getJSONArray("instances"), "instance_id", instanceId);
	}

	static JSONObject flow(JSONObject db, String flowId) throws JSONException {
		return Core.find(db.getJSONArray("flows"), "flow_id", flowId);
	}

	static JSONObject node(JSONObject flow, String nodeId) throws JSONException {
		return Core.find(flow.getJSONArray("nodes"), "node_id", nodeId);
	}

	/** the login name of a user id, or null */
	static String login(JSONObject db, String userId) throws JSONException {
		JSONObject user = Core.find(db.getJSONArray("users"), "id", userId);
		return user == null ? null : user.getString("loginname");
	}
}
