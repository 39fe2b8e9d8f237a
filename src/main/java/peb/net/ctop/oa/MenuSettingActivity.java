/*
 * Settings screen showing the installed version name and code, with two rows. Switch user clears
 * the auto-login flag and returns to Login. Set URL opens Set_Url. Both rows finish this screen.
 */
package peb.net.ctop.oa;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

public class MenuSettingActivity extends CustomTitleBarActivity {

	private TableRow switch_user_tr;
	private TableRow setting_url_row;
	private TextView version;

	@Override
	public void refresh(View v) {
		// Opens a fresh copy of this screen before passing control to the base class.
		Intent intent=new Intent(MenuSettingActivity.this,MenuSettingActivity.class);
		startActivity(intent);
		super.refresh(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("设置");
		
		switch_user_tr=(TableRow)this.findViewById(R.id.switch_user_tr);
		setting_url_row=(TableRow)this.findViewById(R.id.setting_url_row);
		
		version=(TextView)this.findViewById(R.id.version);
		version.setText("版本："+getVerName(this)+"   版本号："+getVerCode(this));
	
		switch_user_tr.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Only auto_box is reset. Remembered credentials still prefill the Login form but
				// no longer start a login on their own.
				getSharedPreferences("URLIDS", Context.MODE_PRIVATE)
				.edit().putString("auto_box", "unchecked").commit();
				Intent intent=new Intent(MenuSettingActivity.this,Login.class);
				startActivity(intent);
				finish();
			}
			
		});
		
		setting_url_row.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(MenuSettingActivity.this,Set_Url.class);
				startActivity(intent);
				finish();
				
			}
		});
		
	}

	//版本号
		public static int getVerCode(Context context) {
			// Stays -1 if the package lookup throws NameNotFoundException.
			int verCode = -1;
			try {
				verCode = context.getPackageManager().getPackageInfo("peb.net.ctop.oa", 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("getVerCode异常", e.getMessage());
			}
		    return verCode;
		}
		
		//版本名
	    public static String getVerName(Context context) {
	    	// Stays empty if the package is not found, so the label then shows no version name.
	    	String verName = "";
	        try {
	            verName = context.getPackageManager().getPackageInfo("peb.net.ctop.oa", 0).versionName;
	        } catch (PackageManager.NameNotFoundException e) {
	        	Log.e("getVerName异常", e.getMessage());
	        }
	    	return verName;
	    }
	/**
	 * Content layout this activity supplies for its base class to show.
	 */
	protected int getContentAreaLayoutId() {
		return R.layout.setting;
	}

}
