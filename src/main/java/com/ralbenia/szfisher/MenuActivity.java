package com.ralbenia.szfisher;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.utils.ResUtils;

/**
 * @Description:  所有页面的基类：顶栏、页脚、广告区、积分及菜单
 */
public class MenuActivity extends Activity {
	// Each menu item's title is also the broadcast action that it sends.
	private static final String[] MENU_ACTIONS = {"GoHome", "ExitApp"};

	protected TextView tvMsgLayout;
	protected LinearLayout footerLayout;
	protected LinearLayout adLinearLayout;
	protected TextView footer_sign;
	protected int mScore = ResUtils.getDefValueIntFe();
	protected int requirePoint0 = ResUtils.getDefValueIntPoint0();
	protected int requirePoint1 = ResUtils.getDefValueIntPoint1();

	/**
	 * Looks up the top bar's title, the footer and the ad container of the current layout, then
	 * lets the screen set them up in initFooter().
	 */
	public void findViews() {
		tvMsgLayout = (TextView) findViewById(R.id.tvMsg);
		footerLayout = (LinearLayout) findViewById(R.id.lv_footer);
		adLinearLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
		// initFooter runs only after the three lookups, so overrides can use them. A field is null
		// when the current layout lacks its id.
		initFooter();
	}

	public void initFooter() {
	}

	/** True once the points answer has cleared the permit-false flag. */
	public boolean getPermit() {
		// permit_false defaults to "1", so with nothing stored this is false and rows stay locked.
		return ResUtils.getSharedPrefPermitFalse(this) == ResUtils.getDefValueIntFe();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (String action : MENU_ACTIONS)
			menu.add(action);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The title becomes the broadcast action. Renaming a menu item changes which receivers
		// react to it.
		sendBroadcast(new Intent(item.getTitle().toString()));
		return true;
	}
}
