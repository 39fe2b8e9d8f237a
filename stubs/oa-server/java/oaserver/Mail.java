/*
 * Stand-in for the OA server: mail (/services/email), from the data's "mails".
 */
package oaserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mail {

	/** unread mails in a user's inbox */
	static int unread(JSONObject db, String username) throws JSONException {
		int n = 0;
		JSONArray mails = db.getJSONArray("mails");
		for (int i = 0; i < mails.length(); i++) {
			JSONObject m = mails.getJSONObject(i);
			if (m.getString("owner").equals(username) && "inbox".equals(m.getString("box"))
					&& !"1".equals(m.getString("status"))) {
				n++;
			}
		}
		return n;
	}
}
