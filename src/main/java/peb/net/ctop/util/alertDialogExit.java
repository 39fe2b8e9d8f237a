/*
 * Asks for confirmation and, on yes, finishes every activity in Base.activityList; no simply
 * closes the dialog.
 */
package peb.net.ctop.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import peb.net.ctop.oa.Base;
import peb.net.ctop.oa.R;

/*退出程序:确认后关闭所有打开的activity*/
public class alertDialogExit {
	public static void exit(Activity activity) {
		// 标签页中的activity需用其父activity弹出对话框
		Activity owner = activity.getParent() != null ? activity.getParent() : activity;
		new AlertDialog.Builder(owner)
				.setMessage(R.string.dialog_exit_prompt)
				.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only activities registered in that shared list are finished.
						for (Activity a : Base.activityList) {
							a.finish();
						}
					}
				})
				.setNegativeButton(R.string.btn_no, null)
				.show();
	}
}
