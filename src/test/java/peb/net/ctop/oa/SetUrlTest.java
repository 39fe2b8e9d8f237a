package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;

import java.util.concurrent.Callable;

import oaserver.OaServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** 服务器地址设置:检测通过后保存为URLID并进入登录 */
public class SetUrlTest extends OaTestCase {

	@Test
	public void checkedAddressIsSavedAndOpensLogin() throws Exception {
		Set_Url setUrl = Robolectric.buildActivity(Set_Url.class).setup().get();
		String address = "127.0.0.1:" + server.port() + "/app";
		((EditText) setUrl.findViewById(R.id.input_url)).setText(address);
		setUrl.findViewById(R.id.next_step).performClick();
		assertEquals(Login.class.getName(), nextStarted(setUrl).getComponent().getClassName());
		assertEquals("http://" + address, setUrl.getSharedPreferences("URLIDS", Context.MODE_PRIVATE)
				.getString("URLID", null));
	}

	@Test
	public void emptyOrDeadAddressIsRefused() throws Exception {
		Set_Url setUrl = Robolectric.buildActivity(Set_Url.class).setup().get();
		EditText input = (EditText) setUrl.findViewById(R.id.input_url);
		input.setText("");
		setUrl.findViewById(R.id.next_step).performClick();
		assertEquals("请输入域名", ShadowToast.getTextOfLatestToast());

		// Port 0 lets the system pick a free port; stopping at once leaves that port with no
		// server behind it.
		OaServer dead = new OaServer(new File(OaServer.DATA)).start(0);
		dead.stop();
		input.setText("127.0.0.1:" + dead.port() + "/app");
		setUrl.findViewById(R.id.next_step).performClick();
		// This toast follows a network attempt, so the test waits for it instead of checking right
		// after the click.
		final String unknown = setUrl.getString(R.string.net_unkown_error);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return unknown.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(null, org.robolectric.Shadows.shadowOf(setUrl).getNextStartedActivity());
	}
}
