/*
 * Exercises the received-document screens. It covers the default user's eight waiting documents,
 * which screen each of the seven steps opens, opinions with their agree or disagree result,
 * continuing and handing a document to the next handler, stored dates, archiving, attachment
 * downloads, stale screens and server failures. STEPS lists the titles in step order, so index i
 * lines up with screens[i] and files[i]. Most actions go through the private click, which presses
 * a button and waits for the server's answer, and tests then check the stored instance JSON.
 */
package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import peb.net.ctop.util.URLStore;

/** 收文:待收文列表与七个办理步骤(批示、批办、注办、办结、承办、归档、审核) */
public class ReceivingTest extends AgentScreenTest {
	/** 张三待办的收文,依次在批示、批办、注办、办结、承办、归档、审核 */
	private static final String[] STEPS = { "关于年终检查的通知", "关于开展安全生产检查的通知", "关于报送年度统计报表的通知",
			"关于做好冬季防火工作的通知", "关于调整差旅费标准的通知", "关于表彰先进集体的决定", "关于规范公文处理的意见" };

	@Test
	public void waitingDocumentsOpenTheScreenOfTheirStepAndAnEmptyListSaysSo() throws Exception {
		AgentActivity agent = open(AgentActivity.class);
		assertEquals("收文[8]", text(agent, R.id.menu_receiving_tv));
		agent.findViewById(R.id.menu_receiving_btn).performClick();
		AgentShouwenActivity list = follow(nextStarted(agent));
		assertEquals("收文", text(list, R.id.title_name_tv));
		List<String> titles = new ArrayList<String>(Arrays.asList(STEPS));
		// The seven step documents plus one more waiting at the archive step make the eight
		// counted on the menu.
		titles.add("区域协作会议纪要");
		assertEquals(titles, titles(list));
		assertEquals(Arrays.asList("批示", "批办", "注办", "办结", "承办", "归档", "审核", "归档"),
				texts((ListView) list.findViewById(R.id.listview), R.id.menu_keyword_tv));
		Class<?>[] screens = { ReceivingPishiActivity.class, ReceivingPibanActivity.class, ReceivingZhubanActivity.class,
				ReceivingBanjieActivity.class, ReceivingChengbanActivity.class, ReceivingArchiveActivity.class,
				ReceivingShenheActivity.class };
		// Only the class each tap targets is compared here; the screens are not opened.
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), tap(list, STEPS[i]).getComponent().getClassName());
		}

		URLStore.USERNAME = "zhaoliu";
		saysEmpty(open(AgentShouwenActivity.class));
	}

	@Test
	public void pishiDisagreesAndContinuesThenTheNextHandlerSeesItOnPibanAndChoosesWhoUndertakes() throws Exception {
		ActivityController<AgentShouwenActivity> list = start(AgentShouwenActivity.class, null);
		ReceivingPishiActivity pishi = follow(tap(list.get(), STEPS[0]));
		assertEquals("市政办〔2026〕45号", text(pishi, R.id.form_come_word_tv));
		// Continue stays hidden until a submit. On this step, continuing afterwards needs no
		// AgentNext.
		assertEquals(View.GONE, pishi.findViewById(R.id.continue_btn).getVisibility());
		pishi.findViewById(R.id.unagree_btn).performClick();
		((EditText) pishi.findViewById(R.id.comment_et)).setText("请李四阅办");
		click(pishi, R.id.submit_btn);
		assertEquals("提交成功^_^", ShadowToast.getTextOfLatestToast());
		JSONObject opinion = instance("201").getJSONArray("process").getJSONObject(0);
		assertEquals("请李四阅办", opinion.getString("comment"));
		// Disagree was pressed, so the stored result is 1.
		assertEquals(1, opinion.getInt("result"));
		click(pishi, R.id.continue_btn);
		assertEquals("流转成功^_^", ShadowToast.getTextOfLatestToast());
		// Once continued, the document leaves this user's list.
		assertFalse(titles(back(list)).contains(STEPS[0]));

		// Switches to the handler now responsible; the earlier opinion is listed with its step and
		// the name of the user who gave it.
		URLStore.USERNAME = "lisi";
		ReceivingPibanActivity piban = follow(tap(open(AgentShouwenActivity.class), STEPS[0]));
		assertEquals(Arrays.asList("批示 张三: 请李四阅办"), opinions(piban));
		((EditText) piban.findViewById(R.id.comment_et)).setText("请王五承办");
		click(piban, R.id.submit_btn);
		click(piban, R.id.continue_btn);
		AgentNext next = follow(nextStarted(piban));
		next.findViewById(R.id.chosess_node).performClick();
		// Takes the first node; its handler list offers two people, and index 1 picks the second
		// of them.
		choose(0);
		next.findViewById(R.id.chosess_conect).performClick();
		assertEquals(Arrays.asList("张三", "王五"), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		choose(1);
		click(next, R.id.continu_btn);
		assertEquals("流转成功^_^", ShadowToast.getTextOfLatestToast());
		JSONObject doc = instance("201");
		assertEquals("53", doc.getString("node_id"));
		assertEquals("[\"wangwu\"]", doc.getJSONArray("handlers").toString());
		// The second process entry has result 0 because disagree was not pressed on this step.
		assertEquals(0, doc.getJSONArray("process").getJSONObject(1).getInt("result"));
	}

	@Test
	public void aSubmittedStepReopensWithItsOpinionAndContinuesAtOnce() throws Exception {
		ActivityController<AgentShouwenActivity> list = start(AgentShouwenActivity.class, null);
		ReceivingZhubanActivity zhuban = follow(tap(list.get(), STEPS[2]));
		((EditText) zhuban.findViewById(R.id.comment_et)).setText("拟请财务部办理");
		click(zhuban, R.id.submit_btn);
		// Closes the first screen and opens the document again: the submitted opinion is refilled
		// and continue is available at once.
		zhuban.finish();
		ReceivingZhubanActivity again = follow(tap(list.get(), STEPS[2]));
		assertEquals("拟请财务部办理", text(again, R.id.comment_et));
		assertEquals(View.VISIBLE, again.findViewById(R.id.continue_btn).getVisibility());
		click(again, R.id.continue_btn);
		assertEquals("流转成功^_^", ShadowToast.getTextOfLatestToast());
		// The list after going back shows the document at the step that this flow continues to
		// from here.
		assertEquals("批办", step(back(list), STEPS[2]));
	}

	@Test
	public void chengbanShowsTheLevelsAndContinuesToShenheWhichRecordsAnOpinion() throws Exception {
		ActivityController<AgentShouwenActivity> list = start(AgentShouwenActivity.class, null);
		ReceivingChengbanActivity chengban = follow(tap(list.get(), STEPS[4]));
		TextView secret = (TextView) chengban.findViewById(R.id.form_secret_level_tv);
		assertEquals("机密", secret.getText().toString());
		// Both the secret and the urgent level of this document are coloured red2.
		assertEquals(chengban.getResources().getColor(R.color.red2), secret.getCurrentTextColor());
		assertEquals(chengban.getResources().getColor(R.color.red2),
				((TextView) chengban.findViewById(R.id.form_urgent_level_tv)).getCurrentTextColor());
		((EditText) chengban.findViewById(R.id.comment_et)).setText("已按新标准执行");
		click(chengban, R.id.submit_btn);
		click(chengban, R.id.continue_btn);
		assertEquals("流转成功^_^", ShadowToast.getTextOfLatestToast());

		AgentShouwenActivity shown = back(list);
		assertEquals("审核", step(shown, STEPS[4]));
		ReceivingShenheActivity shenhe = follow(tap(shown, STEPS[4]));
		// The review step lists the earlier opinions in process order, including the one just
		// given, so the new review opinion becomes the fourth entry, at index 3.
		assertEquals(Arrays.asList("注办 张三: 拟请财务部承办", "批办 张三: 同意", "承办 张三: 已按新标准执行"), opinions(shenhe));
		((EditText) shenhe.findViewById(R.id.comment_et)).setText("审核通过");
		click(shenhe, R.id.submit_btn);
		assertEquals("提交成功^_^", ShadowToast.getTextOfLatestToast());
		assertEquals("审核通过", instance("205").getJSONArray("process").getJSONObject(3).getString("comment"));
		click(shenhe, R.id.continue_btn);
		assertEquals("流转成功^_^", ShadowToast.getTextOfLatestToast());
		assertEquals("506", instance("205").getString("node_id"));
	}

	@Test
	public void banjieStoresTheFinishAndCloseDatesThenTheDocumentGoesToArchive() throws Exception {
		ActivityController<AgentShouwenActivity> list = start(AgentShouwenActivity.class, null);
		ReceivingBanjieActivity banjie = follow(tap(list.get(), STEPS[3]));
		EditText finish = (EditText) banjie.findViewById(R.id.form_finish_date_tv);
		// The finish date is prefilled from the server. Both edited dates must be stored and shown
		// again on the archive step.
		assertEquals("2026-11-30", finish.getText().toString());
		finish.setText("2026-12-03");
		((EditText) banjie.findViewById(R.id.form_banjie_date_tv)).setText("2026-12-04");
		click(banjie, R.id.submit_btn);
		assertEquals("提交成功^_^", ShadowToast.getTextOfLatestToast());
		click(banjie, R.id.continue_btn);
		assertEquals("流转成功^_^", ShadowToast.getTextOfLatestToast());

		AgentShouwenActivity shown = back(list);
		assertEquals("归档", step(shown, STEPS[3]));
		ReceivingArchiveActivity archive = follow(tap(shown, STEPS[3]));
		assertEquals("2026-12-03", text(archive, R.id.form_finish_date_tv));
		assertEquals("2026-12-04", text(archive, R.id.form_banjie_date_tv));
	}

	@Test
	public void archiveOrNotBothTakeTheDocumentOffTheList() throws Exception {
		ActivityController<AgentShouwenActivity> list = start(AgentShouwenActivity.class, null);
		ReceivingArchiveActivity archive = follow(tap(list.get(), STEPS[5]));
		click(archive, R.id.archive_btn);
		assertEquals("提交成功^_^", ShadowToast.getTextOfLatestToast());
		assertTrue(archive.isFinishing());
		AgentShouwenActivity shown = back(list);
		assertFalse(titles(shown).contains(STEPS[5]));
		assertEquals("archived", instance("206").getString("state"));

		ReceivingArchiveActivity keep = follow(tap(shown, "区域协作会议纪要"));
		// This document has no attachment area, and its body text is loaded into the WebView
		// through loadDataWithBaseURL.
		assertEquals(View.GONE, keep.findViewById(R.id.form_archive_content).getVisibility());
		assertEquals("<p>区域协作会议纪要：会议议定了明年的协作事项。</p>",
				shadowOf((WebView) keep.findViewById(R.id.form_content_text_wv)).getLastLoadDataWithBaseURL().data);
		click(keep, R.id.unarchive_btn);
		assertEquals("done", instance("208").getString("state"));
		// Keeping a document out of the archive also sets its state to done and removes it from
		// the list.
		assertFalse(titles(open(AgentShouwenActivity.class)).contains("区域协作会议纪要"));
	}

	@Test
	public void eachStepsOfficeFileDownloadsThroughDownloadActivity() throws Exception {
		// File-name stems in STEPS order, used to build each expected download path.
		String[] files = { "nianzhong", "anquan", "tongji", "fanghuo", "chailv", "biaozhang", "gongwen" };
		AgentShouwenActivity list = open(AgentShouwenActivity.class);
		Intent download = null;
		for (int i = 0; i < STEPS.length; i++) {
			Activity step = follow(tap(list, STEPS[i]));
			step.findViewById(R.id.form_archive_button).performClick();
			download = nextStarted(step);
			assertEquals("/upload/flow/rfile-" + files[i] + ".doc", download.getStringExtra("adress"));
		}
		downloadsFile(download);
	}

	@Test
	public void aDocumentHandledFromAnotherScreenCanNoLongerBeSubmittedContinuedOrArchived() throws Exception {
		// Opens two screens on the same document. After the first one continues, the second's
		// continue and submit both fail, it stays open, and the handlers remain as the first
		// continue set them.
		AgentShouwenActivity list = open(AgentShouwenActivity.class);
		ReceivingPishiActivity first = follow(tap(list, STEPS[0]));
		click(first, R.id.submit_btn);
		ReceivingPishiActivity second = follow(tap(list, STEPS[0]));
		assertEquals(View.VISIBLE, second.findViewById(R.id.continue_btn).getVisibility());
		click(first, R.id.continue_btn);
		click(second, R.id.continue_btn);
		assertEquals("流转失败ˇ︿ˇ", ShadowToast.getTextOfLatestToast());
		click(second, R.id.submit_btn);
		assertEquals("提交失败ˇ︿ˇ", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
		assertEquals("[\"lisi\"]", instance("201").getJSONArray("handlers").toString());

		// The same holds for archiving: unarchiving from a stale screen fails and the state stays
		// archived.
		ReceivingArchiveActivity archive = follow(tap(list, STEPS[5]));
		ReceivingArchiveActivity stale = follow(tap(list, STEPS[5]));
		click(archive, R.id.archive_btn);
		click(stale, R.id.unarchive_btn);
		assertEquals("提交失败ˇ︿ˇ", ShadowToast.getTextOfLatestToast());
		assertFalse(stale.isFinishing());
		assertEquals("archived", instance("206").getString("state"));
	}

	@Test
	public void aFailedOrEmptyAnswerShowsAsAFailureOnEveryStepEvenAfterASubmitThatWorked() throws Exception {
		AgentShouwenActivity list = open(AgentShouwenActivity.class);
		List<Intent> intents = new ArrayList<Intent>();
		List<Activity> screens = new ArrayList<Activity>();
		// Opens all seven steps and submits each one except the archive step at index 5, whose
		// successful submit would close its screen.
		for (int i = 0; i < STEPS.length; i++) {
			intents.add(tap(list, STEPS[i]));
			screens.add(follow(intents.get(i)));
			if (i != 5) {// 归档提交成功后页面就关了
				click(screens.get(i), R.id.submit_btn);
			}
		}
		String error = list.getString(R.string.net_unkown_error);
		synchronized (server.db()) {
			// With instances removed, each submit, or archive at index 5, must fail, and reopening
			// through the same Intent must show the error toast.
			server.db().remove("instances");// 服务器出错,回答为null
		}
		for (int i = 0; i < STEPS.length; i++) {
			click(screens.get(i), i == 5 ? R.id.archive_btn : R.id.submit_btn);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交失败"));
			follow(intents.get(i));
			assertEquals(error, ShadowToast.getTextOfLatestToast());
		}
		synchronized (server.db()) {
			// With an empty array, the documents are no longer found, and reopening must still
			// show the error.
			server.db().put("instances", new JSONArray());// 收文已不在,回答为{}
		}
		for (int i = 0; i < STEPS.length; i++) {
			// Clears the toast so the error left by the previous loop cannot pass the check.
			ShadowToast.reset();
			follow(intents.get(i));
			assertEquals(error, ShadowToast.getTextOfLatestToast());
		}
	}

	/** 点按钮,等服务器回答 */
	private static void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		waitDone();
	}

	/** 列表中一份收文所在的步骤 */
	private static String step(AgentShouwenActivity list, String title) {
		// Relies on the titles and the step names being listed in the same order; a title that is
		// not in the list gives index -1, and get then throws.
		ListView view = (ListView) list.findViewById(R.id.listview);
		return texts(view, R.id.menu_keyword_tv).get(titles(list).indexOf(title));
	}


}
