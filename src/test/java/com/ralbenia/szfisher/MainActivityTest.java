/*
 * Starts the launcher activity named by the manifest. It then checks that the home layout holds
 * exactly ten buttons with the expected labels in order. Clicking buttons 0 to 6 must start
 * BaikeListActivity with sortId equal to the label. Buttons 7 to 9 must open the spots, guides and
 * About screens.
 */
package com.ralbenia.szfisher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherButtonsOpenEachScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher is read from the manifest, so the test follows whichever activity is
		// declared there.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		LinearLayout root = home.findViewById(R.id.mainRootlayout);
		String[] labels = {"海钓", "海鱼", "淡水钓", "淡水鱼", "钓法", "鱼类", "装备", "钓点", "攻略", "About"};
		assertEquals(labels.length, root.getChildCount());
		for (int i = 0; i < labels.length; i++) {
			Button button = (Button) root.getChildAt(i);
			assertEquals(labels[i], button.getText().toString());
			button.performClick();
			// getNextStartedActivity removes the intent it returns, so each iteration sees only
			// its own click.
			Intent next = shadowOf(home).getNextStartedActivity();
			if (i < 7) {
				assertEquals(BaikeListActivity.class.getName(), next.getComponent().getClassName());
				// The label and the sortId extra are the same string, because MainActivity
				// resolves one resource for both.
				assertEquals(labels[i], next.getStringExtra("sortId"));
			}
			else {
				Class<?> screen = i == 7 ? DiaoChProvActivity.class : i == 8 ? GonglueActivity.class : AboutActivity.class;
				assertEquals(screen.getName(), next.getComponent().getClassName());
			}
		}
	}
}
