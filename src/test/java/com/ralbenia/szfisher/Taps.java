package com.ralbenia.szfisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.function.BooleanSupplier;

/** Reaches the app's screens as a user does: from the launcher, tap by tap. */
final class Taps {

	/**
	 * The app's package must declare a launcher activity, since getLaunchIntentForPackage gives
	 * null otherwise and the next line throws.
	 */
	static ActivityController<? extends Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// A user taps, so the screens run in touch mode, where no list row is preselected.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// setup() takes the screen through create, start and resume, so it is on screen when
		// returned.
		return Robolectric.buildActivity(launcher, launch).setup();
	}

	/** Taps the home screen's button with that label and opens the screen that it starts. */
	static <T extends Activity> ActivityController<T> fromHome(String label, Class<T> screen) throws Exception {
		return fromHome(launch().get(), label, screen);
	}

	/**
	 * Every child of the home layout must be a TextView, or the cast throws. A label that matches
	 * no button starts nothing, and next() then fails.
	 */
	static <T extends Activity> ActivityController<T> fromHome(Activity home, String label, Class<T> screen) {
		ViewGroup root = home.findViewById(R.id.mainRootlayout);
		for (int i = 0; i < root.getChildCount(); i++)
			if (((TextView) root.getChildAt(i)).getText().toString().equals(label))
				root.getChildAt(i).performClick();
		return next(home, screen);
	}

	/** Opens the screen that the last tap on from started, with the intent that it was given. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		// This takes the intent off the queue, so each started screen is opened once. It is null
		// when nothing was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		// Runs the work that the new screen posted to the main looper.
		idle();
		return controller;
	}

	static void tapRow(AdapterView<?> list, int position) {
		// The row view passed is null, so item listeners must not rely on it.
		list.performItemClick(null, position, 0);
		idle();
	}

	static View row(AdapterView<?> list, int position) {
		// Builds a fresh row from the adapter, not the one shown on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background threads post to the main looper until the condition holds (10 s at most). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 200 tries with 50 ms sleeps makes 10 s. The looper is drained before each check, so work
		// that is already posted counts.
		for (int i = 0; i < 200; i++) {
			idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(50);
		}
		fail("condition not reached");
	}
}
