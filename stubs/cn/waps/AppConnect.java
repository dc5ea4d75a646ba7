/*
 * Stand-in for the points/ad service (cn.waps), which can't be had here. It answers 0 points
 * (unpaid), and its offer wall is only a Toast that names it.
 */
package cn.waps;

import android.content.Context;
import android.widget.Toast;

public class AppConnect {
	private static AppConnect instance;

	public static AppConnect getInstance(Context context) {
		if (instance == null)
			instance = new AppConnect();
		return instance;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("积分", 0);
	}

	public void showOffers(Context context) {
		Toast.makeText(context, "积分墙 (stand-in)", Toast.LENGTH_SHORT).show();
	}
}
