/*
 * Walks one instance of each screen class and feeds each one a sequence of points answers through
 * UpdatePointsNotifier. After each answer it checks mScore, getPermit, the stored score and the ad
 * and footer visibility. Row 0 is tapped on every list because it is not gated, so no permit is
 * needed to reach the pages. The stored score is shared through preferences, so each step builds
 * on the previous one.
 */
package com.ralbenia.szfisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cn.waps.UpdatePointsNotifier;

import com.ralbenia.utils.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 11: every screen's points answer, its permit and ad flags, and the failed answer. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	/**
	 * Returns eight screens in order: baike list, baike page, provinces, cities, spots, spot page,
	 * guides and guide page.
	 */
	private static List<MenuActivity> everyScreen() throws Exception {
		List<MenuActivity> screens = new ArrayList<MenuActivity>();
		BaikeListActivity baike = Taps.fromHome("海钓", BaikeListActivity.class).get();
		Taps.tapRow((ListView) baike.findViewById(R.id.categorylist), 0);
		screens.add(baike);
		screens.add(Taps.next(baike, BaikePageActivity.class).get());
		DiaoChProvActivity provinces = Taps.fromHome("钓点", DiaoChProvActivity.class).get();
		Taps.tapRow((GridView) provinces.findViewById(R.id.gridview), 0);
		DiaoChCityActivity cities = Taps.next(provinces, DiaoChCityActivity.class).get();
		Taps.tapRow((ListView) cities.findViewById(R.id.categorylist), 0);
		DiaoChListActivity spots = Taps.next(cities, DiaoChListActivity.class).get();
		Taps.tapRow((ListView) spots.findViewById(R.id.lvSentence), 0);
		screens.add(provinces);
		screens.add(cities);
		screens.add(spots);
		screens.add(Taps.next(spots, DiaoChPageActivity.class).get());
		GonglueActivity guides = Taps.fromHome("攻略", GonglueActivity.class).get();
		ListView guideList = guides.findViewById(R.id.gonglue_list);
		// A count above 1 means at least one row has joined the loading footer.
		Taps.waitFor(() -> guideList.getCount() > 1);
		Taps.tapRow(guideList, 0);
		screens.add(guides);
		screens.add(Taps.next(guides, GongluePageActivity.class).get());
		return screens;
	}

	/**
	 * With a null stored value, the preference from the previous step is kept; otherwise it is
	 * written before the answer arrives.
	 */
	private static void answer(MenuActivity screen, String stored, int points) {
		if (stored != null)
			ResUtils.setSharedPref(screen, stored);
		((UpdatePointsNotifier) screen).getUpdatePoints("积分", points);
		Taps.idle();
	}

	/**
	 * The ad area and the footer are exclusive: ads visible means the footer is gone, and the
	 * reverse.
	 */
	private static void assertAds(MenuActivity screen, boolean on) {
		String name = screen.getClass().getSimpleName();
		assertEquals(name, on ? View.VISIBLE : View.GONE, screen.adLinearLayout.getVisibility());
		assertEquals(name, on ? View.GONE : View.VISIBLE, screen.footerLayout.getVisibility());
	}

	@Test
	public void pointsAnswerSetsScorePermitAndAdsOnEveryScreen() throws Exception {
		for (MenuActivity screen : everyScreen()) {
			String name = screen.getClass().getSimpleName();
			// The stand-in's answer, as on resume: 0 points, locked, ads on.
			answer(screen, "0", 0);
			assertEquals(name, 0, screen.mScore);
			assertFalse(name, screen.getPermit());
			assertAds(screen, true);

			// An invalid stored score counts as 0, whatever the answer.
			answer(screen, "-5", ResUtils.getDefValueIntPoint1());
			// A stored -5 fails checkScore, which needs a value above 0, so the score is 0 even
			// though the answer is 300.
			assertEquals(name, 0, screen.mScore);
			assertFalse(name, screen.getPermit());

			// At requirePoint0 the rows unlock; ads stay on below requirePoint1.
			answer(screen, "0", ResUtils.getDefValueIntPoint0());
			// The answer of 100 is written back as the stored score, and reaching requirePoint0
			// sets the permit.
			assertEquals(name, ResUtils.getDefValueIntPoint0(), ResUtils.getSharedPref(screen));
			assertTrue(name, screen.getPermit());
			assertAds(screen, true);

			// At requirePoint1 ads go off; a lower answer later never lowers the score.
			answer(screen, null, ResUtils.getDefValueIntPoint1());
			assertAds(screen, false);
			answer(screen, null, 0);
			// The score stays at 300 after an answer of 0.
			assertEquals(name, ResUtils.getDefValueIntPoint1(), screen.mScore);
			assertAds(screen, false);

			// A failed answer falls back to the stored score, or 0 when it is invalid.
			((UpdatePointsNotifier) screen).getUpdatePointsFailed("offline");
			// A failed answer keeps the stored 300.
			assertEquals(name, ResUtils.getDefValueIntPoint1(), screen.mScore);
			ResUtils.setSharedPref(screen, "-5");
			((UpdatePointsNotifier) screen).getUpdatePointsFailed("offline");
			// With a stored -5, checkScore fails, so the score falls to 0.
			assertEquals(name, 0, screen.mScore);
		}
	}
}
