/*
 * Stand-in for the ad banner of the points/ad service (cn.waps), which can't be had here. It puts
 * one plain placeholder label into the ad container.
 */
package cn.waps;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {
	private final Context context;
	private final LinearLayout container;

	public AdView(Context context, LinearLayout container) {
		this.context = context;
		this.container = container;
	}

	public void DisplayAd(int refreshSeconds) {
		TextView label = new TextView(context);
		label.setText("广告 (stand-in)");
		label.setTextColor(Color.BLACK);
		label.setBackgroundColor(Color.LTGRAY);
		container.addView(label);
	}
}
