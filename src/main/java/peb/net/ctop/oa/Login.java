/*
 * Login screen. It reads the saved site address, restores remembered credentials and can log in
 * straight away. It checks the user against the Authenticate SOAP service on a background thread.
 * The worker reports every outcome as a numbered message to a Handler on the main thread. The
 * handler then either opens MainActivity and saves or clears the remember and auto-login choices,
 * or shows an error toast.
 */
package peb.net.ctop.oa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import peb.net.ctop.util.GetSharedPreferences;
import peb.net.ctop.util.GetWebService;
import peb.net.ctop.util.MyHttpHelper;
import peb.net.ctop.util.URLStore;
import peb.net.ctop.util.alertDialogExit;

public class Login extends Base {

	/**
	 * Created cancelable, so the user can dismiss it mid-login; the success branch checks
	 * isShowing so that a result arriving after a cancel is dropped.
	 */
	private ProgressDialog myDialog;
	/**
	 * Trimmed username and password, captured by login() before the worker starts and read by
	 * chekUser() and by the success branch of the handler.
	 */
	private String username;
	private String userpwd;
	/**
	 * Rebuilt on every login() call before its thread is started, so the worker always posts to a
	 * handler created on the main thread.
	 */
	private Handler handler;
	private Button login_btn;
	private Button peizhi;
	private EditText name;
	private EditText password;
	private CheckBox remember_box;
	private CheckBox auto_box;
	private Button login_btn_selector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// A saved URLID replaces the base address that every later service URL is built from.
		if (getSharedPreferences("URLIDS", Context.MODE_PRIVATE).contains(
				"URLID")) {
			URLStore.SITEADDRESS = getSharedPreferences("URLIDS",
					Context.MODE_PRIVATE).getString("URLID", null);
		}

		remember_box = (CheckBox) this.findViewById(R.id.remember_box);
		auto_box = (CheckBox) this.findViewById(R.id.auto_box);

		name = (EditText) findViewById(R.id.username_et);

		password = (EditText) this.findViewById(R.id.pwd_et);
		remember_box = (CheckBox) this.findViewById(R.id.remember_box);
		auto_box = (CheckBox) this.findViewById(R.id.auto_box);

		peizhi = (Button) findViewById(R.id.peizhi);

		// Remembered credentials are only filled in when CHECK reads "checked"; login starts
		// without a tap only if auto_box reads "checked" as well.
		if ("checked".equals(GetSharedPreferences.getstring(this, "CHECK"))) {
			name.setText(GetSharedPreferences.getstring(this, "USERNAME"));
			password.setText(GetSharedPreferences.getstring(this, "PASSWORD"));
			remember_box.setChecked(true);
			if ("checked".equals(GetSharedPreferences.getstring(this, "auto_box"))) {
				auto_box.setChecked(true);
				login();
			}
		}

		peizhi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opening address setup finishes this screen, so it is not left on the back stack.
				Intent intent = new Intent(Login.this, Set_Url.class);
				startActivity(intent);
				finish();
			}
		});

		login_btn = (Button) findViewById(R.id.login_btn);

		login_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				login();
			}

		});

	}

	/**
	 * Runs on the worker thread. A JSON state from "1" to "9" becomes handler message state+1; for
	 * example, state "3" sends 4. A null result sends 12. Any other state, or a JSONException,
	 * sends nothing and leaves the dialog showing.
	 */
	public void chekUser() {
		try {
			SoapObject request = GetWebService
					.getSoap("Authenticate");
			request.addProperty("username", username);
			request.addProperty("password", userpwd);
			String result = GetWebService.executeSoap(URLStore.SITEADDRESS
					+ URLStore.LOGIN_CHECK_URL, request);
			Log.i("..................................", String.valueOf(result));
			if (result != null) {
				JSONObject jsonObject = new JSONObject(result);
				String state = jsonObject.getString("state");
				// Success sends 1 before 0. The success branch therefore still sees the dialog
				// showing; dismissing it first would make isShowing false and skip navigation.
				if ("0".equals(state)) {
					URLStore.REALNAME = jsonObject.getString("realname");
					handler.sendEmptyMessage(1);
					handler.sendEmptyMessage(0);
				} else if ("1".equals(state)) {
					handler.sendEmptyMessage(2);
				} else if ("2".equals(state)) {
					handler.sendEmptyMessage(3);
				} else if ("3".equals(state)) {
					handler.sendEmptyMessage(4);
				} else if ("4".equals(state)) {
					handler.sendEmptyMessage(5);
				} else if ("5".equals(state)) {
					handler.sendEmptyMessage(6);
				} else if ("6".equals(state)) {
					handler.sendEmptyMessage(7);
				} else if ("7".equals(state)) {
					handler.sendEmptyMessage(8);
				} else if ("8".equals(state)) {
					handler.sendEmptyMessage(9);
				} else if ("9".equals(state)) {
					handler.sendEmptyMessage(10);
				}
			} else {
				// 服务调用失败
				handler.sendEmptyMessage(12);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both trimmed fields must be non-empty, otherwise only a toast is shown. The thread is
	 * created first but started only after handler is assigned, because the thread posts through
	 * that field.
	 */
	public void login() {
		username = name.getText().toString().trim();
		userpwd = password.getText().toString().trim();
		if (username.length() > 0 && userpwd.length() > 0) {
			myDialog = ProgressDialog.show(Login.this, "", "正在验证，请稍后..",
					true, true);
			Thread thread = new Thread() {
				@Override
				public void run() {
					// No network sends 11. An unreachable login URL sends 12. Only when both
					// checks pass is the server asked.
					if (MyHttpHelper.checkNetWorkStatus(Login.this)) {
						if (MyHttpHelper.checkURL(URLStore.SITEADDRESS
								+ URLStore.LOGIN_CHECK_URL)) {
							chekUser();
						} else {
							handler.sendEmptyMessage(12);
						}
					} else {
						handler.sendEmptyMessage(11);
					}
				}
			};
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						if (myDialog != null) {
							myDialog.dismiss();
						}
						break;
					case 1:
						// If the user cancelled the dialog, nothing is opened and no preferences
						// are written.
						if (myDialog.isShowing()) {
							Intent intent = new Intent(Login.this,
									MainActivity.class);
							startActivity(intent);
							// With remember on, it saves the credentials and the auto-login
							// choice. With remember off, it sets both flags to "unchecked" but
							// leaves any earlier USERNAME and PASSWORD entries in place.
							if (remember_box.isChecked()) {
								SharedPreferences.Editor sp = getSharedPreferences("URLIDS",
										MODE_PRIVATE).edit();
								sp.putString("USERNAME", username);
								sp.putString("PASSWORD", userpwd);
								sp.putString("CHECK", "checked");
								if (auto_box.isChecked()) {
									sp.putString("auto_box", "checked");
								} else {
									sp.putString("auto_box", "unchecked");
								}
								sp.commit();
							} else {
								SharedPreferences.Editor sp = getSharedPreferences("URLIDS",
										MODE_PRIVATE).edit();
								sp.putString("CHECK", "unchecked");
								sp.putString("auto_box", "unchecked");
								sp.commit();
							}
							finish();
							// Other screens, such as the news list, send this global name to the
							// server.
							URLStore.USERNAME = username;
						}
						break;
					// Cases 2 to 12 each show one error toast and dismiss the dialog, leaving the
					// user on this screen to try again.
					case 2:
						if (myDialog != null) {
							Toast.makeText(Login.this,
									R.string.login_state_pwd_error_prompt,
									Toast.LENGTH_SHORT).show();
							myDialog.dismiss();
						}
						break;
					case 3:
						if (myDialog != null) {
							Toast.makeText(Login.this,
									R.string.login_state_user_not_exist_prompt,
									Toast.LENGTH_SHORT).show();
							myDialog.dismiss();
						}
						break;
					case 4:
						if (myDialog != null) {
							Toast.makeText(Login.this,
									R.string.login_state_server_error_prompt,
									Toast.LENGTH_SHORT).show();
							myDialog.dismiss();
						}
						break;
					case 5:
						if (myDialog != null) {
							Toast.makeText(Login.this,
									R.string.login_state_user_deleted_prompt,
									Toast.LENGTH_SHORT).show();
							myDialog.dismiss();
						}
						break;
					case 6:
						if (myDialog != null) {
							Toast.makeText(Login.this,
									R.string.login_state_user_blocked_prompt,
									Toast.LENGTH_SHORT).show();
							myDialog.dismiss();
						}
						break;
					case 7:
						if (myDialog != null) {
							Toast.makeText(Login.this,
									R.string.login_state_default_user_prompt,
									Toast.LENGTH_SHORT).show();
							myDialog.dismiss();
						}
						break;
					case 8:
						if (myDialog != null) {
							Toast.makeText(Login.this,
									R.string.login_state_than_max_prompt,
									Toast.LENGTH_SHORT).show();
							myDialog.dismiss();
						}
						break;
					case 9:
						if (myDialog != null) {
							Toast.makeText(Login.this,
									R.string.login_state_expired,
									Toast.LENGTH_SHORT).show();
							myDialog.dismiss();
						}
						break;
					case 10:
						if (myDialog != null) {
							Toast.makeText(Login.this,
									R.string.login_state_unable,
									Toast.LENGTH_SHORT).show();
							myDialog.dismiss();
						}
						break;
					case 11:
						if (myDialog != null) {
							Toast.makeText(Login.this,
									R.string.net_network_setting,
									Toast.LENGTH_SHORT).show();
							myDialog.dismiss();
						}
						break;
					case 12:
						if (myDialog != null) {
							Toast.makeText(Login.this,
									R.string.net_unkown_error,
									Toast.LENGTH_SHORT).show();
							myDialog.dismiss();
						}
						break;
					}
				}
			};
			thread.start();
		} else {
			Toast.makeText(Login.this, R.string.login_name_and_pwd_null_prompt,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity if it is destroyed
		// mid-login.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back goes to alertDialogExit.exit instead of simply closing the screen.
		alertDialogExit.exit(this);
	}

}
