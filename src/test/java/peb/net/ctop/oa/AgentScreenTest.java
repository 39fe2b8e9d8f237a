/*
 * Shared base for the waiting-work screen tests, built on OaTestCase's server and waiting helpers.
 * Screens are started with Robolectric, and the helpers block until the progress dialog closes.
 * Lists are read by building each row from the adapter. Taps return the Intent they started, so
 * follow() can build the next screen, and form rows are found by their label cell. Server state is
 * read under the lock on server.db() and copied, so assertions see a snapshot.
 */
package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 待办页面测试的共用操作:打开页面、读列表、点列表项、找表单行 */
public abstract class AgentScreenTest extends OaTestCase {

	@Before
	public void clearFormListTag() {
		// tag is static and would otherwise carry over from an earlier test; each test starts from
		// 0.
		AgentFormMenuActivity.tag = 0;
	}

	/** 启动页面,等它的加载结束 */
	protected static <T extends Activity> ActivityController<T> start(Class<T> c, Intent intent) throws Exception {
		// setup() runs create through resume; waitDone then blocks until the screen's loading
		// dialog is gone.
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		waitDone();
		return controller;
	}

	protected static <T extends Activity> T open(Class<T> c) throws Exception {
		return start(c, null).get();
	}

	/** 启动上一个页面启动的页面 */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Intent intent) throws Exception {
		// The class comes from the intent's component, so the caller's target type decides the
		// unchecked cast. A mismatch surfaces as a ClassCastException where the result is
		// assigned.
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).get();
	}

	/** 从后面的页面回到列表:列表需要刷新时重开自己,返回重开的页面 */
	protected static <T extends Activity> T back(ActivityController<T> list) throws Exception {
		// The full pause-to-resume cycle is what returning from a later screen looks like to the
		// list.
		list.pause().stop().restart().start().resume();
		return follow(nextStarted(list.get()));
	}

	/** 等待进度对话框消失(服务器的回答已显示) */
	protected static void waitDone() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// A null latest dialog also counts as done, so screens that never show a dialog do
				// not block.
				return d == null || !d.isShowing();
			}
		});
	}

	/** 列表各行某个TextView的文字 */
	protected static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows come from getView with no convertView rather than from laid-out children, so
			// rows scrolled off screen are included.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	protected static List<String> titles(Activity menu) {
		return texts((ListView) menu.findViewById(R.id.listview), R.id.menu_name_tv);
	}

	/** 点列表中文字为text的一行,返回所启动页面的Intent */
	protected static Intent tap(Activity a, int listId, int textId, String text) throws Exception {
		ListView list = (ListView) a.findViewById(listId);
		int i = texts(list, textId).indexOf(text);
		// The clicked row is rebuilt from the adapter for the found position, and both position
		// and id are that index.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return nextStarted(a);
	}

	protected static Intent tap(Activity menu, String title) throws Exception {
		return tap(menu, R.id.listview, R.id.menu_name_tv, title);
	}

	/** 从全部待办表单打开一张表单 */
	protected static <T extends Activity> T openForm(String title) throws Exception {
		return follow(tap(open(AgentMenuActivity.class), title));
	}

	/** 表单中标签为label的一行 */
	protected static TableRow row(Activity form, String label) {
		TableLayout table = (TableLayout) form.findViewById(R.id.form_content_layout);
		for (int i = 0; i < table.getChildCount(); i++) {
			View v = table.getChildAt(i);
			// Only TableRow children whose first cell equals the label match, and the first match
			// wins.
			if (v instanceof TableRow && label.equals(((TextView) ((TableRow) v).getChildAt(0)).getText().toString())) {
				return (TableRow) v;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** 行中第n个输入框 */
	protected static EditText input(Activity form, String label, int n) {
		List<View> inputs = new ArrayList<View>();
		// EditTexts are collected depth-first through nested groups, so n counts inputs in layout
		// order even inside inner layouts.
		collect(row(form, label), inputs);
		return (EditText) inputs.get(n);
	}

	private static void collect(ViewGroup g, List<View> inputs) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof EditText) {
				inputs.add(g.getChildAt(i));
			} else if (g.getChildAt(i) instanceof ViewGroup) {
				collect((ViewGroup) g.getChildAt(i), inputs);
			}
		}
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 服务器上的流程实例(断言用) */
	protected JSONObject instance(String id) throws Exception {
		synchronized (server.db()) {
			JSONArray instances = server.db().getJSONArray("instances");
			for (int i = 0; i < instances.length(); i++) {
				if (instances.getJSONObject(i).getString("instance_id").equals(id)) {
					// Returns a new object parsed from the stored text, so later server changes do
					// not alter what the test holds.
					return new JSONObject(instances.getJSONObject(i).toString());
				}
			}
		}
		throw new AssertionError("no instance " + id);
	}

	/** 列表为空时显示"暂无数据" */
	protected static void saysEmpty(Activity list) {
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_tv).getVisibility());
		assertEquals("暂无数据", text(list, R.id.no_tv));
	}

	/** 页面"处理意见"表中的各行:"名称: 意见" */
	protected static List<String> opinions(Activity step) {
		TableLayout table = (TableLayout) step.findViewById(R.id.process_comment_layout);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < table.getChildCount(); i++) {
			// Only two-cell rows count. E.g. a row with cells "step" and "agreed" yields "step:
			// agreed".
			if (table.getChildAt(i) instanceof TableRow && ((TableRow) table.getChildAt(i)).getChildCount() == 2) {
				TableRow row = (TableRow) table.getChildAt(i);
				rows.add(((TextView) row.getChildAt(0)).getText() + ": " + ((TextView) row.getChildAt(1)).getText());
			}
		}
		return rows;
	}

	/** 在最近的选择对话框中选第n项并确定 */
	protected static void choose(int n) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(n);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled so the positive button's posted work runs before the caller reads
		// the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 在DownloadActivity中以原文件名下载,SD卡上的文件与服务器上的相同 */
	protected void downloadsFile(Intent download) throws Exception {
		String path = download.getStringExtra("adress");
		DownloadActivity downloader = follow(download);
		// Clicking form_name fills in the original file name before the download button is
		// pressed.
		downloader.findViewById(R.id.form_name).performClick();
		downloader.findViewById(R.id.form_archive_button).performClick();
		waitForToast("下载完成");
		// The saved name is the server path's last segment, slash included, under ctop_donwload.
		// E.g. /upload/flow/invoice.doc gives ctop_donwload/invoice.doc, and its UTF-8 text must
		// equal the files entry for that path.
		File file = new File(Environment.getExternalStorageDirectory(), "ctop_donwload" + path.substring(path.lastIndexOf("/")));
		String expected;
		synchronized (server.db()) {
			expected = server.db().getJSONObject("files").getString(path);
		}
		assertEquals(expected, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}
}
