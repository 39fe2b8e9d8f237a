/*
 * Robolectric tests for four information modules: notices, news, rules and shared documents. For
 * each module they cover the category list, paged item lists of ten rows plus a "more" footer,
 * detail pages, and downloads of attachments into external storage. The `open` helper chains
 * screens: it clicks a row, takes the intent that was started and builds the target activity from
 * it. `started` and `scrollToEnd` hold the `server.db()` lock so the server cannot answer early.
 * `notChangedOffMainThread` then checks that the list's adapter never changes count on a
 * background thread.
 */
package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 电子公告、新闻消息、规则制度、知识文档:分类、分页列表、正文与附件下载 */
public class InfoTest extends OaTestCase {

	@Test
	public void noticesTenAtATimeAndText() throws Exception {
		NoticeActivity a = started(NoticeActivity.class);
		ListView cats = list(a, R.id.listviews, 3);
		assertEquals("通知公告", text(cats, 0, R.id.menu_forms_tv));
		assertEquals("人事任免", text(cats, 2, R.id.menu_forms_tv));
		NoticeMenuActivity m = open(a, cats, 0, NoticeMenuActivity.class);
		assertEquals("通知公告", title(m));
		// Eleven rows are ten items of the first page plus the footer.
		ListView lv = list(m, R.id.listview, 11); // 10条与"更多"
		assertEquals("关于2027年元旦放假的通知", text(lv, 0, R.id.menu_name_tv));
		footerOpensNothing(m, lv);
		scrollToEnd(lv);
		// Twelve rows mean both pages, all twelve items, with the footer removed.
		list(m, R.id.listview, 12); // 全部12条,"更多"已去掉
		// Row 10 is the first item of the second page.
		NoticeDetailsActivity d = open(m, lv, 10, NoticeDetailsActivity.class);
		shown(d, R.id.subject_tv, "关于图书室开放时间的通知");
		assertEquals("张三", ((TextView) d.findViewById(R.id.creater_tv)).getText().toString());
		WebView wv = (WebView) d.findViewById(R.id.news_content_wv);
		// The body reaches the WebView through `loadDataWithBaseURL`, which the shadow records.
		assertEquals("<p>图书室每周二、四下午开放。</p>", shadowOf(wv).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void newsEmptyCategoryAndOfficeFileDownload() throws Exception {
		NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView cats = list(a, R.id.listviews, 2);
		// Category 1 has no items, so the empty text shows and the list is hidden.
		NewsMenuActivity empty = open(a, cats, 1, NewsMenuActivity.class);
		shown(empty, R.id.no_tv, "暂无数据");
		assertEquals(View.GONE, empty.findViewById(R.id.listview).getVisibility());

		NewsMenuActivity m = open(a, cats, 0, NewsMenuActivity.class);
		footerOpensNothing(m, list(m, R.id.listview, 11));
		// After the footer click the list still has 11 rows; only scrolling loads page 2.
		scrollToEnd(list(m, R.id.listview, 11));
		NewsDetailsActivity d = open(m, list(m, R.id.listview, 12), 1, NewsDetailsActivity.class);
		shown(d, R.id.subject_tv, "年度工作报告全文");
		// An item with an office file shows the archive panel instead of the WebView.
		assertEquals(View.VISIBLE, d.findViewById(R.id.form_archive_content).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.news_content_wv).getVisibility());
		// Clicking `form_name` comes before downloading; the rules test shows that a download
		// without it is refused.
		d.findViewById(R.id.form_name).performClick();
		d.findViewById(R.id.form_archive_button).performClick();
		shown(d, R.id.form_archive_tishi, null);
		assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
		// The saved file is read back as UTF-8 and compared with the server's content.
		assertEquals("年度工作报告\n一、2026年工作回顾\n二、2027年工作安排", downloaded("年度工作报告全文.doc"));
		Intent open = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The view intent must point at the saved file.
		assertEquals("/mnt/sdcard/ctop_donwload/年度工作报告全文.doc", open.getData().getPath());
	}

	@Test
	public void rulesFileDownloadAsksNameThenSaysExistsOrError() throws Exception {
		RulesActivity a = started(RulesActivity.class);
		ListView cats = list(a, R.id.listviews, 3);
		assertEquals("行政管理", text(cats, 0, R.id.menu_forms_tv));
		RulesMenuActivity m = open(a, cats, 0, RulesMenuActivity.class);
		footerOpensNothing(m, list(m, R.id.listview, 11));
		scrollToEnd(list(m, R.id.listview, 11));
		RulesDetailsActivity d = open(m, list(m, R.id.listview, 12), 0, RulesDetailsActivity.class);
		shown(d, R.id.form_archive_button, null);
		View download = d.findViewById(R.id.form_archive_button);
		download.performClick();
		// The first click has no name yet, so it only toasts.
		assertEquals("请输入文件名", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.form_name).performClick();
		download.performClick();
		waitForToast("下载完成");
		assertTrue(downloaded("考勤管理办法.doc").startsWith("考勤管理办法\n第一条"));
		// Downloading again under the same name is refused as already existing.
		download.performClick();
		waitForToast("文件已存在");
		synchronized (server.db()) {
			// The server entry for the file is removed, and a new name bypasses the exists check,
			// so the next request fails.
			server.db().getJSONObject("files").remove("/upload/info/kaoqin.doc");
		}
		((TextView) d.findViewById(R.id.form_archive_et)).setText("考勤");
		download.performClick();
		waitForToast("下载出错");
	}

	@Test
	public void sharedDocsSubCategoriesAndDocsTenAtATime() throws Exception {
		TopShareDocActivity a = started(TopShareDocActivity.class);
		ListView cats = list(a, R.id.listviews, 2);
		TopShareDocMenuActivity m = open(a, cats, 0, TopShareDocMenuActivity.class);
		ListView subs = list(m, R.id.listview_menu, 2);
		assertEquals("公文范本", text(subs, 1, R.id.menu_forms_tv));
		ListView docs = list(m, R.id.listview_item, 11);
		footerOpensNothing(m, docs);
		scrollToEnd(docs);
		list(m, R.id.listview_item, 12);
		assertEquals("公文常见错误", text(docs, 11, R.id.menu_name_tv));
		// Every page carries the sub-categories, but the second page must not add them twice.
		assertEquals(2, subs.getAdapter().getCount()); // 每页都带的下级分类只加入一次

		TopShareDocMenuActivity sub = open(m, subs, 0, TopShareDocMenuActivity.class);
		assertEquals("合同范本", title(sub));
		// Sub-category 0 has two documents and hides its own sub-category list.
		docs = list(sub, R.id.listview_item, 2);
		assertEquals(View.GONE, sub.findViewById(R.id.listview_menu).getVisibility());
		TopShareDocDetailsActivity d = open(sub, docs, 0, TopShareDocDetailsActivity.class);
		// The button label carries the file size.
		shown(d, R.id.form_archive_button, "下载(1KB)");
		assertEquals("采购合同范本", ((TextView) d.findViewById(R.id.subject_tv)).getText().toString());

		TopShareDocMenuActivity empty = open(a, cats, 1, TopShareDocMenuActivity.class);
		shown(empty, R.id.no_tv, "暂无数据");
	}

	@Test
	public void detailsWithAnOfficeNotANumberShowOrTheServerFailingSaysSo() throws Exception {
		NoticeActivity na = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		NewsActivity wa = Robolectric.buildActivity(NewsActivity.class).setup().get();
		RulesActivity ra = Robolectric.buildActivity(RulesActivity.class).setup().get();
		TopShareDocActivity da = Robolectric.buildActivity(TopShareDocActivity.class).setup().get();
		// The first category of each module is opened; each `lists` entry then waits for its first
		// page.
		Activity[] menus = { open(na, list(na, R.id.listviews, 3), 0, NoticeMenuActivity.class),
				open(wa, list(wa, R.id.listviews, 2), 0, NewsMenuActivity.class),
				open(ra, list(ra, R.id.listviews, 3), 0, RulesMenuActivity.class),
				open(da, list(da, R.id.listviews, 2), 0, TopShareDocMenuActivity.class) };
		ListView[] lists = { list(menus[0], R.id.listview, 11), list(menus[1], R.id.listview, 11),
				list(menus[2], R.id.listview, 11), list(menus[3], R.id.listview_item, 11) };
		Class<?>[] details = { NoticeDetailsActivity.class, NewsDetailsActivity.class, RulesDetailsActivity.class,
				TopShareDocDetailsActivity.class };
		String[] modules = { "notice", "news", "rules", "sharedocs" };
		// All four arrays are indexed in parallel: menu, list, detail class and database key.
		for (int i = 0; i < 4; i++) {
			synchronized (server.db()) { // 第一条的office为空
				server.db().getJSONObject(modules[i]).getJSONArray("items").getJSONObject(0).put("office", "");
			}
			// An empty office must still show the subject; `asSubclass` gives the `Class<? extends
			// Activity>` that `open` expects.
			shown(open(menus[i], lists[i], 0, details[i].asSubclass(Activity.class)), R.id.subject_tv, null);
		}
		synchronized (server.db()) { // 服务出错,应答SOAP Fault
			for (String module : modules) {
				server.db().remove(module);
			}
		}
		for (int i = 0; i < 4; i++) {
			// The reset keeps a toast from the previous module from satisfying this wait.
			ShadowToast.reset();
			// Row 1 is used because row 0 was already opened above.
			open(menus[i], lists[i], 1, details[i].asSubclass(Activity.class));
			waitForToast(na.getString(R.string.net_unkown_error));
		}
	}

	private static String downloaded(String name) throws Exception {
		// The folder name must match the one used by the download code, which writes under
		// external storage.
		File f = new File(Environment.getExternalStorageDirectory(), "ctop_donwload/" + name);
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** 等列表显示出n行(含"更多") */
	private static ListView list(final Activity a, final int id, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) a.findViewById(id);
				// The view may not exist yet; both visibility and row count must match.
				return lv != null && lv.getVisibility() == View.VISIBLE && lv.getCount() == n;
			}
		});
		return (ListView) a.findViewById(id);
	}

	private static String text(ListView lv, int row, int id) {
		View v = lv.getAdapter().getView(row, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.title_name_tv)).getText().toString();
	}

	/** 等视图显示(并有此文字) */
	private static void shown(final Activity a, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View v = a.findViewById(id);
				// `isShown` also needs every ancestor to be visible; the cast to TextView happens
				// only when text is given.
				return v != null && v.isShown()
						&& (text == null || text.equals(((TextView) v).getText().toString()));
			}
		});
	}

	/** 点列表的一行,建立它打开的页面 */
	private static <T extends Activity> T open(Activity from, ListView lv, int row, Class<T> c) throws Exception {
		shadowOf(lv).performItemClick(row);
		Intent i = nextStarted(from);
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Building with the captured intent passes its extras to the new activity.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** 点页脚"更多"不打开什么 */
	private static void footerOpensNothing(Activity a, ListView lv) {
		// The last row is the footer.
		shadowOf(lv).performItemClick(lv.getCount() - 1);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** 服务器应答之前建立分类页(列表视图已有适配器),应答后列表视图读取的数据不在后台变化 */
	private <T extends Activity> T started(Class<T> c) throws Exception {
		T a;
		synchronized (server.db()) {
			// Holding the lock during setup keeps the server's response pending until the list
			// view has its adapter.
			a = Robolectric.buildActivity(c).setup().get();
		}
		notChangedOffMainThread((ListView) a.findViewById(R.id.listviews));
		return a;
	}

	/** 把列表滑到底,服务器应答之前往上滑又滑到底(在末尾停两次);下一页不在后台线程中加入 */
	private void scrollToEnd(ListView lv) throws Exception {
		synchronized (server.db()) {
			// The list scrolls to the end, to the top, then to the end again, each time idling 3 s
			// of looper time so the scroll callbacks run.
			for (int p : new int[] { lv.getCount() - 1, 0, lv.getCount() - 1 }) {
				lv.smoothScrollToPosition(p);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			}
			Thread.sleep(300); // 已开始的加载线程都发出请求
		}
		notChangedOffMainThread(lv);
	}

	/** 不运行主线程消息等后台加载完成:列表视图记下的行数与适配器的一致(否则ListView抛出IllegalStateException) */
	private static void notChangedOffMainThread(ListView lv) throws Exception {
		// Polls up to 20 × 50 ms = 1 s, stopping early if the counts diverge; the main looper is
		// not run, so any divergence means the adapter changed off the main thread.
		for (int i = 0; i < 20 && lv.getCount() == lv.getAdapter().getCount(); i++) {
			Thread.sleep(50);
		}
		assertEquals(lv.getCount(), lv.getAdapter().getCount());
	}
}
