/*
 * Exercises the sent-document workflow on the screens opened from the agent menu, against the
 * server's seeded instances 301 to 308. It covers the list and its step names, opinions with agree
 * or disagree, choosing the next node and handler, numbering, printing, turning a document into a
 * received one, archiving, level names and colours, attachment downloads, and failure toasts.
 * After acting on the UI, most tests read the stored instance JSON back from the server to check
 * what was saved. The static helpers submit, continueStep, sendTo, download, failuresShown and
 * swap are shared with ReportTest. swap replaces the server's instances entry under the db lock to
 * simulate failures.
 */
package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import oaserver.OaServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import peb.net.ctop.util.URLStore;

/** 发文:待办列表,核稿、会签、签发、编号、打印分发、转收文、拟归档,级别与附件 */
public class PostingTest extends AgentScreenTest {

	@Test
	public void waitingSentDocumentsListedWithTheirStepsOrSaidToBeNone() throws Exception {
		AgentActivity agent = open(AgentActivity.class);
		// The menu count of eight matches the eight titles listed below.
		assertEquals("发文[8]", text(agent, R.id.menu_posting_tv));
		agent.findViewById(R.id.menu_posting_btn).performClick();
		AgentFawenActivity list = follow(nextStarted(agent));
		assertEquals("发文", text(list, R.id.title_name_tv));
		assertEquals(Arrays.asList("关于召开年度工作会议的通知", "关于联合开展安全检查的通知", "关于调整冬季作息时间的通知",
				"关于表彰先进集体的决定", "关于做好节日值班工作的通知", "关于印发考勤管理办法的通知", "关于开展消防演练的通知",
				"关于报送年度工作总结的通知"), titles(list));
		// One step name per list entry, in the same order as the titles; the last two documents
		// both wait at the archive step.
		assertEquals(Arrays.asList("核稿", "会签", "签发", "编号", "打印分发", "转收文", "拟归档", "拟归档"),
				texts((ListView) list.findViewById(R.id.listview), R.id.menu_keyword_tv));

		// A user with nothing waiting must see the screen's empty-list state.
		URLStore.USERNAME = "zhaoliu";
		saysEmpty(open(AgentFawenActivity.class));
	}

	@Test
	public void reviewCountersignAndSignWithOpinionsThenContinue() throws Exception {
		AgentFawenActivity list = open(AgentFawenActivity.class);
		PostingHegaoActivity review = follow(tap(list, "关于召开年度工作会议的通知"));
		assertEquals("王五", text(review, R.id.form_maker_tv));
		((EditText) review.findViewById(R.id.comment_et)).setText("请会签");
		submit(review, "提交成功^_^");
		// The review opinion is stored as the first process entry. Continuing from this step opens
		// AgentNext, where the node and handler are chosen by hand.
		assertEquals("请会签", instance("301").getJSONArray("process").getJSONObject(0).getString("comment"));
		review.findViewById(R.id.continue_btn).performClick();
		waitDone();
		AgentNext next = follow(nextStarted(review));
		sendTo(next, "会签", "李四");
		// After sending, the instance sits at the chosen node with only the chosen person as
		// handler.
		assertEquals("602", instance("301").getString("node_id"));
		assertEquals("[\"lisi\"]", instance("301").getJSONArray("handlers").toString());

		PostingHuiqianActivity countersign = follow(tap(list, "关于联合开展安全检查的通知"));
		assertEquals(Arrays.asList("核稿 张三: 文字已核，请会签"), opinions(countersign));
		// Pressing disagree before submitting makes the stored result 1; the signing step below,
		// without disagree, stores 0.
		countersign.findViewById(R.id.unagree_btn).performClick();
		((EditText) countersign.findViewById(R.id.comment_et)).setText("检查时间另议");
		submit(countersign, "提交成功^_^");
		continueStep(countersign);
		JSONObject done = instance("302").getJSONArray("process").getJSONObject(1);
		assertEquals("检查时间另议", done.getString("comment"));
		assertEquals(1, done.getInt("result"));
		assertEquals("603", instance("302").getString("node_id"));

		PostingQianfaActivity sign = follow(tap(list, "关于调整冬季作息时间的通知"));
		((EditText) sign.findViewById(R.id.comment_et)).setText("同意印发");
		submit(sign, "提交成功^_^");
		continueStep(sign);
		done = instance("303").getJSONArray("process").getJSONObject(2);
		assertEquals("签发 张三", done.getString("name"));
		assertEquals(0, done.getInt("result"));
		assertEquals("604", instance("303").getString("node_id"));
	}

	@Test
	public void theTypedNumberIsStoredAndShownAgainThenContinue() throws Exception {
		PostingBianhaoActivity number = follow(tap(open(AgentFawenActivity.class), "关于表彰先进集体的决定"));
		EditText word = (EditText) number.findViewById(R.id.form_sfile_word_et);
		// The number field is prefilled with the stored pattern. The fully typed number must be
		// stored as it was typed and shown again when the document is reopened.
		assertEquals("办发〔2026〕号", word.getText().toString());
		word.setText("办发〔2026〕31号");
		submit(number, "提交成功^_^");
		assertEquals("办发〔2026〕31号", instance("304").getString("sfile_word"));

		PostingBianhaoActivity again = follow(tap(open(AgentFawenActivity.class), "关于表彰先进集体的决定"));
		assertEquals("办发〔2026〕31号", text(again, R.id.form_sfile_word_et));
		// Once a number has been submitted, a reopened screen offers continue straight away,
		// unlike the print screen below, which hides it until a submit is made.
		assertEquals(View.VISIBLE, again.findViewById(R.id.continue_btn).getVisibility());
		continueStep(again);
		assertEquals("605", instance("304").getString("node_id"));
	}

	@Test
	public void printAndDistributeThenContinueToTheNextStep() throws Exception {
		ActivityController<AgentFawenActivity> list = start(AgentFawenActivity.class, null);
		PostingDayinActivity print = follow(tap(list.get(), "关于做好节日值班工作的通知"));
		// Continue is hidden before the submit; continueStep then asserts that it has become
		// visible.
		assertEquals(View.GONE, print.findViewById(R.id.continue_btn).getVisibility());
		submit(print, "提交成功^_^");
		continueStep(print);
		// The list shown after going back reflects the move: the printed document now waits at the
		// next step, so that step name appears twice.
		List<String> steps = texts((ListView) back(list).findViewById(R.id.listview), R.id.menu_keyword_tv);
		assertEquals(Arrays.asList("核稿", "会签", "签发", "编号", "转收文", "转收文", "拟归档", "拟归档"), steps);
		// The print step's opinion text is set for the user and stored as the fourth process
		// entry.
		assertEquals("已打印分发", instance("305").getJSONArray("process").getJSONObject(3).getString("comment"));
	}

	@Test
	public void turnedIntoAReceivedDocumentWaitingForItsReceiver() throws Exception {
		// Takes the received count first so that the check after continuing is relative to the
		// seeded data.
		int received = received();
		PostingTorfileActivity turn = follow(tap(open(AgentFawenActivity.class), "关于印发考勤管理办法的通知"));
		EditText unit = (EditText) turn.findViewById(R.id.form_come_unit_et);
		assertEquals("财务部", unit.getText().toString());
		assertEquals("财发〔2026〕8号", text(turn, R.id.form_come_word_et));
		// Edits the prefilled source unit and number; the received document created from this step
		// must carry the edited values.
		unit.setText("财务部（人事）");
		((EditText) turn.findViewById(R.id.form_come_word_et)).setText("财发〔2026〕9号");
		submit(turn, "提交成功^_^");
		continueStep(turn);
		assertEquals("607", instance("306").getString("node_id"));

		// Turning the document creates exactly one new received document, which the first handler
		// of the receiving flow then sees.
		assertEquals(received + 1, received());
		// 收文批示(收文流程的第一步)的处理人在收文列表中看到它,连同来文单位、字号与原文
		ReceivingPishiActivity doc = follow(tap(open(AgentShouwenActivity.class), "关于印发考勤管理办法的通知"));
		assertEquals("财务部（人事）", text(doc, R.id.form_come_unit_tv));
		assertEquals("财发〔2026〕9号", text(doc, R.id.form_come_word_tv));
		assertEquals(View.VISIBLE, doc.findViewById(R.id.form_archive_content).getVisibility());
		// 密级、缓急以名称显示,并按名称着色
		TextView secret = (TextView) doc.findViewById(R.id.form_secret_level_tv);
		assertEquals("秘密", secret.getText().toString());
		// Secret level 1 is shown by its name and coloured red1.
		assertEquals(doc.getResources().getColor(R.color.red1), secret.getCurrentTextColor());
		assertEquals("较紧急", text(doc, R.id.form_urgent_level_tv));
	}

	@Test
	public void turningSubmittedAgainChangesTheReceivedDocumentOrTakesItBack() throws Exception {
		int received = received();
		PostingTorfileActivity turn = follow(tap(open(AgentFawenActivity.class), "关于印发考勤管理办法的通知"));
		// Submitting a second time updates the same linked received document, found through
		// rfile_id, instead of adding another, so the count rises by one only.
		submit(turn, "提交成功^_^");
		((EditText) turn.findViewById(R.id.form_come_word_et)).setText("财发〔2026〕10号");
		submit(turn, "提交成功^_^");
		assertEquals(received + 1, received());
		assertEquals("财发〔2026〕10号", instance(instance("306").getString("rfile_id")).getString("come_word"));

		// Disagreeing and submitting again takes the received document back, returning the count
		// to its starting value.
		turn.findViewById(R.id.unagree_btn).performClick();
		submit(turn, "提交成功^_^");
		assertEquals(received, received());
	}

	@Test
	public void archiveOrNotBothLeaveTheList() throws Exception {
		ActivityController<AgentFawenActivity> list = start(AgentFawenActivity.class, null);
		PostingNiguidangActivity archive = follow(tap(list.get(), "关于开展消防演练的通知"));
		// The archive button acts without a separate submit, and success finishes the screen.
		archive.findViewById(R.id.archive_btn).performClick();
		waitDone();
		assertEquals("提交成功^_^", ShadowToast.getTextOfLatestToast());
		assertTrue(archive.isFinishing());
		assertEquals("archived", instance("307").getString("state"));

		AgentFawenActivity shown = back(list);
		assertFalse(titles(shown).contains("关于开展消防演练的通知"));
		PostingNiguidangActivity keep = follow(tap(shown, "关于报送年度工作总结的通知"));
		keep.findViewById(R.id.unarchive_btn).performClick();
		waitDone();
		assertEquals("done", instance("308").getString("state"));
		// Eight documents were waiting; the archived one and the one kept out both leave the list,
		// so six remain.
		assertEquals(6, titles(open(AgentFawenActivity.class)).size());
	}

	@Test
	public void everyStepShowsTheLevelsByTheirNamesAndItsOfficeFileDownloads() throws Exception {
		// These tables are indexed by the stored level numbers. For example, important_level 2
		// must show 重要 and use colour reds[2], which is red2.
		String[] secret = { "一般", "秘密", "机密", "绝密" };
		String[] urgent = { "一般", "较紧急", "紧急", "很紧急", "非常紧急" };
		String[] important = { "一般", "较重要", "重要", "很重要", "非常重要" };
		int[] reds = { 0, R.color.red1, R.color.red2, R.color.red, R.color.red4 };
		AgentFawenActivity list = open(AgentFawenActivity.class);
		Intent download = null;
		// Visits instances 301 through 307, one per step screen, opening each by its stored title.
		for (int id = 301; id <= 307; id++) {
			JSONObject doc = instance(String.valueOf(id));
			Activity step = follow(tap(list, doc.getString("title")));
			assertEquals(secret[doc.getInt("secret_level")], text(step, R.id.form_secret_level_tv));
			assertEquals(urgent[doc.getInt("urgent_level")], text(step, R.id.form_urgent_level_tv));
			TextView level = (TextView) step.findViewById(R.id.form_important_level_tv);
			assertEquals(important[doc.getInt("important_level")], level.getText().toString());
			assertEquals(step.getResources().getColor(reds[doc.getInt("important_level")]), level.getCurrentTextColor());
			// Keeps only the last download Intent, so one real file download is checked after the
			// loops.
			download = download(step);
			assertEquals(doc.getString("content_text"), download.getStringExtra("adress"));
		}
		AgentQianbaoMenuActivity reports = open(AgentQianbaoMenuActivity.class);
		// Report instances 401 to 403 are opened from the report list, and only their attachment
		// address is compared.
		for (int id = 401; id <= 403; id++) {
			JSONObject doc = instance(String.valueOf(id));
			assertEquals(doc.getString("content_text"), download(follow(tap(reports, doc.getString("title")))).getStringExtra("adress"));
		}

		downloadsFile(download);
	}

	@Test
	public void everyStepSaysSoWhenTheServerFailsOrNoLongerHasTheDocument() throws Exception {
		failuresShown(this, open(AgentFawenActivity.class), 301, 307);
	}

	/**
	 * 列表中实例first..last的步骤页面:服务出错(回答为null)或服务器上已没有这份文件(回答为{})时,加载提示出错;
	 * 提交时服务出错提示失败,此前提交成功过也一样
	 */
	static void failuresShown(AgentScreenTest test, Activity list, int first, int last) throws Exception {
		for (int id = first; id <= last; id++) {
			String title = test.instance(String.valueOf(id)).getString("title");
			// Arrays.asList accepts the null element, giving exactly two answers to try: null and
			// an empty array.
			for (JSONArray answer : Arrays.asList(null, new JSONArray())) {
				Object instances = swap(test.server, answer);
				// Clears the toast so that an error toast left from the previous round cannot
				// satisfy the assertion.
				ShadowToast.reset();
				Activity step = follow(tap(list, title));
				assertEquals(step.getString(R.string.net_unkown_error), ShadowToast.getTextOfLatestToast());
				swap(test.server, instances);
			}
			Activity step = follow(tap(list, title));
			View archive = step.findViewById(R.id.archive_btn);
			if (archive == null) {
				submit(step, "提交成功^_^");
			}
			Object instances = swap(test.server, null);
			(archive != null ? archive : step.findViewById(R.id.submit_btn)).performClick();
			waitDone();
			// The toast text is passed as the assertion message, so a failure shows what was
			// actually displayed.
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("失败"));
			swap(test.server, instances);
		}
	}

	/** 把服务器上的流程实例换成instances(null:去掉,读取它们的调用答SOAP Fault),返回原来的 */
	static Object swap(OaServer server, Object instances) throws Exception {
		// Locks the db object, as every db change in these tests does, and returns what was
		// removed so the caller can put it back with a second swap.
		synchronized (server.db()) {
			Object old = server.db().remove("instances");
			server.db().put("instances", instances);
			return old;
		}
	}

	/** 点"提交",等待提示 */
	static void submit(Activity step, String toast) throws Exception {
		step.findViewById(R.id.submit_btn).performClick();
		waitDone();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** 点"流转",流程自行决定下一步 */
	static void continueStep(Activity step) throws Exception {
		// Fails early if the step has not yet made continuing available, for example before its
		// first submit.
		assertEquals(View.VISIBLE, step.findViewById(R.id.continue_btn).getVisibility());
		step.findViewById(R.id.continue_btn).performClick();
		waitDone();
		assertEquals("流转成功^_^", ShadowToast.getTextOfLatestToast());
		assertTrue(step.isFinishing());
	}

	/** 在AgentNext中选节点和列出的处理人,流转 */
	static void sendTo(AgentNext next, String node, String person) throws Exception {
		next.findViewById(R.id.chosess_node).performClick();
		// Picks the dialog item by its label; a label that is not listed gives index -1 to choose.
		choose(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).indexOf(node));
		next.findViewById(R.id.chosess_conect).performClick();
		choose(Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).indexOf(person));
		next.findViewById(R.id.continu_btn).performClick();
		waitDone();
		assertEquals("流转成功^_^", ShadowToast.getTextOfLatestToast());
	}



	/** 点"下载附件",返回启动DownloadActivity的Intent */
	static Intent download(Activity step) throws Exception {
		step.findViewById(R.id.form_archive_button).performClick();
		Intent intent = nextStarted(step);
		assertEquals(DownloadActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 待办总览中收文的数目 */
	private static int received() throws Exception {
		// Keeps only the digits of a label such as 收文[8], giving 8; a label with no digits counts
		// as 0.
		String n = text(open(AgentActivity.class), R.id.menu_receiving_tv).replaceAll("[^0-9]", "");
		return n.length() == 0 ? 0 : Integer.parseInt(n);
	}
}
