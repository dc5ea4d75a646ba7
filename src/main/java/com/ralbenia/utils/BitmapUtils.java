/*
 * Static helpers that load an app drawable by its bare resource name and scale a bitmap to an
 * exact size.
 */
package com.ralbenia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	/** The app's drawable of that bare name, decoded. */
	public static Bitmap picNameToBitmap(Context context, String picName) {
		int id = context.getResources().getIdentifier(picName, "drawable", context.getPackageName());
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	/**
	 * Aspect ratio is not kept; filtering is on.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
