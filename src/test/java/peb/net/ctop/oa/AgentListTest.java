/*
 * Tests for the waiting-work overview and the form lists. The overview shows four counted tiles
 * and the form categories. The full list shows every waiting form and opens the screen matching
 * each form's step. A category list shows only its own forms or the empty notice, and the title
 * refresh reopens the same category.
 */
package peb.net.ctop.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

/** 待办总览、待办表单列表(全部与按分类) */
public class AgentListTest extends AgentScreenTest {

	@Test
	public void overviewShowsFourKindsWithCountsAndFormCategories() throws Exception {
		AgentActivity agent = open(AgentActivity.class);
		assertEquals("表单[5]", text(agent, R.id.menu_forms_tv));
		// Counts for the other three kinds depend on server data, so only a positive number in
		// brackets is required.
		assertTrue(text(agent, R.id.menu_receiving_tv).matches("收文\\[[1-9][0-9]*\\]"));
		assertTrue(text(agent, R.id.menu_posting_tv).matches("发文\\[[1-9][0-9]*\\]"));
		assertTrue(text(agent, R.id.menu_report_tv).matches("签报\\[[1-9][0-9]*\\]"));
		ListView categories = (ListView) agent.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, categories.getVisibility());
		assertEquals(Arrays.asList("人事类", "财务类", "后勤类"), texts(categories, R.id.menu_forms_tv));
	}

	@Test
	public void waitingFormsAllAndByCategoryOpenTheScreenOfTheirStep() throws Exception {
		AgentMenuActivity all = open(AgentMenuActivity.class);
		assertEquals(Arrays.asList("请假单-李四", "报销单-王五", "请假单-赵六", "采购申请单-办公用品", "报销单-李四"), titles(all));
		// The screen opened depends on the form's step: edit, approval or archive.
		assertEquals(AgentDetailsEditActivity.class.getName(), tap(all, "请假单-李四").getComponent().getClassName());
		assertEquals(AgentDetailsshenpinActivity.class.getName(), tap(all, "报销单-王五").getComponent().getClassName());
		assertEquals(AgentDetailsArchiveActivity.class.getName(), tap(all, "请假单-赵六").getComponent().getClassName());

		AgentActivity agent = open(AgentActivity.class);
		AgentFormMenuActivity finance = follow(category(agent, "财务类"));
		assertEquals(Arrays.asList("报销单-王五", "采购申请单-办公用品", "报销单-李四"), titles(finance));
		AgentFormMenuActivity logistics = follow(category(agent, "后勤类"));
		// A category with no waiting forms shows the empty notice instead of rows.
		saysEmpty(logistics);
	}

	@Test
	public void categoryTitleRefreshReloadsTheSameCategory() throws Exception {
		AgentFormMenuActivity finance = follow(category(open(AgentActivity.class), "财务类"));
		finance.findViewById(R.id.title_refresh_btn).performClick();
		// Refresh starts a new instance of the same screen and finishes the old one; both must
		// list the same titles.
		AgentFormMenuActivity again = follow(nextStarted(finance));
		assertTrue(finance.isFinishing());
		assertEquals(titles(finance), titles(again));
	}

	/**
	 * Categories are matched on menu_forms_tv inside the overview's listView, unlike form rows,
	 * which use listview and menu_name_tv.
	 */
	private static Intent category(AgentActivity agent, String name) throws Exception {
		return tap(agent, R.id.listView, R.id.menu_forms_tv, name);
	}
}
