/*
 * Opens each screen from the home buttons and checks what it shows from the bundled data. That
 * covers baike rows and thumbnails, the baike page, the three-column province grid and its footer
 * sign, numbered cities and spots, and spot pages with placeholder text. It also covers guide
 * paging, the guide page and back key, and the About version. Shared helpers read texts from the
 * decor view and count list rows without the loading footer. spotsOfShenzhen is the
 * province-to-city path used by two tests.
 */
package com.ralbenia.szfisher;

import static com.ralbenia.szfisher.Taps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 to 10: each screen reached from the launcher, on the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The decor view covers the whole window, so ids in the top bar and footer are found as well
	 * as those in the content.
	 */
	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private static Bitmap bitmap(ImageView view) {
		// The cast holds only when the image was set from a Bitmap; any other drawable throws
		// ClassCastException.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void baikeListShowsTheCategoryRowsWithThumbnails() throws Exception {
		BaikeListActivity screen = Taps.fromHome("海钓", BaikeListActivity.class).get();
		assertEquals("海钓", text(root(screen), R.id.tvMsg));
		ListView list = screen.findViewById(R.id.categorylist);
		String[] titles = {"矶钓", "船钓", "海竿抛投", "夜钓", "潮汐与海钓"};
		// The adapter count excludes header and footer views, so it equals the number of data
		// rows.
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], text(Taps.row(list, i), R.id.category_name));
		View row = Taps.row(list, 0);
		// 海钓 rows hide the type label, while 鱼类 rows show it in brackets, for example "[掠食鱼]".
		assertEquals(View.GONE, row.findViewById(R.id.category_type).getVisibility());
		ImageView icon = row.findViewById(R.id.category_icon);
		// The thumbnail is set after the row is bound, so the test waits for it.
		Taps.waitFor(() -> icon.getDrawable() != null);
		// Thumbnails are scaled to exactly 72 by 72.
		assertEquals(72, bitmap(icon).getWidth());
		assertEquals(72, bitmap(icon).getHeight());

		BaikeListActivity fish = Taps.fromHome("鱼类", BaikeListActivity.class).get();
		View fishRow = Taps.row((ListView) fish.findViewById(R.id.categorylist), 0);
		assertEquals(View.VISIBLE, fishRow.findViewById(R.id.category_type).getVisibility());
		assertEquals("[掠食鱼]", text(fishRow, R.id.category_type));
	}

	@Test
	public void baikePageShowsHeaderTitlePictureAndContent() throws Exception {
		BaikeListActivity list = Taps.fromHome("海钓", BaikeListActivity.class).get();
		Taps.tapRow((ListView) list.findViewById(R.id.categorylist), 2);
		BaikePageActivity page = Taps.next(list, BaikePageActivity.class).get();
		// The header joins a group and the row title with " -> ".
		assertEquals("抛竿 -> 海竿抛投", text(root(page), R.id.tvMsg));
		// The page title is the row title wrapped in ※ marks.
		assertEquals("※海竿抛投※", text(root(page), R.id.pageTitle));
		Bitmap picture = bitmap((ImageView) page.findViewById(R.id.pageImg));
		// The picture is expected scaled to 350 by 250.
		assertEquals(350, picture.getWidth());
		assertEquals(250, picture.getHeight());
		assertTrue(text(root(page), R.id.pageTxt).startsWith("海竿配纺车轮"));
	}

	@Test
	public void provincesShowInThreeColumnsWithTheSignInTheFooter() throws Exception {
		DiaoChProvActivity screen = Taps.fromHome("钓点", DiaoChProvActivity.class).get();
		GridView grid = screen.findViewById(R.id.gridview);
		assertEquals(3, grid.getNumColumns());
		String[] provinces = {"广东", "福建", "浙江", "海南", "山东", "江苏", "广西", "湖北"};
		assertEquals(provinces.length, grid.getAdapter().getCount());
		for (int i = 0; i < provinces.length; i++)
			assertEquals(provinces[i], text(Taps.row(grid, i), R.id.tvLetter));
		// The provinces screen fills the footer sign.
		assertEquals("钓鱼休养身心！", text(root(screen), R.id.footer_sign));
	}

	@Test
	public void citiesOfTheTappedProvinceAreNumbered() throws Exception {
		DiaoChProvActivity provinces = Taps.fromHome("钓点", DiaoChProvActivity.class).get();
		// Cell 0 is 广东.
		Taps.tapRow((GridView) provinces.findViewById(R.id.gridview), 0);
		DiaoChCityActivity screen = Taps.next(provinces, DiaoChCityActivity.class).get();
		assertEquals("广东", text(root(screen), R.id.tvMsg));
		ListView list = screen.findViewById(R.id.categorylist);
		String[] cities = {"广州", "惠州", "汕头", "深圳", "珠海"};
		assertEquals(cities.length, list.getAdapter().getCount());
		for (int i = 0; i < cities.length; i++)
			assertEquals((i + 1) + "、 " + cities[i], text(Taps.row(list, i), R.id.category_name));
	}

	private static DiaoChListActivity spotsOfShenzhen() throws Exception {
		DiaoChProvActivity provinces = Taps.fromHome("钓点", DiaoChProvActivity.class).get();
		Taps.tapRow((GridView) provinces.findViewById(R.id.gridview), 0);
		DiaoChCityActivity cities = Taps.next(provinces, DiaoChCityActivity.class).get();
		// Index 3 of 广州, 惠州, 汕头, 深圳, 珠海 is 深圳.
		Taps.tapRow((ListView) cities.findViewById(R.id.categorylist), 3);
		return Taps.next(cities, DiaoChListActivity.class).get();
	}

	@Test
	public void spotsOfTheTappedCityAreNumberedRows() throws Exception {
		DiaoChListActivity screen = spotsOfShenzhen();
		assertEquals("深圳", text(root(screen), R.id.tvMsg));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lv_tblayout1).getVisibility());
		ListView list = screen.findViewById(R.id.lvSentence);
		String[] spots = {"西涌海滩", "杨梅坑", "大梅沙", "东涌", "南澳码头", "较场尾"};
		assertEquals(spots.length, list.getAdapter().getCount());
		for (int i = 0; i < spots.length; i++) {
			View row = Taps.row(list, i);
			// tvWord0 holds the 1-based row number and tvWord1 the spot name.
			assertEquals(String.valueOf(i + 1), text(row, R.id.tvWord0));
			assertEquals(spots[i], text(row, R.id.tvWord1));
		}
	}

	private static void assertSpotPage(DiaoChPageActivity page, String... lines) {
		// Lines are matched in id order: title, text, type, fee, then address, so callers pass at
		// least five lines.
		int[] ids = {R.id.tvMsg, R.id.pageTxt, R.id.lv_dtype, R.id.lv_dpay, R.id.lv_daddr};
		for (int i = 0; i < ids.length; i++)
			assertEquals(lines[i], text(root(page), ids[i]));
	}

	@Test
	public void spotPageShowsItsLinesAndThePlaceholderForEmptyFields() throws Exception {
		DiaoChListActivity spots = spotsOfShenzhen();
		ListView list = spots.findViewById(R.id.lvSentence);
		Taps.tapRow(list, 0);
		assertSpotPage(Taps.next(spots, DiaoChPageActivity.class).get(), "西涌海滩",
				"沙滩与礁石相间，适合沙滩抛投和矶钓。", "类型：海钓", "收费：免费", "地址：深圳市大鹏新区南澳西涌");
		Taps.tapRow(list, 3);
		// Each empty field of 东涌 shows 暂无查询信息, with the type, fee and address labels still in
		// front.
		assertSpotPage(Taps.next(spots, DiaoChPageActivity.class).get(), "东涌",
				"暂无查询信息", "类型：暂无查询信息", "收费：暂无查询信息", "地址：暂无查询信息");
	}

	private static int rows(ListView list) {
		// Subtracting the footer leaves only the guide rows.
		return list.getCount() - list.getFooterViewsCount();
	}

	@Test
	public void guidesArriveSixAPageWhileScrollingAndTheLoadingFooterGoes() throws Exception {
		GonglueActivity screen = Taps.fromHome("攻略", GonglueActivity.class).get();
		ListView list = screen.findViewById(R.id.gonglue_list);
		// The loading footer is present before any row arrives.
		assertEquals(1, list.getFooterViewsCount());
		Taps.waitFor(() -> rows(list) == 6);
		View first = Taps.row(list, 0);
		assertEquals("新手调漂", text(first, R.id.name));
		assertEquals("台钓", text(first, R.id.price));
		assertEquals("调漂就是调整铅坠重量和浮漂的目数...", text(first, R.id.addr));
		assertEquals("淡水钓", text(first, R.id.distance));
		assertEquals(View.GONE, first.findViewById(R.id.tuan).getVisibility());
		// After waiting and idling, the row count must still be six, since only scrolling asks for
		// the next page.
		Thread.sleep(1500);
		Taps.idle();
		assertEquals("no second page before the user scrolls", 6, rows(list));
		assertEquals(1, list.getFooterViewsCount());

		// Showing row 5 loads the next page. A total of 8 means that page held two rows, and the
		// footer is removed once no more remain.
		Taps.row(list, 5);
		Taps.waitFor(() -> rows(list) == 8);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("海钓饵料", text(Taps.row(list, 7), R.id.name));
	}

	@Test
	public void guidePageShowsTheTappedGuideWithoutPictureAndBackClosesIt() throws Exception {
		GonglueActivity guides = Taps.fromHome("攻略", GonglueActivity.class).get();
		ListView list = guides.findViewById(R.id.gonglue_list);
		Taps.waitFor(() -> rows(list) == 6);
		Taps.tapRow(list, 1);
		GongluePageActivity page = Taps.next(guides, GongluePageActivity.class).get();
		assertEquals("打窝的要点", text(root(page), R.id.tvMsg));
		assertEquals("※打窝的要点※", text(root(page), R.id.pageTitle));
		assertTrue(text(root(page), R.id.pageTxt).startsWith("打窝是把窝料投到钓点"));
		// Guides have no picture, so the image view is gone.
		assertEquals(View.GONE, page.findViewById(R.id.pageImg).getVisibility());
		// The back key is sent straight to onKeyDown and must finish the page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void aboutShowsTheManifestVersion() throws Exception {
		AboutActivity about = Taps.fromHome("About", AboutActivity.class).get();
		// The shown text is "Version: " followed by the manifest's version name.
		assertEquals("Version: 1.0.1", text(root(about), R.id.tvVersion));
	}
}
