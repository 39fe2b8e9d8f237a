/*
 * Covers the report screens using PostingTest's static helpers. It checks the list of four reports
 * for the default user and the empty list for another user, the review step sending the report to
 * a chosen node and handler, the instruct step with a disagreeing opinion, archiving and keeping
 * out of the archive, and the failure toasts for instances 401 to 403. Each result is checked
 * against the stored JSON of instances 401 to 404.
 */
package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import peb.net.ctop.util.URLStore;

/** 签报:待办列表,审核、批示、拟归档 */
public class ReportTest extends AgentScreenTest {

	@Test
	public void waitingReportsListedWithTheirStepsOrSaidToBeNone() throws Exception {
		AgentActivity agent = open(AgentActivity.class);
		assertEquals("签报[4]", text(agent, R.id.menu_report_tv));
		agent.findViewById(R.id.menu_report_btn).performClick();
		AgentQianbaoMenuActivity list = follow(nextStarted(agent));
		assertEquals(Arrays.asList("关于购置办公设备的请示", "关于增加培训经费的请示", "关于2027年度预算编制情况的报告",
				"关于调整公务用车管理办法的请示"), titles(list));

		URLStore.USERNAME = "zhaoliu";
		saysEmpty(open(AgentQianbaoMenuActivity.class));
	}

	@Test
	public void reviewAndInstructWithOpinionsThenContinue() throws Exception {
		AgentQianbaoMenuActivity list = open(AgentQianbaoMenuActivity.class);
		ReportShenheActivity review = follow(tap(list, "关于购置办公设备的请示"));
		// The review screen shows the report's type in its efile type field.
		assertEquals("请示", text(review, R.id.form_efile_type_et));
		((EditText) review.findViewById(R.id.comment_et)).setText("情况属实");
		PostingTest.submit(review, "提交成功^_^");
		review.findViewById(R.id.continue_btn).performClick();
		waitDone();
		AgentNext next = follow(nextStarted(review));
		// Picks the node and handler by their labels; afterwards the report sits at node 702 with
		// only that person as handler.
		PostingTest.sendTo(next, "批示", "李四");
		assertEquals("702", instance("401").getString("node_id"));
		assertEquals("[\"lisi\"]", instance("401").getJSONArray("handlers").toString());
		assertEquals("情况属实", instance("401").getJSONArray("process").getJSONObject(0).getString("comment"));

		ReportEditActivity instruct = follow(tap(list, "关于增加培训经费的请示"));
		assertEquals(Arrays.asList("审核 张三: 情况属实，请领导批示"), opinions(instruct));
		// Disagreeing stores result 1, and continueStep moves the report on without AgentNext.
		instruct.findViewById(R.id.unagree_btn).performClick();
		((EditText) instruct.findViewById(R.id.comment_et)).setText("明年再议");
		PostingTest.submit(instruct, "提交成功^_^");
		PostingTest.continueStep(instruct);
		JSONObject done = instance("402").getJSONArray("process").getJSONObject(1);
		assertEquals("明年再议", done.getString("comment"));
		assertEquals(1, done.getInt("result"));
		assertEquals("703", instance("402").getString("node_id"));
	}

	@Test
	public void archiveOrNotBothLeaveTheList() throws Exception {
		ActivityController<AgentQianbaoMenuActivity> list = start(AgentQianbaoMenuActivity.class, null);
		ReportArchiveActivity archive = follow(tap(list.get(), "关于2027年度预算编制情况的报告"));
		// This archive screen hides the content WebView.
		assertEquals(View.GONE, archive.findViewById(R.id.form_content_text_wv).getVisibility());
		archive.findViewById(R.id.archive_btn).performClick();
		waitDone();
		// The report archive expects its own success text, not the one the submit helper checks.
		assertEquals("处理成功^_^)", ShadowToast.getTextOfLatestToast());
		assertTrue(archive.isFinishing());
		assertEquals("archived", instance("403").getString("state"));

		AgentQianbaoMenuActivity shown = back(list);
		assertFalse(titles(shown).contains("关于2027年度预算编制情况的报告"));
		ReportArchiveActivity keep = follow(tap(shown, "关于调整公务用车管理办法的请示"));
		keep.findViewById(R.id.unarchive_btn).performClick();
		waitDone();
		assertEquals("done", instance("404").getString("state"));
		// Both the archived report and the one kept out leave the list, leaving the two reports
		// still waiting at earlier steps.
		assertEquals(Arrays.asList("关于购置办公设备的请示", "关于增加培训经费的请示"), titles(open(AgentQianbaoMenuActivity.class)));
	}

	@Test
	public void everyStepSaysSoWhenTheServerFailsOrNoLongerHasTheReport() throws Exception {
		// Instances 401 to 403 are the review, instruct and archive steps opened in the tests
		// above.
		PostingTest.failuresShown(this, open(AgentQianbaoMenuActivity.class), 401, 403);
	}
}
