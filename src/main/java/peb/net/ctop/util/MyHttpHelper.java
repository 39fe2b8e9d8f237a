/*
 * Static helpers: one asks the connectivity service for an active, connected network, the other
 * probes a URL with a plain GET.
 */
package peb.net.ctop.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/*网络状态与服务地址检测的静态函数*/
public class MyHttpHelper {
	/**
	 * 检查是否有已连接的网络
	 */
	public static boolean checkNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 检查服务地址是否可用(GET请求返回200)
	 */
	public static boolean checkURL(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Any status other than 200, for example 404 or 500, and any exception, such as a
			// malformed URL or a timeout, give false.
			int code = conn.getResponseCode();
			conn.disconnect();
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}
}
