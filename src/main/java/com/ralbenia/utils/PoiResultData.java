package com.ralbenia.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PoiResultData {

	/** A new, empty list of rows for the guide screen to fill. */
	public static List<Map<String, Object>> getData() {
		// Each call returns a fresh list, so screens never share rows.
		return new ArrayList<Map<String, Object>>();
	}
}
