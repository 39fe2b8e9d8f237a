/*
 * Reads the private SharedPreferences file named URLIDS: getstring returns null for an absent key,
 * and checkSharedPreferences reports whether the key is present.
 */
package peb.net.ctop.util;

import android.content.Context;

/*获取保存在SharedPreferences中的值的静态函数*/
public class GetSharedPreferences {
		//根据键获取存储值
		public static String getstring(Context context, String str) {
			return context.getSharedPreferences("URLIDS", Context.MODE_PRIVATE).getString(str, null);
		}
		//检查是否存在某一键值
		public static Boolean checkSharedPreferences(Context context, String str) {
			if (context.getSharedPreferences("URLIDS", Context.MODE_PRIVATE).contains(str)) {
				return true;
			} else {
				return false;
			}
		}
}
