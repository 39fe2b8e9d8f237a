/*
 * Checks where the splash screen leads. With no saved server address it opens Set_Url, and after
 * an address is written to the URLIDS preferences it opens Login. A shared helper asserts that
 * nothing starts during setup and then polls until the splash finishes, so the screen moves on
 * only after a delay.
 */
package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 启动页:无服务器地址时进入Set_Url,有则进入Login */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void splashOpensSetUrlWithoutSavedAddress() throws Exception {
		assertEquals(Set_Url.class.getName(), startedAfterSplash());
	}

	@Test
	public void splashOpensLoginWithSavedAddress() throws Exception {
		// Writes the address through the application context of a Main that has not been set up,
		// so the preference already exists when the splash built in startedAfterSplash reads it.
		Robolectric.buildActivity(Main.class).get().getApplicationContext()
				.getSharedPreferences("URLIDS", Context.MODE_PRIVATE).edit()
				.putString("URLID", "http://127.0.0.1:1/app").commit();
		assertEquals(Login.class.getName(), startedAfterSplash());
	}

	private String startedAfterSplash() throws InterruptedException {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(shadowOf(main).getNextStartedActivity() == null);
		// Polls up to 100 times with 100 ms sleeps, about ten seconds, before the assertion below
		// reports that the splash got stuck.
		for (int i = 0; i < 100 && !main.isFinishing(); i++) {
			Thread.sleep(100);
		}
		assertTrue("splash never moved on", main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		return next.getComponent().getClassName();
	}
}
