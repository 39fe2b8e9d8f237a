/*
 * Robolectric tests of the main screen and the screens reached from its tabs. They cover the tab
 * host, the home grid whose tile badges come from the stub server's JSON data (`server.db()`), the
 * app grid filtered from the package manager, the settings actions and the exit dialog. Each test
 * builds its activities with `setup()` and polls with `waitFor` wherever loading happens in the
 * background. The server data is edited only while holding its lock, and a screen is then resumed
 * again to pick up the change.
 */
package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** 主界面的三个标签页:首页九宫格、应用、设置;以及退出 */
public class HomeTest extends OaTestCase {

	@Test
	public void mainActivityHoldsTheThreeTabsWithHomeFirst() throws Exception {
		// `setup()` runs create, start and resume, so the tabs exist before they are inspected.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = main.getTabHost();
		// The home tab must be the current one right after launch.
		assertEquals("index", shadowOf(tabs).getCurrentTabSpec().getTag());
		String[] tags = { "index", "allapps", "setting" };
		Class<?>[] classes = { IndexActivity.class, AllAppActivity.class, SettingActivity.class };
		String[] labels = { "首页", "应用", "设置" };
		// The three arrays are parallel: the tag at index i must pair with the activity class and
		// label at index i.
		for (int i = 0; i < tags.length; i++) {
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tags[i]);
			// Each tab's content is an intent, and the class of its component must be the tab's
			// activity.
			assertEquals(classes[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
			assertEquals(labels[i], ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_title)).getText());
		}
		// `hiddenProgressBar` is static and acts on the static `pb`, so no instance is needed.
		MainActivity.hiddenProgressBar();
		assertEquals(View.GONE, MainActivity.pb.getVisibility());
	}

	private static String tileNumber(GridView grid, int position) {
		// The tile is inflated fresh from the adapter, so the grid needs no layout to read its
		// badge text.
		View tile = grid.getAdapter().getView(position, null, grid);
		return ((TextView) tile.findViewById(R.id.item_num)).getText().toString();
	}

	@Test
	public void tilesShowServerCountsAndOpenTheirModules() throws Exception {
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
		final IndexActivity index = controller.get();
		final GridView grid = (GridView) index.findViewById(R.id.gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Position 5 is the mail tile, the same index as `EmailActivity` in `modules`
				// below; the test waits for its "new!" badge before changing the data.
				return "new!".equals(tileNumber(grid, 5));
			}
		});
		// 邮件全部已读后,回到首页时“我的邮件”不再提示
		synchronized (server.db()) {
			JSONArray mails = server.db().getJSONObject("mails").getJSONArray("items");
			for (int i = 0; i < mails.length(); i++) {
				// Setting status "1" on every mail leaves no unread mail.
				mails.getJSONObject(i).put("status", "1");
			}
		}
		// Stopping and resuming the activity again simulates coming back to the home tab; the
		// badge must be recomputed on that return.
		controller.stop().restart().start().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(tileNumber(grid, 5));
			}
		});

		Class<?>[] modules = { AgentActivity.class, NoticeActivity.class, NewsActivity.class,
				RulesActivity.class, TopShareDocActivity.class, EmailActivity.class };
		for (int i = 0; i < modules.length; i++) {
			// Item i must start the module at index i; `getNextStartedActivity` consumes each
			// intent, so every iteration sees only its own click.
			grid.performItemClick(null, i, i);
			assertEquals(modules[i].getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void vendorAppsAreListedStartedAndUninstalled() throws Exception {
		// A throwaway activity gives access to the application's package manager, which
		// `AllAppActivity` will later query.
		ShadowPackageManager pm = shadowOf(Robolectric.buildActivity(Activity.class).get().getPackageManager());
		// There are three packages: a non-system app in the listed vendor prefix, a system app
		// with the same prefix, and one from another vendor.
		install(pm, "cn.ctop.mail", "协达邮件", 0);
		install(pm, "cn.ctop.system", "协达系统", ApplicationInfo.FLAG_SYSTEM);
		install(pm, "com.other.game", "游戏", 0);
		// The launcher intent is bound to the mail package, so starting that app resolves to
		// `cn.ctop.mail.Start`.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.ctop.mail");
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "cn.ctop.mail";
		ri.activityInfo.name = "cn.ctop.mail.Start";
		pm.addResolveInfoForIntent(launch, ri);

		final AllAppActivity apps = Robolectric.buildActivity(AllAppActivity.class).setup().get();
		final GridView grid = (GridView) apps.findViewById(R.id.gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A count of 2 means this app plus the mail app; the other two installs must be
				// filtered out.
				return grid.getAdapter().getCount() == 2;
			}
		});
		// 本应用与协达邮件;系统应用与其他厂商的应用不列出
		assertEquals("协达移动办公", label(grid, 0));
		assertEquals("协达邮件", label(grid, 1));
		// Without measure and layout the grid creates no child views, and `getChildAt(1)` would
		// return null.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		// The click and long-click handlers sit on the inner `changecolor_ln` view, not on the
		// grid item.
		View cell = grid.getChildAt(1).findViewById(R.id.changecolor_ln);
		cell.performClick();
		assertEquals("cn.ctop.mail.Start", shadowOf(apps).getNextStartedActivity().getComponent().getClassName());
		// A long click asks to uninstall through `ACTION_DELETE` with a `package:` URI.
		cell.performLongClick();
		Intent delete = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals(Uri.parse("package:cn.ctop.mail"), delete.getData());
	}

	private static String label(GridView grid, int position) {
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_tv)).getText().toString();
	}

	private static void install(ShadowPackageManager pm, String pkg, String label, int flags) {
		// The PackageInfo is minimal: `nonLocalizedLabel` is the label read by the grid, and
		// `flags` decides whether the app counts as a system app.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		pm.installPackage(info);
	}

	@Test
	public void settingsShowVersionSwitchUserAndChangeServer() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Version name 1.0 and version code 1 are what the test package reports.
		assertEquals("版本：1.0   版本号：1", ((TextView) setting.findViewById(R.id.version)).getText().toString());
		// `auto_box` is preset to "checked" so that the later assertion proves switching user
		// resets it.
		setting.getSharedPreferences("URLIDS", Context.MODE_PRIVATE).edit().putString("auto_box", "checked").commit();
		setting.findViewById(R.id.switch_user_tr).performClick();
		assertEquals(Login.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertEquals("unchecked", setting.getSharedPreferences("URLIDS", Context.MODE_PRIVATE).getString("auto_box", null));
		setting.findViewById(R.id.setting_url_row).performClick();
		assertEquals(Set_Url.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		// `MenuSettingActivity` shows the same version line plus a title bar.
		MenuSettingActivity menuSetting = Robolectric.buildActivity(MenuSettingActivity.class).setup().get();
		assertEquals("版本：1.0   版本号：1", ((TextView) menuSetting.findViewById(R.id.version)).getText().toString());
		assertEquals("设置", ((TextView) menuSetting.findViewById(R.id.title_name_tv)).getText().toString());
	}

	@Test
	public void backAsksThenFinishesEveryOpenActivity() throws Exception {
		// `Login` is opened first, so the test checks that exiting also finishes an activity other
		// than the one that got the back press.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(setting.getString(R.string.dialog_exit_prompt), shadowOf(dialog).getMessage().toString());
		// The negative button only dismisses; idling the main looper runs any posted work before
		// checking that nothing is finishing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!setting.isFinishing() && !login.isFinishing());
		setting.onBackPressed();
		// Only the positive button finishes both activities.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(setting.isFinishing() && login.isFinishing());
	}
}
