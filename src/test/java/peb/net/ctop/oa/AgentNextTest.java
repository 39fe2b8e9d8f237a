/*
 * Tests for continuing a form to its next step. The next step is either decided by the flow itself
 * or chosen in AgentNext, by picking a node and then people from an offered list or from the
 * organisation tree. Helpers lead a purchase request through approval into AgentNext, choose
 * dialog items and press OK, wait for the tree dialog, and read the home screen's waiting count.
 * Assertions check toasts, whether the screen finishes, the lists and counts afterwards, and the
 * node and handlers stored on the server.
 */
package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import peb.net.ctop.util.URLStore;
import peb.net.ctop.view.TreeView;

/** 流转:流程自行决定下一步,或在AgentNext中选择节点与处理人 */
public class AgentNextTest extends AgentScreenTest {

	@Test
	public void continueDecidedByTheFlowMovesTheItemToTheNextHandler() throws Exception {
		// The home count is read before continuing so the test can require it to drop by exactly
		// one.
		int waiting = Integer.parseInt(homeTile());
		AgentActivity agent = open(AgentActivity.class);
		assertEquals("表单[5]", text(agent, R.id.menu_forms_tv));
		ActivityController<AgentFormMenuActivity> finance = start(AgentFormMenuActivity.class,
				tap(agent, R.id.listView, R.id.menu_forms_tv, "财务类"));
		Activity form = follow(tap(finance.get(), "报销单-王五"));
		form.findViewById(R.id.continue_btn).performClick();
		waitDone();
		assertEquals("流转成功^_^", ShadowToast.getTextOfLatestToast());

		// back() restarts the category list, which reopens itself; the continued form is gone from
		// it.
		assertEquals(Arrays.asList("采购申请单-办公用品", "报销单-李四"), titles(back(finance)));
		assertEquals("表单[4]", text(open(AgentActivity.class), R.id.menu_forms_tv));
		assertEquals(waiting - 1, Integer.parseInt(homeTile()));
		// Setting URLStore.USERNAME to the new handler's name makes the next list load as that
		// user, where the continued form is the only item.
		URLStore.USERNAME = "wangwu";
		assertEquals(Arrays.asList("报销单-王五"), titles(open(AgentMenuActivity.class)));
	}

	@Test
	public void branchToANodeWithPeopleFromTheOfferedList() throws Exception {
		AgentNext next = toNext();
		// The people section stays hidden until a node is chosen.
		assertEquals(View.GONE, next.findViewById(R.id.conet_layout).getVisibility());
		chooseNode(next, "财务审核");
		assertEquals("财务审核", text(next, R.id.node_tv));
		assertEquals(View.VISIBLE, next.findViewById(R.id.conet_layout).getVisibility());
		next.findViewById(R.id.chosess_conect).performClick();
		AlertDialog people = ShadowAlertDialog.getLatestAlertDialog();
		// This node offers a fixed list of people. Index 1 picks the second name, which then fills
		// conet_et.
		assertEquals(Arrays.asList("王五", "赵六"), Arrays.asList(shadowOf(people).getItems()));
		shadowOf(people).clickOnItem(1);
		ok(people);
		assertEquals("赵六", text(next, R.id.conet_et));
		next.findViewById(R.id.continu_btn).performClick();
		waitDone();
		assertEquals("流转成功^_^", ShadowToast.getTextOfLatestToast());
		assertTrue(next.isFinishing());
		assertEquals("22", instance("104").getString("node_id"));
		assertEquals("[\"zhaoliu\"]", instance("104").getJSONArray("handlers").toString());
	}

	@Test
	public void branchToPeopleFromTheOrganisationAfterAFailedSubmitSendsOnlyThem() throws Exception {
		AgentNext next = toNext();
		chooseNode(next, "办公室复核");
		next.findViewById(R.id.chosess_conect).performClick();
		// Cancelling the tree dialog leaves no people chosen. The continue after it fails, and the
		// screen stays open for another try.
		organisation().cancel();
		next.findViewById(R.id.continu_btn).performClick();
		waitDone();
		assertEquals("流转失败ˇ︿ˇ", ShadowToast.getTextOfLatestToast());

		next.findViewById(R.id.chosess_conect).performClick();
		AlertDialog tree = organisation();
		// A department row expands and a person row selects and closes the dialog, so no OK click
		// is needed here.
		pick(tree, "办公室");
		pick(tree, "李四");
		assertFalse(tree.isShowing());
		assertEquals("李四", text(next, R.id.conet_et));
		next.findViewById(R.id.continu_btn).performClick();
		waitDone();
		assertEquals("流转成功^_^", ShadowToast.getTextOfLatestToast());
		// Only the person picked after the failed attempt is sent: node 23 with that single
		// handler.
		assertEquals("23", instance("104").getString("node_id"));
		assertEquals("[\"lisi\"]", instance("104").getJSONArray("handlers").toString());
	}

	@Test
	public void aFormSentOnFromAnotherScreenCanNoLongerBeSubmittedOrContinued() throws Exception {
		AgentDetailsshenpinActivity first = openForm("报销单-王五");
		// Two approval screens on one instance. Once the first continues, the second's save and
		// continue both fail, and the handlers stay as the first continue left them.
		AgentDetailsshenpinActivity second = openForm("报销单-王五");
		first.findViewById(R.id.continue_btn).performClick();
		waitDone();
		second.findViewById(R.id.submit_btn).performClick();
		waitDone();
		assertEquals("提交失败ˇ︿ˇ", ShadowToast.getTextOfLatestToast());
		second.findViewById(R.id.continue_btn).performClick();
		waitDone();
		assertEquals("流转失败ˇ︿ˇ", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
		assertEquals("[\"wangwu\"]", instance("102").getJSONArray("handlers").toString());
	}

	@Test
	public void aFailedOrganisationLoadOrSubmitIsReported() throws Exception {
		AgentNext next = toNext();
		chooseNode(next, "办公室复核");
		synchronized (server.db()) {
			// With depts gone, loading the organisation tree shows the network error, and continue
			// then reports failure.
			server.db().remove("depts"); // 服务出错,应答SOAP Fault
		}
		next.findViewById(R.id.chosess_conect).performClick();
		waitForToast(next.getString(R.string.net_unkown_error));
		next.findViewById(R.id.continu_btn).performClick();
		waitForToast("流转失败ˇ︿ˇ");
		ShadowToast.reset();
		synchronized (server.db()) {
			// Removing instances as well makes the continue request itself fail; the screen must
			// stay open.
			server.db().remove("instances");
		}
		next.findViewById(R.id.continu_btn).performClick();
		waitForToast("流转失败ˇ︿ˇ");
		assertFalse(next.isFinishing());
	}

	/** 审批采购申请单并流转:需要选择,进入AgentNext */
	private static AgentNext toNext() throws Exception {
		// The approval is saved and then continued. This form's next step needs a choice, so
		// continue starts AgentNext, which follow() then builds.
		AgentDetailsshenpinActivity approve = openForm("采购申请单-办公用品");
		approve.findViewById(R.id.submit_btn).performClick();
		waitDone();
		approve.findViewById(R.id.continue_btn).performClick();
		waitDone();
		return follow(nextStarted(approve));
	}

	private static void chooseNode(AgentNext next, String name) {
		next.findViewById(R.id.chosess_node).performClick();
		AlertDialog nodes = ShadowAlertDialog.getLatestAlertDialog();
		// The node is found by its label rather than a fixed index, so a changed option order does
		// not matter.
		shadowOf(nodes).clickOnItem(Arrays.asList(shadowOf(nodes).getItems()).indexOf(name));
		ok(nodes);
	}

	/** 点对话框的"确定"(按钮的处理经由主线程消息) */
	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 等待组织机构树的对话框 */
	private static AlertDialog organisation() throws Exception {
		// The tree arrives after a server round trip, so the wait ends only when the latest alert
		// dialog's view is a TreeView.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof TreeView;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** 点树中的一项(部门展开,人员选中) */
	private static void pick(AlertDialog dialog, String name) {
		TreeView tree = (TreeView) shadowOf(dialog).getView();
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			// Each row view is built fresh from the adapter and clicked directly. A label that no
			// row shows fails the test.
			View item = tree.getAdapter().getView(i, null, tree);
			if (name.equals(((TextView) item.findViewById(R.id.tree_view_item_title)).getText().toString())) {
				item.performClick();
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	/** 首页"待办事项"的数目 */
	private static String homeTile() throws Exception {
		// A new IndexActivity is built on each call, so the count is current. The first tile's
		// number stays empty until its load finishes, hence the wait.
		final GridView grid = (GridView) Robolectric.buildActivity(IndexActivity.class).setup().get()
				.findViewById(R.id.gridview);
		final String[] num = new String[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				num[0] = ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_num)).getText().toString();
				return num[0].length() > 0;
			}
		});
		return num[0];
	}
}
