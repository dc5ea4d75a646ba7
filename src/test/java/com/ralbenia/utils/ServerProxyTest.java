/*
 * Checks that ServerProxy hands a list back in pages of six through its listener, flagging only
 * the final page. Each sendRequest call delivers one page on another thread, so the tests wait on
 * a queue or sleep before comparing.
 */
package com.ralbenia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ServerProxyTest {

	/**
	 * Each row's gid is its index, so a page's first gid shows its offset.
	 */
	private static List<Map<String, Object>> rows(int count) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < count; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("gid", i);
			rows.add(row);
		}
		return rows;
	}

	/** Asks page after page as the guide screen does, and returns "size/last" for each page. */
	private static List<String> pages(int count) throws InterruptedException {
		final BlockingQueue<String> arrived = new LinkedBlockingQueue<String>();
		ServerListener listener = new ServerListener() {
			public void serverDataArrived(List list, boolean allDataReady) {
				// Records size, final flag and first gid; a page of 2 from offset 12 gives
				// "2/true/12".
				arrived.add(list.size() + "/" + allDataReady + "/" + ((Map) list.get(0)).get("gid"));
			}
		};
		ServerProxy proxy = new ServerProxy();
		List<Map<String, Object>> rows = rows(count);
		List<String> pages = new ArrayList<String>();
		// The update clause runs after each pass, so the null that ends the loop is never added.
		for (String page; ; pages.add(page)) {
			proxy.sendRequest(listener, rows);
			page = arrived.poll(3, TimeUnit.SECONDS);
			// No page within three seconds means the proxy has nothing more to send.
			if (page == null)
				return pages;
		}
	}

	@Test
	public void pagesOfSixWithTheLastFlagged() throws Exception {
		assertEquals(List.of("6/false/0", "6/false/6", "2/true/12"), pages(14));
		// Twelve rows are exactly two pages, so the second is flagged and the third request brings
		// nothing.
		assertEquals(List.of("6/false/0", "6/true/6"), pages(12));
	}

	@Test
	public void overlappingRequestsEachGetTheirOwnPageAndOnlyTheLastIsFlagged() throws Exception {
		final List<String> arrived = Collections.synchronizedList(new ArrayList<String>());
		ServerListener listener = new ServerListener() {
			public void serverDataArrived(List list, boolean allDataReady) {
				arrived.add(((Map) list.get(0)).get("gid") + "/" + list.size() + "/" + allDataReady);
			}
		};
		ServerProxy proxy = new ServerProxy();
		List<Map<String, Object>> rows = rows(14);
		// Three requests go out without waiting, so their pages can arrive in any order.
		for (int i = 0; i < 3; i++)
			proxy.sendRequest(listener, rows);
		Thread.sleep(2000);
		// A string sort puts "12/..." before "6/...", which fixes the expected order.
		Collections.sort(arrived);
		assertEquals(List.of("0/6/false", "12/2/true", "6/6/false"), arrived);
	}
}
