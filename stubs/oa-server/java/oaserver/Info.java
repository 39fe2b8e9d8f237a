/*
 * Stand-in for the OA server: notices, news, rules and shared documents (/services/notice, news,
 * rules, sharedocs), from the data's sections of those names. Each section holds "categories"
 * (categoryid, categoryname, parentid; shared documents nest by parentid, "0" = top) and "items"
 * (id, categoryid, title, creater, createtime, keyword, office, content). An item with office 0 has
 * HTML content; otherwise its content is the path of a file of the data's "files".
 */
package oaserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Info {

	/** the items of a module: notice, news, rules or sharedocs */
	static int count(JSONObject db, String module) throws JSONException {
		return db.getJSONObject(module).getJSONArray("items").length();
	}

	/** /services/notice: 公告分类 */
	public static Object getNoticeCategories(JSONObject db, Map<String, String> p) throws JSONException {
		return categories(db, "notice");
	}

	/** /services/news: 新闻分类 */
	public static Object getNewsCategories(JSONObject db, Map<String, String> p) throws JSONException {
		return categories(db, "news");
	}

	/** /services/rules: 规章制度分类 */
	public static Object getRulesCategories(JSONObject db, Map<String, String> p) throws JSONException {
		return categories(db, "rules");
	}

	/** /services/sharedocs: 知识文档的顶级分类,带havesub(有无下级分类) */
	public static Object getTopShareDocCategories(JSONObject db, Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray all = db.getJSONObject("sharedocs").getJSONArray("categories");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if ("0".equals(c.getString("parentid"))) {
				list.put(new JSONObject().put("categoryid", c.getString("categoryid"))
						.put("categoryname", c.getString("categoryname")).put("parentid", "0")
						.put("havesub", havesub(all, c.getString("categoryid"))));
			}
		}
		return new JSONObject().put("categories", list);
	}

	/** /services/notice: 一个分类的公告,从第index条(1起)起pagesize条 */
	public static Object getNoticeList(JSONObject db, Map<String, String> p) throws JSONException {
		return page(db, "notice", "noticeid", "arr", p);
	}

	/** /services/news */
	public static Object getNewsList(JSONObject db, Map<String, String> p) throws JSONException {
		return page(db, "news", "newsid", "arr", p);
	}

	/** /services/rules: 条目的id与公告一样放在noticeid下 */
	public static Object getRulesList(JSONObject db, Map<String, String> p) throws JSONException {
		return page(db, "rules", "noticeid", "arr", p);
	}

	/** /services/sharedocs: 一个分类的文档(一页),每页都另带其下级分类 */
	public static Object getListByCategorie(JSONObject db, Map<String, String> p) throws JSONException {
		JSONObject answer = page(db, "sharedocs", "shareid", "sharedocs", p);
		JSONArray subs = new JSONArray();
		JSONArray all = db.getJSONObject("sharedocs").getJSONArray("categories");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getString("parentid").equals(p.get("categoryid"))) {
				subs.put(new JSONObject().put("categoryname", c.getString("categoryname"))
						.put("subcategoryid", c.getString("categoryid"))
						.put("havesub", havesub(all, c.getString("categoryid"))));
			}
		}
		return answer.put("categories", subs);
	}

	/** /services/notice */
	public static Object getNoticeDetail(JSONObject db, Map<String, String> p) throws JSONException {
		return detail(db, "notice", p.get("noticeid"));
	}

	/** /services/news */
	public static Object getNewsDetail(JSONObject db, Map<String, String> p) throws JSONException {
		return detail(db, "news", p.get("newsid"));
	}

	/** /services/rules */
	public static Object getRulesDetail(JSONObject db, Map<String, String> p) throws JSONException {
		return detail(db, "rules", p.get("rulesid"));
	}

	/** /services/sharedocs */
	public static Object getShareDocDetail(JSONObject db, Map<String, String> p) throws JSONException {
		return detail(db, "sharedocs", p.get("shareid"));
	}

	static JSONObject categories(JSONObject db, String module) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray all = db.getJSONObject(module).getJSONArray("categories");
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			list.put(new JSONObject().put("categoryid", c.getString("categoryid"))
					.put("categoryname", c.getString("categoryname")).put("parentid", c.getString("parentid")));
		}
		return new JSONObject().put("categories", list);
	}

	static String havesub(JSONArray all, String categoryid) throws JSONException {
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("parentid").equals(categoryid)) {
				return "1";
			}
		}
		return "0";
	}

	/** one page of a category's items: totalcount and the items from the 1-based offset index */
	static JSONObject page(JSONObject db, String module, String idKey, String listKey, Map<String, String> p)
			throws JSONException {
		int from = Integer.parseInt(p.get("index")) - 1;
		int size = Integer.parseInt(p.get("pagesize"));
		JSONArray items = db.getJSONObject(module).getJSONArray("items");
		JSONArray page = new JSONArray();
		int total = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (!item.getString("categoryid").equals(p.get("categoryid"))) {
				continue;
			}
			if (total >= from && total < from + size) {
				page.put(new JSONObject().put(idKey, item.getString("id")).put("title", item.getString("title"))
						.put("creater", item.getString("creater")).put("createtime", item.getString("createtime")));
			}
			total++;
		}
		return new JSONObject().put("totalcount", String.valueOf(total)).put(listKey, page);
	}

	/** an item: office 0 with its HTML, else the file's path and its size in bytes */
	static JSONObject detail(JSONObject db, String module, String id) throws JSONException {
		JSONObject item = Core.find(db.getJSONObject(module).getJSONArray("items"), "id", id);
		if (item == null) {
			throw new JSONException("no item " + id + " in " + module);
		}
		String content = item.getString("content");
		int size = 0;
		if (!"0".equals(item.getString("office"))) {
			size = db.getJSONObject("files").optString(content).getBytes(StandardCharsets.UTF_8).length;
		}
		return new JSONObject().put("office", item.getString("office")).put("title", item.getString("title"))
				.put("creater", item.getString("creater")).put("createtime", item.getString("createtime"))
				.put("keyword", item.getString("keyword")).put("content", content)
				.put("filesize", String.valueOf(size));
	}
}
