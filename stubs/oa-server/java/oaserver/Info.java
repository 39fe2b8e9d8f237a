/*
 * Stand-in for the OA server: notices, news, rules and shared documents (/services/notice, news,
 * rules, sharedocs), from the data's sections of those names.
 */
package oaserver;

import org.json.JSONException;
import org.json.JSONObject;

public class Info {

	/** the items of a module: notice, news, rules or sharedocs */
	static int count(JSONObject db, String module) throws JSONException {
		return db.getJSONObject(module).getJSONArray("items").length();
	}
}
