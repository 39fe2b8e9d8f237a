/*
 * Drives the login screen in Robolectric against the server double that OaTestCase starts. A
 * helper builds a fresh Login activity and types a name and password. Each test then clicks the
 * login button and checks the activity started next, the toast shown, or the static URLStore user
 * fields. The last test depends on the checkbox choices from one login reaching a second, newly
 * built Login through whatever the first login saved.
 */
package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import peb.net.ctop.util.URLStore;

/** 登录:成功进入主界面;错误提示;记住密码与自动登录 */
public class LoginTest extends OaTestCase {

	/**
	 * Builds and fully sets up a new Login on every call, so each call sees only what the activity
	 * restores when it is created, then fills both fields.
	 */
	private Login type(String name, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.username_et)).setText(name);
		((EditText) login.findViewById(R.id.pwd_et)).setText(password);
		return login;
	}

	@Test
	public void rightPasswordOpensMainActivity() throws Exception {
		// Clears the name that the base class preset, so the assertion below proves that this
		// login stored it.
		URLStore.USERNAME = "";
		Login login = type("lisi", "123456");
		login.findViewById(R.id.login_btn).performClick();
		// nextStarted waits for the background login to finish and the next screen to be started;
		// a screen that never starts fails with a timeout.
		Intent next = nextStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("lisi", URLStore.USERNAME);
		assertEquals("李四", URLStore.REALNAME);
		// A successful login also finishes the login screen, so it is not left behind
		// MainActivity.
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordUnknownUserAndEmptyFieldsAreRefused() throws Exception {
		// The wrong password, the unknown user and the server fault all reuse one screen, and each
		// case waits for its own toast before the next click.
		Login login = type("lisi", "wrong");
		login.findViewById(R.id.login_btn).performClick();
		waitForToast(login.getString(R.string.login_state_pwd_error_prompt));

		((EditText) login.findViewById(R.id.username_et)).setText("nobody");
		login.findViewById(R.id.login_btn).performClick();
		waitForToast(login.getString(R.string.login_state_user_not_exist_prompt));

		// 服务出错(应答SOAP Fault):提示未知错误,不崩溃
		synchronized (server.db()) {
			server.db().remove("users");
		}
		login.findViewById(R.id.login_btn).performClick();
		waitForToast(login.getString(R.string.net_unkown_error));

		((EditText) login.findViewById(R.id.pwd_et)).setText("");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.login_name_and_pwd_null_prompt), ShadowToast.getTextOfLatestToast());
		assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberedUserIsRefilledAndAutoLoggedIn() throws Exception {
		Login login = type("wangwu", "123456");
		((CheckBox) login.findViewById(R.id.remember_box)).setChecked(true);
		((CheckBox) login.findViewById(R.id.auto_box)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		nextStarted(login);

		// Clears the name again so the assertion below proves that the automatic login, with no
		// click, set it; the new Login refills the remembered name and starts MainActivity on its
		// own.
		URLStore.USERNAME = "";
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("wangwu", ((EditText) again.findViewById(R.id.username_et)).getText().toString());
		assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
		assertEquals("wangwu", URLStore.USERNAME);
	}

}
