/*
 * Starts the app's launch screen under Robolectric and waits until it starts its next screen. It
 * builds that screen from the started intent, then prints the screen's class name and the text of
 * every shown TextView in its view tree, depth-first.
 */
package peb.net.ctop.oa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 宿主(不是测试):像设备一样在Robolectric下启动启动页Main,随应用自己的流程进入下一页(Set_Url或Login),
 * 打印到达的页面及其显示的文字。已保存的服务器地址可由 -Doa.url=http://127.0.0.1:8081/app 给出。
 * mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		String url = System.getProperty("oa.url");
		// An empty or absent property leaves the stored preferences as they are. Otherwise the URL
		// is committed under URLID before Main is built, so Main reads it on launch.
		if (url != null && url.length() > 0) {
			RuntimeEnvironment.getApplication().getSharedPreferences("URLIDS", Context.MODE_PRIVATE).edit()
					.putString("URLID", url).commit();
		}
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Polls every 100 ms with no time limit, since Main may start its next screen after a
		// delay. The run waits as long as no next screen is started.
		while (next == null) {
			Thread.sleep(100);
			next = shadowOf(main).getNextStartedActivity();
		}
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		System.out.println(screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView tv = (TextView) view;
			// Empty text prints the hint in brackets instead; e.g. an empty field with hint "Name"
			// prints "  [Name]".
			System.out.println("  " + tv.getText() + (tv.getText().length() == 0 && tv.getHint() != null ? "[" + tv.getHint() + "]" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
