package com.ralbenia.utils;

import java.util.List;

/**
 * Receives one page of data. allDataReady is true when the page is the last one.
 */
public interface ServerListener {
	public void serverDataArrived(List list, boolean allDataReady);
}
