/*
 * Builds a stack from home through provinces, 广东, 深圳 and the first spot page. Selecting GoHome on
 * the spot page must finish every screen above home and leave home open. Guides are then opened
 * from home, and ExitApp there must finish both guides and home. select fills a RoboMenu through
 * onCreateOptionsMenu, checks the two items' order and selects one.
 */
package com.ralbenia.szfisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** Job 13: the options menu's GoHome and ExitApp. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	private static void select(Activity screen, String title) {
		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertEquals("GoHome", menu.getItem(0).getTitle().toString());
		assertEquals("ExitApp", menu.getItem(1).getTitle().toString());
		// Any title other than "GoHome" selects the ExitApp item.
		screen.onOptionsItemSelected(title.equals("GoHome") ? menu.getItem(0) : menu.getItem(1));
		// Idling lets the sent broadcast reach every registered receiver before the assertions
		// run.
		Taps.idle();
	}

	@Test
	public void goHomeClosesEveryScreenAboveHomeAndExitClosesHomeToo() throws Exception {
		Activity home = Taps.launch().get();
		DiaoChProvActivity provinces = Taps.fromHome(home, "钓点", DiaoChProvActivity.class).get();
		Taps.tapRow((GridView) provinces.findViewById(R.id.gridview), 0);
		DiaoChCityActivity cities = Taps.next(provinces, DiaoChCityActivity.class).get();
		Taps.tapRow((ListView) cities.findViewById(R.id.categorylist), 3);
		DiaoChListActivity spots = Taps.next(cities, DiaoChListActivity.class).get();
		Taps.tapRow((ListView) spots.findViewById(R.id.lvSentence), 0);
		DiaoChPageActivity page = Taps.next(spots, DiaoChPageActivity.class).get();

		select(page, "GoHome");
		for (Activity screen : new Activity[] {provinces, cities, spots, page})
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		// Home's receiver listens only for ExitApp, so GoHome leaves it running.
		assertFalse(home.isFinishing());

		GonglueActivity guides = Taps.fromHome(home, "攻略", GonglueActivity.class).get();
		select(guides, "ExitApp");
		assertTrue(guides.isFinishing());
		assertTrue(home.isFinishing());
	}
}
