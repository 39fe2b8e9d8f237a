package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import peb.net.ctop.util.URLStore;

public class LoginTest extends OaTestCase {

	@Test
	public void rightPasswordOpensMainActivity() throws Exception {
		URLStore.USERNAME = "";
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.username_et)).setText("lisi");
		((EditText) login.findViewById(R.id.pwd_et)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		Intent next = nextStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("lisi", URLStore.USERNAME);
		assertEquals("李四", URLStore.REALNAME);
	}
}
