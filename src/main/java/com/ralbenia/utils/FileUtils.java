package com.ralbenia.utils;

public class FileUtils {

	/** "haigan.jpg" gives "haigan"; a name without a dot is returned as it is. */
	public static String trimExtension(String fileName) {
		// lastIndexOf means "a.b.jpg" gives "a.b", and ".jpg" gives "".
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}
}
