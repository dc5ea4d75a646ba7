/*
 * Drives the guide list's area, type and all buttons and checks which rows the list then holds and
 * which guide a row opens. The first page plus the loading footer gives 7 items. Bringing row 5
 * into view loads a second page, for 8 items with no footer. Area then type yields four 海钓 rows.
 * Area alone yields four rows led by 新手调漂. 全部 brings the footer back and reloads 7 items, and
 * pressing it during a page load leaves only the footer.
 */
package com.ralbenia.szfisher;

import static com.ralbenia.szfisher.Taps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the 淡水钓 / 海钓 filter, its rows opening their own guide, and 全部 reloading. */
@RunWith(RobolectricTestRunner.class)
public class GonglueActivityTest {

	@Test
	public void filteredRowsOpenTheirOwnGuideAndAllReloads() throws Exception {
		GonglueActivity screen = Taps.fromHome("攻略", GonglueActivity.class).get();
		ListView list = screen.findViewById(R.id.gonglue_list);
		Thread.sleep(1500);
		assertEquals("rows join the list on the UI thread", list.getCount(), list.getAdapter().getCount());
		Taps.waitFor(() -> list.getCount() == 7);
		// Showing the last row of the first page starts the second page.
		Taps.row(list, 5);
		Taps.waitFor(() -> list.getCount() == 8 && list.getFooterViewsCount() == 0);

		// 海钓 right after 淡水钓: only 海钓 rows come, and the loading footer opens nothing meanwhile.
		screen.findViewById(R.id.id_area).performClick();
		// Type is pressed right after area, so both filters are applied before the list settles.
		screen.findViewById(R.id.id_type).performClick();
		Taps.idle();
		// Tapping item 0 now hits the loading footer.
		Taps.tapRow(list, 0);
		assertNull("the loading footer opens nothing", shadowOf(screen).getNextStartedActivity());
		Thread.sleep(1500);
		Taps.waitFor(() -> list.getFooterViewsCount() == 0 && list.getCount() == 4);
		for (int i = 0; i < 4; i++)
			assertEquals("海钓", text(Taps.row(list, i), R.id.distance));
		// The first 海钓 row is expected to open the guide titled 矶钓安全.
		Taps.tapRow(list, 0);
		GongluePageActivity page = Taps.next(screen, GongluePageActivity.class).get();
		assertEquals("矶钓安全", text(page.getWindow().getDecorView(), R.id.tvMsg));

		screen.findViewById(R.id.id_area).performClick();
		Taps.waitFor(() -> list.getFooterViewsCount() == 0 && list.getCount() == 4);
		assertEquals("新手调漂", text(Taps.row(list, 0), R.id.name));

		// 全部 puts the footer back at once, before its rows arrive.
		screen.findViewById(R.id.id_all).performClick();
		Taps.idle();
		assertEquals(1, list.getFooterViewsCount());
		Taps.waitFor(() -> list.getCount() == 7);
		assertEquals("新手调漂", text(Taps.row(list, 0), R.id.name));

		// A second page is started, so the next 全部 lands while it loads.
		Taps.row(list, 5);
		screen.findViewById(R.id.id_all).performClick();
		Taps.idle();
		assertEquals("全部 while a page loads empties the list", 1, list.getCount());
	}
}
