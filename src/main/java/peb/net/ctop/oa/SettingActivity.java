/*
 * Settings screen that shows the app's version name and code. One row clears the saved "auto_box"
 * flag and opens Login; another opens the server address screen. Back is handed to
 * alertDialogExit.exit.
 */
package peb.net.ctop.oa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import peb.net.ctop.util.alertDialogExit;

public class SettingActivity extends Base {
	private TableRow switch_user_tr;
	private TableRow setting_url_row;
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		switch_user_tr = (TableRow) findViewById(R.id.switch_user_tr);
		setting_url_row = (TableRow) findViewById(R.id.setting_url_row);
		version = (TextView) findViewById(R.id.version);

		version.setText("版本：" + getVerName(this) + "   版本号：" + getVerCode(this));

		switch_user_tr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes "unchecked" under auto_box in URLIDS before opening Login; this activity
				// stays in the back stack.
				SharedPreferences sp_update = getSharedPreferences("URLIDS", Context.MODE_PRIVATE);
				sp_update.edit().putString("auto_box", "unchecked").commit();
				Intent intent = new Intent(SettingActivity.this, Login.class);
				startActivity(intent);
			}
		});
		setting_url_row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, Set_Url.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onBackPressed() {
		alertDialogExit.exit(this);
	}

	/**
	 * 获取应用程序版本号
	 */
	public static int getVerCode(Context context) {
		// Stays -1 when the package lookup fails, for example if the installed package name
		// differs from the one written here.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"peb.net.ctop.oa", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getVerCode异常", e.getMessage());
		}
		return verCode;
	}

	/**
	 * 获取应用程序版本名称信息
	 */
	public static String getVerName(Context context) {
		// Stays empty when the package lookup fails.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"peb.net.ctop.oa", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getVerName异常", e.getMessage());
		}
		return verName;
	}
}
