package com.ralbenia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.szfisher.R;

/**
 * The root view of a guide row (layout gonglue_item): name, price and addr texts, the distance
 * text, and four marks shown only when their flag is true.
 */
public class PoiListItem extends LinearLayout {

	public PoiListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The ids are looked up on each call, so this works only once the gonglue_item children are
	 * inside this view.
	 */
	public void setPoiData(String name, String price, String addr, boolean tuan, boolean card, boolean promo, boolean checkin) {
		((TextView) findViewById(R.id.name)).setText(name);
		((TextView) findViewById(R.id.price)).setText(price);
		((TextView) findViewById(R.id.addr)).setText(addr);
		showMark(R.id.tuan, tuan);
		showMark(R.id.card, card);
		showMark(R.id.promo, promo);
		showMark(R.id.checkin, checkin);
	}

	public void setDistanceText(String text) {
		((TextView) findViewById(R.id.distance)).setText(text);
	}

	private void showMark(int id, boolean shown) {
		// GONE rather than INVISIBLE, so a hidden mark takes no room in the row.
		findViewById(id).setVisibility(shown ? VISIBLE : GONE);
	}
}
