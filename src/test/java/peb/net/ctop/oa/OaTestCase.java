/*
 * Base for the tests that need the OA server. Before each test it starts a fresh OaServer on a
 * free port with data loaded from OaServer.DATA, points URLStore at it, signs in the default user
 * and clears static screen state; after each test it stops the server. The waitFor helper pumps
 * the main looper and polls a condition so that background threads and AsyncTasks can finish, and
 * waitForToast and nextStarted are built on it.
 */
package peb.net.ctop.oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import oaserver.OaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import peb.net.ctop.util.URLStore;

/** 每个测试:一个新的OA服务器替身(127.0.0.1,任意端口,数据取自data.json),以张三登录 */
@RunWith(RobolectricTestRunner.class)
public abstract class OaTestCase {
	protected OaServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server pick any free port, which port() then reports so the site address
		// can be built.
		server = new OaServer(new File(OaServer.DATA)).start(0);
		URLStore.SITEADDRESS = "http://127.0.0.1:" + server.port() + "/app";
		URLStore.USERNAME = "zhangsan";
		URLStore.REALNAME = "张三";
		// These statics live across tests in the same JVM, so they are reset here to keep one
		// test's activities and tag value from leaking into the next.
		Base.activityList.clear();
		AgentMenuActivity.tag = 0;
		// Marks external storage as mounted for the screens that check it, such as the file
		// downloads.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** 运行主线程消息,直到条件成立(后台线程与AsyncTask有时间完成) */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 200 rounds with 50 ms sleeps, about ten seconds plus the time spent running
		// messages. idle() runs the queued main-thread messages before each check, so results
		// posted from background work are delivered.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** 等待提示文字出现 */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** 等待页面启动下一个页面,返回其Intent */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		// A one-element array lets the anonymous Callable hand the Intent back, because captured
		// locals must be final. getNextStartedActivity also removes the Intent it returns, so the
		// value has to be kept from the call that found it.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}
}
