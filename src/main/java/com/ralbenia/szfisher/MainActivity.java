/*
 * Builds the home screen's buttons and closes the home screen when an "ExitApp" broadcast arrives.
 * Each category in SORT_IDS gets a button that opens BaikeListActivity, with the resolved label as
 * the "sortId" extra. Three fixed buttons follow for spots, guides and About. The receiver is
 * registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.ralbenia.szfisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * @Description:  首页：百科分类、钓点、攻略及关于
 */
public class MainActivity extends MenuActivity {
	// The baike categories; each label is also the sortId that BaikeListActivity queries.
	private static final int[] SORT_IDS = {R.string.sort_id_haidiao, R.string.sort_id_haiyu,
			R.string.sort_id_danshuidiao, R.string.sort_id_danshuiyu, R.string.sort_id_diaofa,
			R.string.sort_id_yulei, R.string.sort_id_zhuangbei};

	@Override
	protected void onCreate(Bundle icicle) {
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		setContentView(R.layout.main);
		LinearLayout root = (LinearLayout) findViewById(R.id.mainRootlayout);
		// Buttons are added in SORT_IDS order, so the seven category buttons take child indices 0
		// to 6 and the fixed three take 7 to 9, as MainActivityTest expects.
		for (int sortId : SORT_IDS) {
			Intent intent = new Intent(this, BaikeListActivity.class);
			// The extra holds the resolved string, not the resource id, so the button label and
			// the query key are the same text.
			intent.putExtra("sortId", getString(sortId));
			addButton(root, getString(sortId), intent);
		}
		addButton(root, getString(R.string.diaodian), new Intent(this, DiaoChProvActivity.class));
		addButton(root, getString(R.string.gonglue), new Intent(this, GonglueActivity.class));
		addButton(root, getString(R.string.aboutUs_about), new Intent(this, AboutActivity.class));
		// Home stays open on "GoHome" and closes on "ExitApp".
		registerReceiver(broadcastReceiver, new IntentFilter("ExitApp"));
	}

	/**
	 * Each click starts the same captured Intent instance.
	 */
	private void addButton(LinearLayout root, String label, final Intent intent) {
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(intent);
			}
		});
		root.addView(button);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * A field initialiser runs before onCreate, so the receiver already exists when
	 * registerReceiver is called.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Only "ExitApp" reaches this receiver, because the filter lists no other action;
			// "GoHome" leaves the home screen open.
			finish();
		}
	};
}
