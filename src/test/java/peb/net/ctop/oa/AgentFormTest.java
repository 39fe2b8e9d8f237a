/*
 * Robolectric tests for the form screens reached from the full waiting list. They cover editing
 * fields and an opinion before saving, approving with a stored opinion, archiving or returning an
 * item, server failures while loading or saving, odd field shapes, and downloading an attached
 * office file. Each test reaches its screen through AgentScreenTest helpers, clicks buttons, and
 * waits for the progress dialog or a toast. It then reads the stored instance back from
 * server.db() to check what the server received.
 */
package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** 表单的编辑、审批、归档与附件下载 */
public class AgentFormTest extends AgentScreenTest {

	@Test
	public void editFieldsWithAnOpinionSaveThenContinue() throws Exception {
		AgentDetailsEditActivity edit = openForm("请假单-李四");
		// Continue is hidden before any save. As checked after the save, it becomes visible once
		// the server accepts the save.
		assertEquals(View.GONE, edit.findViewById(R.id.continue_btn).getVisibility());
		// input(label, n) picks the n-th EditText inside the labelled row, so the date row's
		// second input is index 1.
		input(edit, "请假天数", 0).setText("2");
		input(edit, "起止日期", 1).setText("2026-12-04");
		// The disagree choice is expected on the server as result 1 of the first process entry.
		edit.findViewById(R.id.unagree_btn).performClick();
		((EditText) edit.findViewById(R.id.comment_et)).setText("只批两天");
		edit.findViewById(R.id.submit_btn).performClick();
		waitDone();
		assertEquals("保存成功^_^", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.continue_btn).getVisibility());
		JSONObject form = instance("101");
		// fields index 1 is the days field. Index 2 is a group whose arr holds its inputs, and its
		// second entry received the typed date.
		assertEquals("2", form.getJSONArray("fields").getJSONObject(1).getString("value"));
		assertEquals("2026-12-04", form.getJSONArray("fields").getJSONObject(2).getJSONArray("arr").getJSONObject(1).getString("value"));
		JSONObject opinion = form.getJSONArray("process").getJSONObject(0);
		assertEquals("只批两天", opinion.getString("comment"));
		assertEquals(1, opinion.getInt("result"));

		// Continuing after the save moves the instance to node 12 with a single handler and closes
		// the screen.
		edit.findViewById(R.id.continue_btn).performClick();
		waitDone();
		assertEquals("流转成功^_^", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		assertEquals("12", instance("101").getString("node_id"));
		assertEquals("[\"lisi\"]", instance("101").getJSONArray("handlers").toString());
	}

	@Test
	public void approveWithTheStoredOpinionSubmitThenContinue() throws Exception {
		AgentDetailsshenpinActivity approve = openForm("报销单-王五");
		EditText comment = (EditText) approve.findViewById(R.id.comment_et);
		// The comment box starts with the stored opinion. That same text also appears as a row in
		// the form table, labelled with the step and the person.
		assertEquals("拟同意，请财务部核实", comment.getText().toString());
		assertEquals("拟同意，请财务部核实", ((TextView) row(approve, "部门审批 张三").getChildAt(1)).getText().toString());
		assertEquals("1280", ((TextView) row(approve, "金额").getChildAt(1)).getText().toString());
		comment.setText("同意报销");
		approve.findViewById(R.id.submit_btn).performClick();
		waitDone();
		assertEquals("提交成功^_^", ShadowToast.getTextOfLatestToast());
		assertEquals("同意报销", instance("102").getJSONArray("process").getJSONObject(0).getString("comment"));

		approve.findViewById(R.id.continue_btn).performClick();
		waitDone();
		assertEquals("流转成功^_^", ShadowToast.getTextOfLatestToast());
		assertTrue(approve.isFinishing());
		assertEquals("[\"wangwu\"]", instance("102").getJSONArray("handlers").toString());
	}

	@Test
	public void archiveOrNotBothLeaveTheList() throws Exception {
		// The list is started through a controller so that back() can later cycle its lifecycle
		// and follow the screen it restarts.
		ActivityController<AgentMenuActivity> list = start(AgentMenuActivity.class, null);
		AgentDetailsArchiveActivity archive = follow(tap(list.get(), "请假单-赵六"));
		assertEquals("赵六", ((TextView) row(archive, "请假人").getChildAt(1)).getText().toString());
		archive.findViewById(R.id.archive_btn).performClick();
		waitDone();
		assertEquals("处理成功^_^", ShadowToast.getTextOfLatestToast());
		assertTrue(archive.isFinishing());
		AgentMenuActivity shown = back(list);
		// After archiving, the reopened list lacks the archived form, and the other four keep
		// their order.
		assertEquals(Arrays.asList("请假单-李四", "报销单-王五", "采购申请单-办公用品", "报销单-李四"), titles(shown));
		assertEquals("archived", instance("103").getString("state"));

		AgentDetailsArchiveActivity keep = follow(tap(shown, "报销单-李四"));
		// Choosing not to archive sets state to done with an empty handler list. A freshly opened
		// list no longer shows that form either.
		keep.findViewById(R.id.unarchive_btn).performClick();
		waitDone();
		assertEquals("处理成功^_^", ShadowToast.getTextOfLatestToast());
		assertEquals("done", instance("105").getString("state"));
		assertEquals(new JSONArray().toString(), instance("105").getJSONArray("handlers").toString());
		assertFalse(titles(open(AgentMenuActivity.class)).contains("报销单-李四"));
	}

	@Test
	public void aServerFailureOnLoadOrSubmitIsReported() throws Exception {
		AgentMenuActivity all = open(AgentMenuActivity.class);
		// All three intents are captured before the failure is introduced, so they can be replayed
		// while the server is failing.
		Intent[] forms = { tap(all, "请假单-李四"), tap(all, "报销单-王五"), tap(all, "请假单-赵六") };
		Activity edit = follow(forms[0]);
		Activity approve = follow(forms[1]);
		// One successful save first shows the screens work before the database is broken.
		edit.findViewById(R.id.submit_btn).performClick();
		waitForToast("保存成功^_^");
		// Database changes are made under the same lock that instance() takes when reading.
		synchronized (server.db()) {
			server.db().remove("users"); // 服务出错,应答SOAP Fault
		}
		edit.findViewById(R.id.submit_btn).performClick();
		saysServerError(edit);
		approve.findViewById(R.id.submit_btn).performClick();
		saysServerError(approve);
		for (int i = 0; i < forms.length; i++) {
			// Reopening each form while the server fails shows the network error and builds no
			// form table, so form_content_layout is absent.
			Activity form = follow(forms[i]);
			saysServerError(form);
			assertNull(form.findViewById(R.id.form_content_layout));
		}
	}

	@Test
	public void aFormWithoutFieldsOrWithAFileWithoutExtensionSaves() throws Exception {
		// One intent is reused for both shapes. Each round rewrites the first instance's fields
		// before the screen is rebuilt from that intent.
		Intent form = tap(open(AgentMenuActivity.class), "请假单-李四");
		// A file field whose value and address have no extension; saving must still succeed.
		JSONObject file = new JSONObject().put("name", "fj").put("showname", "附件").put("value", "handbook")
				.put("address", "/upload/core/handbook");
		JSONArray[] fields = { new JSONArray(), new JSONArray().put(file) };
		for (int i = 0; i < fields.length; i++) {
			synchronized (server.db()) {
				server.db().getJSONArray("instances").getJSONObject(0).put("fields", fields[i]); // 请假单-李四
			}
			follow(form).findViewById(R.id.submit_btn).performClick();
			waitForToast("保存成功^_^");
			// Clearing toasts stops the next round's waitForToast from matching this round's
			// message.
			ShadowToast.reset();
		}
	}

	/**
	 * Waits for the generic network error string, then clears toasts so a later check in the same
	 * test cannot match this one.
	 */
	private static void saysServerError(Activity a) throws Exception {
		waitForToast(a.getString(R.string.net_unkown_error));
		ShadowToast.reset();
	}

	@Test
	public void officeFileDownloadsThroughDownloadActivity() throws Exception {
		Activity form = openForm("报销单-王五");
		// The invoice row's second cell is the download button. Clicking it starts the download
		// screen with the server path in the "adress" extra.
		Button download = (Button) row(form, "发票").getChildAt(1);
		assertEquals("下载", download.getText().toString());
		download.performClick();
		Intent intent = nextStarted(form);
		assertEquals("/upload/flow/invoice.doc", intent.getStringExtra("adress"));
		downloadsFile(intent);
	}
}
