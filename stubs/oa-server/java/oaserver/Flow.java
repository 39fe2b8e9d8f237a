/*
 * Stand-in for the OA server: the to-do items of all four kinds (forms, received and sent
 * documents, reports) as flow instances, from the data's "instances" and "flows".
 */
package oaserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Flow {

	/** instances whose current node the user handles, of every kind */
	static int waiting(JSONObject db, String username) throws JSONException {
		int n = 0;
		JSONArray instances = db.getJSONArray("instances");
		for (int i = 0; i < instances.length(); i++) {
			JSONArray handlers = instances.getJSONObject(i).getJSONArray("handlers");
			for (int j = 0; j < handlers.length(); j++) {
				if (handlers.getString(j).equals(username)) {
					n++;
					break;
				}
			}
		}
		return n;
	}
}
