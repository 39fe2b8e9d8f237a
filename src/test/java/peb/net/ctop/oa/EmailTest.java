/*
 * Tests for mail: folder counts, paged inbox loading while scrolling, empty and custom folders,
 * reading with attachment download, server failures, deleting to trash and for good, composing
 * with the address book, send checks, reply and forward, and drafts. Unlike the agent tests, these
 * reach screens through real touch events and laid-out children. loaded() waits for a dialog that
 * has appeared and then closed. Server state is read and changed through server.db() under its
 * lock. mail() returns the last item matching an owner and title.
 */
package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import peb.net.ctop.view.TreeView;

/** 邮件:邮箱、列表、阅读、删除、写信、回复转发、草稿 */
public class EmailTest extends OaTestCase {

	@Test
	public void mailboxesShowTheirCounts() throws Exception {
		// Row 0 is the compose entry and folders follow from row 1. In each count the first number
		// is unread and the second the total, e.g. reading one inbox mail turns (5/12) into
		// (4/12).
		ListView boxes = (ListView) mailboxes().get().findViewById(R.id.listviews);
		assertEquals("写邮件", texts(boxes.getChildAt(0)));
		String[] rows = { "收件箱(5/12)", "发件箱(0/0)", "已发送(0/2)", "草稿箱(0/1)", "废件箱(0/1)", "项目资料(1/1)" };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], texts(boxes.getChildAt(i + 1)));
		}
	}

	@Test
	public void boxShowsTenMailsAndScrollingToTheEndLoadsTheRest() throws Exception {
		final ListView list = (ListView) openBox("收件箱").get().findViewById(R.id.listview);
		// Ten mails plus the loading footer make 11 rows at first.
		assertEquals(11, list.getCount());
		assertEquals("工作计划 李四 2026-12-01 09:00 未读", texts(list.getChildAt(0)));
		// The drags run inside the lock on server.db(), so any server work that needs that lock
		// waits until all drags are done.
		synchronized (server.db()) { // 服务器应答之前又停在末尾一次:不再加载同一页
			// Drags up at most ten times, stopping once row 10, the footer, is visible.
			for (int i = 0; i < 10 && list.getLastVisiblePosition() < 10; i++) {
				drag(list, 300);
			}
			// Dragging back and then to the end again stops at the end a second time while the
			// first request is still pending.
			drag(list, -150);
			drag(list, 300);
			Thread.sleep(300); // 已开始的加载线程都发出请求
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Twelve rows and no footer show the second page was added once, not twice, and
				// that nothing is left to load.
				return list.getCount() == 12 && list.getFooterViewsCount() == 0;
			}
		});
		drag(list, 300);
		// The last row is the oldest mail, already read.
		assertEquals("会议室使用规定 赵六 2026-11-02 08:30 已读", texts(list.getChildAt(list.getChildCount() - 1)));
	}

	@Test
	public void emptyBoxSaysSoAndOwnFolderLists() throws Exception {
		EmailMenuActivity outbox = openBox("发件箱").get();
		assertEquals(View.VISIBLE, outbox.findViewById(R.id.no_tv).getVisibility());
		assertEquals(View.GONE, outbox.findViewById(R.id.listview).getVisibility());
		ListView folder = (ListView) openBox("项目资料").get().findViewById(R.id.listview);
		assertEquals("项目进度 赵六 2026-11-30 11:00 未读", texts(folder.getChildAt(0)));
		assertEquals(1, folder.getAdapter().getCount());
	}

	/** 页脚"正在加载更多"自己接收点击,不交给列表项监听 */
	@Test
	@Config(qualifiers = "h2400dp")
	public void tapOnTheFooterOpensNothing() throws Exception {
		// The tall qualifier lays out all eleven rows, so child 10 is the footer.
		EmailMenuActivity inbox = openBox("收件箱").get();
		ListView list = (ListView) inbox.findViewById(R.id.listview);
		tap(list, list.getChildAt(10));
		assertNull(shadowOf(inbox).getNextStartedActivity());
		// Even a direct item click at the footer's position starts nothing.
		list.performItemClick(list.getChildAt(10), 10, 10);
		assertNull(shadowOf(inbox).getNextStartedActivity());
		// A tap on the first mail row does start the details screen, so the touch path itself
		// works.
		tap(list, list.getChildAt(0));
		assertEquals(EmailDetailsActivity.class.getName(),
				shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void readMailDownloadsItsAttachmentAndMarksItRead() throws Exception {
		final EmailDetailsActivity mail = openMail(openBox("收件箱").get(), "工作计划");
		assertEquals("工作计划", text(mail, R.id.subject_tv));
		assertEquals("李四", text(mail, R.id.email_address_sender_tv));
		assertEquals("2026-12-01 09:00", text(mail, R.id.email_send_date_tv));
		// The body is checked as the data the WebView last loaded, since it is not shown through a
		// TextView.
		assertEquals("<p>请查收附件中的工作计划。</p>", shadowOf((WebView) mail.findViewById(R.id.email_content_wv))
				.getLastLoadDataWithBaseURL().data);
		TableLayout files = (TableLayout) mail.findViewById(R.id.creat_tablelayout);
		assertEquals(1, files.getChildCount());
		TableRow row = (TableRow) files.getChildAt(0);
		assertEquals("下载 plan", texts(row));
		// The first cell is the download button. The typed name becomes plan2026.txt, so the
		// extension comes from the attachment while the name is the typed one.
		row.getChildAt(0).performClick();
		DownloadActivity down = Robolectric.buildActivity(DownloadActivity.class, nextStarted(mail)).setup().get();
		((EditText) down.findViewById(R.id.form_archive_et)).setText("plan2026");
		down.findViewById(R.id.form_archive_button).performClick();
		waitToast("下载完成");
		File file = new File(Environment.getExternalStorageDirectory(), "ctop_donwload/plan2026.txt");
		assertEquals("2026年工作计划: 一季度完成合同审核。", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		// A fresh mailbox screen shows one fewer unread in the inbox, so reading marked the mail
		// read.
		ListView boxes = (ListView) mailboxes().get().findViewById(R.id.listviews);
		assertEquals("收件箱(4/12)", texts(boxes.getChildAt(1)));
		// 没有扩展名的附件:取整个文件名
		synchronized (server.db()) {
			// mail() returns the server's own object, so this put changes the stored attachment
			// before the mail is reopened.
			mail("zhangsan", "资料归档").put("attach", new JSONArray().put("/upload/mail/readme"));
		}
		TableRow other = (TableRow) ((TableLayout) openMail(openBox("收件箱").get(), "资料归档")
				.findViewById(R.id.creat_tablelayout)).getChildAt(0);
		assertEquals("下载 readme", texts(other));
	}

	@Test
	public void mailDraftOrAddressBookTheServerFailsToGiveSaysSo() throws Exception {
		EmailMenuActivity inbox = openBox("收件箱").get();
		EmailMenuActivity drafts = openBox("草稿箱").get();
		EmailSendActivity send = compose(mailboxes().get());
		synchronized (server.db()) {
			// With users and depts gone, the address book, mail detail and draft loads each end in
			// the generic network error.
			server.db().remove("users"); // 服务出错,应答SOAP Fault
			server.db().remove("depts");
		}
		send.findViewById(R.id.connetct_bt).performClick();
		waitToast(inbox.getString(R.string.net_unkown_error));
		click((ListView) inbox.findViewById(R.id.listview), "工作计划");
		// These screens are built only after the failure is in place, so their first load meets
		// the failing server.
		Robolectric.buildActivity(EmailDetailsActivity.class, nextStarted(inbox)).setup();
		waitToast(inbox.getString(R.string.net_unkown_error));
		click((ListView) drafts.findViewById(R.id.listview), "周报");
		Robolectric.buildActivity(EmailSendActivity.class, nextStarted(drafts)).setup();
		waitToast(inbox.getString(R.string.net_unkown_error));
	}

	@Test
	public void deleteMovesToTrashAndDeleteInTrashRemovesForGood() throws Exception {
		ActivityController<EmailMenuActivity> inbox = openBox("收件箱");
		EmailDetailsActivity mail = openMail(inbox.get(), "工作计划");
		// The inbox is stopped before the delete and restarted after, which makes it start a fresh
		// copy of itself; that copy is loaded and read.
		inbox.pause().stop();
		mail.findViewById(R.id.del_btn).performClick();
		assertTrue(mail.isFinishing());
		inbox.restart().start().resume();
		ListView list = (ListView) loaded(Robolectric.buildActivity(EmailMenuActivity.class, nextStarted(inbox.get())))
				.get().findViewById(R.id.listview);
		assertEquals("资料归档", texts(list.getChildAt(0)).split(" ")[0]);
		mail = openMail(openBox("废件箱").get(), "工作计划");
		// Deleting the same mail from the trash removes it from the server, leaving one trash
		// item.
		mail.findViewById(R.id.del_btn).performClick();
		list = (ListView) openBox("废件箱").get().findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("旧通知", texts(list.getChildAt(0)).split(" ")[0]);
		assertNull(mail("zhangsan", "工作计划"));
	}

	@Test
	public void newMailWithAddressBookArrivesUnreadAndInSentBox() throws Exception {
		ActivityController<EmailActivity> boxes = mailboxes();
		EmailSendActivity send = compose(boxes.get());
		// The mailboxes screen is stopped while composing so its restart afterwards can reload the
		// sent count.
		boxes.pause().stop();
		send.findViewById(R.id.connetct_bt).performClick();
		pick("办公室", "李四");
		send.findViewById(R.id.connetct_bt).performClick();
		pick("财务部", "会计科", "赵六");
		// connetct_bt1 fills the second address field rather than the first.
		send.findViewById(R.id.connetct_bt1).performClick();
		pick("王五"); // 通讯录只取一次,财务部仍展开
		// Names picked into one field are joined with ";".
		assertEquals("李四;赵六", text(send, R.id.email_address_et));
		assertEquals("王五", text(send, R.id.email_address_et1));
		type(send, R.id.email_subject_et, "年会");
		type(send, R.id.email_content_et, "年会定在周五");
		send.findViewById(R.id.send_btn).performClick();
		waitToast("发送成功^_^");
		assertTrue(send.isFinishing());
		// Each receiver gets an inbox copy with status 0 and the sender's display name, while the
		// sender keeps a sendbox copy.
		for (String user : new String[] { "lisi", "zhaoliu", "wangwu" }) {
			JSONObject m = mail(user, "年会");
			assertEquals("inbox " + "0 张三 年会定在周五", m.getString("box") + " " + m.getString("status") + " "
					+ m.getString("sender") + " " + m.getString("content"));
		}
		assertEquals("sendbox", mail("zhangsan", "年会").getString("box"));
		boxes.restart().start().resume();
		ListView list = (ListView) loaded(Robolectric.buildActivity(EmailActivity.class, nextStarted(boxes.get())))
				.get().findViewById(R.id.listviews);
		// The sent total goes from 2 to 3 in the screen reopened after the restart.
		assertEquals("已发送(0/3)", texts(list.getChildAt(3)));
	}

	@Test
	public void sendNeedsReceiversSubjectBodyAndKnownNames() throws Exception {
		EmailSendActivity send = compose(mailboxes().get());
		// Checks run in order: receivers, then subject, then body. A name the server does not know
		// fails the whole send and delivers to nobody, not even the known receiver.
		send.findViewById(R.id.send_btn).performClick();
		assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
		type(send, R.id.email_address_et, "李四;孙七");
		send.findViewById(R.id.send_btn).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		type(send, R.id.email_subject_et, "问候");
		send.findViewById(R.id.send_btn).performClick();
		assertEquals("邮件内容不能为空", ShadowToast.getTextOfLatestToast());
		type(send, R.id.email_content_et, "你好");
		send.findViewById(R.id.send_btn).performClick();
		waitToast("发送失败ˇ︿ˇ");
		assertFalse(send.isFinishing());
		assertNull(mail("lisi", "问候"));
	}

	@Test
	public void replyAndForwardFromAReadMail() throws Exception {
		EmailDetailsActivity mail = openMail(openBox("收件箱").get(), "工作计划");
		mail.findViewById(R.id.reply_btn).performClick();
		EmailSendActivity reply = Robolectric.buildActivity(EmailSendActivity.class, nextStarted(mail)).setup().get();
		// Reply fills in the original sender as the receiver.
		assertEquals("李四", text(reply, R.id.email_address_et));
		type(reply, R.id.email_subject_et, "工作计划");
		type(reply, R.id.email_content_et, "收到");
		reply.findViewById(R.id.send_btn).performClick();
		waitToast("发送成功^_^");
		assertEquals("收到", mail("lisi", "工作计划").getString("content"));
		mail.findViewById(R.id.forward_btn).performClick();
		EmailSendActivity forward = Robolectric.buildActivity(EmailSendActivity.class, nextStarted(mail)).setup().get();
		assertEquals("<p>请查收附件中的工作计划。</p>", shadowOf((WebView) forward.findViewById(R.id.email_content_wv))
				.getLastLoadDataWithBaseURL().data);
		type(forward, R.id.email_address_et, "王五");
		type(forward, R.id.email_subject_et, "转发:工作计划");
		type(forward, R.id.email_content_et, "请看");
		forward.findViewById(R.id.send_btn).performClick();
		waitToast("发送成功^_^");
		// The forwarded body is the typed text, three spaces, then the original HTML.
		assertEquals("请看   <p>请查收附件中的工作计划。</p>", mail("wangwu", "转发:工作计划").getString("content"));
	}

	@Test
	public void savedDraftOpensFromDraftBoxToBeSentOrDeleted() throws Exception {
		EmailSendActivity send = compose(mailboxes().get());
		type(send, R.id.email_address_et, "李四");
		type(send, R.id.email_subject_et, "请假");
		type(send, R.id.email_content_et, "明天请假");
		send.findViewById(R.id.draft_btn).performClick();
		waitToast("保存成功^_^");
		assertTrue(send.isFinishing());
		EmailMenuActivity drafts = openBox("草稿箱").get();
		send = openDraft(drafts, "请假");
		assertEquals("李四", text(send, R.id.email_address_et));
		assertEquals("明天请假", shadowOf((WebView) send.findViewById(R.id.email_content_wv))
				.getLastLoadDataWithBaseURL().data);
		type(send, R.id.email_content_et, "另:一天");
		send.findViewById(R.id.send_btn).performClick();
		waitToast("发送成功^_^");
		// A draft sent from the draft box joins the same way: typed text, three spaces, then the
		// saved body.
		assertEquals("另:一天   明天请假", mail("lisi", "请假").getString("content"));
		send = openDraft(drafts, "周报");
		assertEquals("李四 王五 周报", text(send, R.id.email_address_et) + " " + text(send, R.id.email_address_et1) + " "
				+ text(send, R.id.email_subject_et));
		// For a saved draft the give-up button reads as delete and removes the draft from the
		// server.
		assertEquals("删除", text(send, R.id.giveup_btn));
		send.findViewById(R.id.giveup_btn).performClick();
		assertTrue(send.isFinishing());
		assertEquals(1, ((ListView) openBox("草稿箱").get().findViewById(R.id.listview)).getAdapter().getCount());
		assertNull(mail("zhangsan", "周报"));
	}

	// ---- 页面操作 ----

	private ActivityController<EmailActivity> mailboxes() throws Exception {
		return loaded(Robolectric.buildActivity(EmailActivity.class));
	}

	private ActivityController<EmailMenuActivity> openBox(String name) throws Exception {
		EmailActivity boxes = mailboxes().get();
		ListView list = (ListView) boxes.findViewById(R.id.listviews);
		click(list, name);
		return loaded(Robolectric.buildActivity(EmailMenuActivity.class, nextStarted(boxes)));
	}

	private EmailDetailsActivity openMail(EmailMenuActivity box, String title) throws Exception {
		click((ListView) box.findViewById(R.id.listview), title);
		final EmailDetailsActivity mail = Robolectric.buildActivity(EmailDetailsActivity.class, nextStarted(box))
				.setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mail.findViewById(R.id.subject_tv) != null && text(mail, R.id.subject_tv).length() > 0;
			}
		});
		return mail;
	}

	private EmailSendActivity openDraft(EmailMenuActivity box, String title) throws Exception {
		click((ListView) box.findViewById(R.id.listview), title);
		final EmailSendActivity send = Robolectric.buildActivity(EmailSendActivity.class, nextStarted(box)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(send, R.id.email_subject_et).length() > 0;
			}
		});
		return send;
	}

	private EmailSendActivity compose(EmailActivity boxes) throws Exception {
		((ListView) boxes.findViewById(R.id.listviews)).getChildAt(0).performClick();
		return Robolectric.buildActivity(EmailSendActivity.class, nextStarted(boxes)).setup().get();
	}

	/** 等列表页加载完毕(加载对话框关闭) */
	private static <T extends Activity> ActivityController<T> loaded(ActivityController<T> c) throws Exception {
		c.setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Unlike waitDone in AgentScreenTest, a null dialog does not count: the wait lasts
				// until some dialog has been shown and closed.
				return d != null && !d.isShowing();
			}
		});
		return c;
	}

	/** 通讯录树:依次点击各节点(部门展开,人员选中) */
	private static void pick(String... path) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Waits for a showing dialog that is not a progress dialog, which is the
				// address-book tree once it has loaded.
				return !(d instanceof ProgressDialog) && d.isShowing();
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		TreeView tree = (TreeView) shadowOf(d).getView();
		for (String name : path) {
			// The looper is idled before each click so the previous click's expansion is applied
			// and the next row is laid out.
			shadowOf(Looper.getMainLooper()).idle();
			row(tree, name).performClick();
		}
		// Clicking the person at the end of the path must close the tree dialog.
		assertFalse(d.isShowing());
	}

	private static void click(ListView list, String start) {
		View row = row(list, start);
		// Only laid-out children are searched, so the row must be on screen. Its position comes
		// from getPositionForView.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	private static View row(ListView list, String start) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Matches on the start of the row's joined text, e.g. a title at the start of "title
			// sender date status".
			if (texts(list.getChildAt(i)).startsWith(start)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + start);
	}

	/** 手指从列表下部向上拖动dy后停住再抬起 */
	private static void drag(ListView list, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// Starts 20 px above the bottom and moves in ten steps of dy/10, 20 ms apart; e.g. dy 300
		// moves 30 px per step, and a negative dy drags downward.
		float y = list.getHeight() - 20;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
		}
		// The last move comes much later than the previous step, at the same spot, and the lift
		// follows at that same time and place.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(ListView list, View child) {
		long t = SystemClock.uptimeMillis();
		float x = child.getLeft() + child.getWidth() / 2f;
		float y = child.getTop() + child.getHeight() / 2f;
		// Down and up at the child's centre, 50 ms apart.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling 500 ms lets the list's delayed press and click handling run before the caller
		// checks for a started screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 一行中所有文字,以空格分隔 */
	private static String texts(View v) {
		// A TextView gives its own text. A group joins the non-empty texts of its children
		// depth-first with single spaces, e.g. "A", "", "B" gives "A B".
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = texts(((ViewGroup) v).getChildAt(i));
				if (s.length() > 0) {
					sb.append(sb.length() > 0 ? " " : "").append(s);
				}
			}
		}
		return sb.toString();
	}

	private static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Toasts are cleared after a match so the next wait cannot succeed on this message.
		ShadowToast.reset();
	}

	/** 服务器中某用户名下某标题的邮件(最新一封),没有时为null */
	private JSONObject mail(String owner, String title) throws Exception {
		JSONObject found = null;
		synchronized (server.db()) {
			JSONArray items = server.db().getJSONObject("mails").getJSONArray("items");
			// Every item is scanned and the last match kept, so the newest copy wins when titles
			// repeat. The live object is returned, so callers can change the stored mail through
			// it.
			for (int i = 0; i < items.length(); i++) {
				JSONObject m = items.getJSONObject(i);
				if (m.getString("owner").equals(owner) && m.getString("title").equals(title)) {
					found = m;
				}
			}
		}
		return found;
	}
}
