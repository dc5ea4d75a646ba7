/*
 * Exercises CommonUtils and DatabaseDao helpers under Robolectric, with the application as
 * context. The first test covers the network check, tips, the sign preference and the points
 * dialog. The second reads the shipped database through DatabaseDao, writes extra rows into the
 * same file directly, then reads them back through the DAO.
 */
package com.ralbenia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** Job 14: the helpers that no screen calls. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void commonUtilsHelpers() {
		Application context = RuntimeEnvironment.getApplication();
		assertTrue(CommonUtils.isAfterDate());

		assertTrue(CommonUtils.isNetworkAvailable(context));
		// Robolectric reports an active network by default; clearing the active network info makes
		// the same check return false.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(CommonUtils.isNetworkAvailable(context));

		List<Map<String, Object>> tips = CommonUtils.tipsListData();
		assertEquals(3, tips.size());
		// The second tip's text embeds the default points value, so it must follow whatever
		// ResUtils returns.
		assertTrue(tips.get(1).get("tips").toString().contains(String.valueOf(ResUtils.getDefValueIntPoint1())));

		// The stored sign starts at this default until something is saved.
		assertEquals("钓鱼休养身心！", CommonUtils.getSignSharedPref(context));
		CommonUtils.setSignSharedPref(context, "早出晚归");
		assertEquals("早出晚归", CommonUtils.getSignSharedPref(context));

		// The dialog is built from the application context, so that context gets a theme first.
		context.setTheme(android.R.style.Theme_Light);
		CommonUtils.showPointDialog(context, 20, 50);
		String message = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
		// The message must show the current points (20), the threshold passed in (50) and the
		// default threshold.
		assertTrue(message, message.contains("积分为:20") && message.contains("大于50")
				&& message.contains("大于" + ResUtils.getDefValueIntPoint1()));
	}

	@Test
	public void databaseDaoHelpers() {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseDao dao = new DatabaseDao(context);
		assertEquals("广东", dao.getListData("province").get(0).get("dprovince"));
		assertArrayEquals(new String[] {"广东", "福建", "浙江", "海南", "山东", "江苏", "广西", "湖北"},
				dao.getProListData("province"));
		// Counts come from the shipped data: eight provinces in this order and four guides of this
		// kind.
		assertEquals(4, dao.getGlCount("海钓"));

		// A second, read-write connection to the database file the DAO uses (flags 0), closed
		// before the DAO reads again.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("szfisher_data.sqlite").getPath(), null, 0);
		ContentValues row = new ContentValues();
		row.put("did", 6323);
		row.put("dname", "螳螂川");
		row.put("dcity", "昆明");
		// A spot row filed under a city, used to check what updateDpriv does to it.
		db.insert("diaochang", null, row);
		ContentValues guide = new ContentValues();
		guide.put("gtitle", "短");
		guide.put("gcontent", "早晚鱼口好。");
		db.insert("gonglue", null, guide);
		// The second guide row reuses the title but has no content.
		guide.putNull("gcontent");
		db.insert("gonglue", null, guide);
		db.close();
		dao.updateDpriv();
		// After updateDpriv, the row filed under the city is what the lookup for this other name
		// returns first.
		assertEquals("螳螂川", dao.getDiaodianListData("安宁").get(0).get("dname"));
		List<Map<String, Object>> guides = dao.getGltData();
		// The shipped data holds eight guides, so the new rows sit at indexes 8 and 9, and the
		// address is the content plus "...".
		assertEquals("早晚鱼口好。...", guides.get(8).get("addr"));
		// With null content only the "..." suffix is left.
		assertEquals("...", guides.get(9).get("addr"));
		dao.closeDatabase();
	}
}
