/*
 * Shows a progress dialog and starts a thread that sleeps ten seconds, then sends message 0, whose
 * main-thread handler dismisses the dialog.
 */
package peb.net.ctop.oa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class test extends Activity {
	Handler handler;
	ProgressDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_url);
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						myDialog.dismiss();
						break;
					default:
						break;
				}
			}
		};
		myDialog = ProgressDialog.show(test.this, "正在连接服务器..", "连接中,请稍后..", true, true);
		new Thread() {
			@Override
			public void run() {
				try {
					// If the sleep is interrupted, no message is sent and the dialog stays up.
					sleep(10000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
