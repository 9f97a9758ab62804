/*
 * Checks the add screen's refusals in order, each shown as a toast: no condition, a brand with
 * nothing else, and a search equal to one already saved. The valid search in between is saved
 * once. The screen is built directly with Robolectric and driven through SubscribeJobsTest's
 * choose helpers.
 */
package cn.zendalin.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.SubscribeAddActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The checks a saved search passes on the add screen before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeRulesTest {
	@Rule
	public final AppHarness app = new AppHarness();

	private SubscribeAddActivity addScreen() {
		// setup takes the screen through create, start and resume, so its condition list is ready
		// to click.
		return Robolectric.buildActivity(SubscribeAddActivity.class).setup().get();
	}

	@Test
	public void aSearchNeedsABrandAndOneMoreConditionAndIsSavedOnce() {
		SubscribeAddActivity add = addScreen();
		// Nothing chosen yet gives subscribe_condition_error.
		app.click(add.findViewById(R.id.select_codition_bt));
		assertEquals(add.getString(R.string.subscribe_condition_error), ShadowToast.getTextOfLatestToast());
		SubscribeJobsTest.chooseBrand(app, add, "丰田", "卡罗拉");
		app.click(add.findViewById(R.id.select_codition_bt));
		// Brand and series alone give subscribe_condition_error2.
		assertEquals(add.getString(R.string.subscribe_condition_error2), ShadowToast.getTextOfLatestToast());
		SubscribeJobsTest.choosePrice(app, add, "5-8万");
		app.click(add.findViewById(R.id.select_codition_bt));
		app.waitFor("saved", add::isFinishing);

		// the same conditions again: refused here, before any request
		SubscribeAddActivity again = addScreen();
		SubscribeJobsTest.choose(app, again, "丰田", "卡罗拉", "5-8万");
		app.click(again.findViewById(R.id.select_codition_bt));
		assertEquals("你已经添加了该条件的订阅，不能重复添加", ShadowToast.getTextOfLatestToast());
		// The refused screen stays open, and StandIn still holds only the one search.
		assertFalse(again.isFinishing());
		assertEquals(1, SubscribeJobsTest.onTheStandIn(app).size());
	}
}
