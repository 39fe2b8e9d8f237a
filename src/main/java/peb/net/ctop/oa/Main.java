/*
 * Splash screen: shows the full-screen loading layout and waits about three seconds on a
 * background thread. It then opens Login if a URLID has been saved, or Set_Url if not, and
 * finishes itself either way.
 */
package peb.net.ctop.oa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class Main extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.loding);
		new Thread() {
			public void run() {
				try {
					try{
					sleep(3000);
					}catch (InterruptedException e) {
						e.printStackTrace();
					} 
				} finally {
					if(getSharedPreferences("URLIDS", Context.MODE_PRIVATE).contains("URLID")){
						Intent intent = new Intent(Main.this,Login.class);
						startActivity(intent);
						finish();
					}else{
						Intent intent = new Intent(Main.this,Set_Url.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}.start();

	}
}
