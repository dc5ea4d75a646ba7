/*
 * Checks that gated rows on every list screen stay locked until a points answer reaches the first
 * threshold. tapLocked taps a row and expects that nothing starts and that the latest dialog is a
 * showing 提示 dialog. Its message must give a score of 0 and both thresholds. assertGate answers
 * getUpdatePoints with requirePoint0, taps the row again and expects the next screen. It then
 * stores "0" and answers 0, so the next list starts locked again.
 */
package com.ralbenia.szfisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cn.waps.UpdatePointsNotifier;

import com.ralbenia.utils.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12: a gated row without the permit shows the points dialog; with it, the row opens. */
@RunWith(RobolectricTestRunner.class)
public class GatesTest {

	private static AlertDialog tapLocked(Activity screen, AdapterView<?> list, int row) {
		Taps.tapRow(list, row);
		// The screen's class name labels the failure, because assertGate runs over several
		// screens.
		assertNull(screen.getClass().getSimpleName(), shadowOf(screen).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		String message = shadowOf(dialog).getMessage().toString();
		// The score must read 0 when the dialog opens, so callers must start from a locked state.
		// The thresholds come from ResUtils, giving "大于100" and "大于300".
		assertTrue(message, message.contains("积分为:0") && message.contains("大于" + ResUtils.getDefValueIntPoint0())
				&& message.contains("大于" + ResUtils.getDefValueIntPoint1()));
		// Returned so callers can dismiss the dialog or press its buttons.
		return dialog;
	}

	private static void assertGate(Activity screen, AdapterView<?> list, int row, Class<? extends Activity> page) {
		tapLocked(screen, list, row).dismiss();
		((UpdatePointsNotifier) screen).getUpdatePoints("积分", ResUtils.getDefValueIntPoint0());
		// Pending main-thread work runs before the second tap, so the answer has taken effect.
		Taps.idle();
		Taps.tapRow(list, row);
		// The second tap must start the given page class.
		Taps.next(screen, page);
		// Locked again for the next screen.
		ResUtils.setSharedPref(screen, "0");
		((UpdatePointsNotifier) screen).getUpdatePoints("积分", 0);
	}

	@Test
	public void pointsDialogButtonsOpenTheOfferWallOrClose() throws Exception {
		BaikeListActivity screen = Taps.fromHome("海钓", BaikeListActivity.class).get();
		ListView list = screen.findViewById(R.id.categorylist);
		// Row 3 of the 海钓 list is gated. Its positive button is expected to raise a toast
		// mentioning 积分墙.
		tapLocked(screen, list, 3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Taps.idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("积分墙"));
		// No points were answered, so the same row opens the dialog again.
		AlertDialog dialog = tapLocked(screen, list, 3);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Taps.idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void gatedRowsOpenOnlyWithThePermitOnEveryList() throws Exception {
		BaikeListActivity baike = Taps.fromHome("海钓", BaikeListActivity.class).get();
		assertGate(baike, (ListView) baike.findViewById(R.id.categorylist), 3, BaikePageActivity.class);

		DiaoChProvActivity provinces = Taps.fromHome("钓点", DiaoChProvActivity.class).get();
		GridView grid = provinces.findViewById(R.id.gridview);
		// Grid cell 6 is gated, while cell 0, tapped next, still opens after assertGate has
		// restored the lock.
		assertGate(provinces, grid, 6, DiaoChCityActivity.class);
		Taps.tapRow(grid, 0);
		DiaoChCityActivity cities = Taps.next(provinces, DiaoChCityActivity.class).get();
		ListView cityList = cities.findViewById(R.id.categorylist);
		assertGate(cities, cityList, 4, DiaoChListActivity.class);
		Taps.tapRow(cityList, 3);
		DiaoChListActivity spots = Taps.next(cities, DiaoChListActivity.class).get();
		assertGate(spots, (ListView) spots.findViewById(R.id.lvSentence), 4, DiaoChPageActivity.class);

		GonglueActivity guides = Taps.fromHome("攻略", GonglueActivity.class).get();
		ListView guideList = guides.findViewById(R.id.gonglue_list);
		// Rows arrive asynchronously, so the test waits until row 4 exists before tapping it.
		Taps.waitFor(() -> guideList.getCount() > 6);
		assertGate(guides, guideList, 4, GongluePageActivity.class);
	}
}
