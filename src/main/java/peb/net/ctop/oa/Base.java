/*
 * Abstract activity base that keeps a static list of live activities: each one is added in
 * onCreate and removed in onDestroy. It also carries URLStore's server address and user name
 * through saved state. On restore, a missing or empty address falls back to a fixed default.
 */
package peb.net.ctop.oa;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import peb.net.ctop.util.URLStore;

/**
 * 用于login的记录状态
 */
public abstract class Base extends Activity {
	
	/**
	 * Shared by every subclass instance. It holds each activity until that activity's onDestroy
	 * removes it.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		add(this);
		// Restoring here puts the URLStore values back before subclass code that runs after
		// super.onCreate reads them. Android calls onRestoreInstanceState again later, after
		// onStart.
		if (savedInstanceState != null)
			super.onRestoreInstanceState(savedInstanceState);
	}

	public static void remove(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 添加activity
	 */
	public static void add(Activity activity) {
		activityList.add(activity);
	}

	protected void onDestroy() {
		super.onDestroy();
		remove(this);
	}

	
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("URLStore.SITEADDRESS", URLStore.SITEADDRESS);
		outState.putString("URLStore.USERNAME", URLStore.USERNAME); 
		super.onSaveInstanceState(outState);
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		String serverAdd = savedInstanceState.getString("URLStore.SITEADDRESS");
		// A missing key gives null and an empty one gives "". Both fall back to the default
		// address.
		if (serverAdd == null || serverAdd.equals("")) {
			serverAdd="http://oa.example:8081/oa";
		}
		URLStore.SITEADDRESS = serverAdd;
		URLStore.USERNAME = savedInstanceState.getString("URLStore.USERNAME");
		super.onRestoreInstanceState(savedInstanceState);
	}

}
