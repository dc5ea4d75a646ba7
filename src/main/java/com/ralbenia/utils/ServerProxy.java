/*
 * Feeds a list to a ServerListener in pages of six, one page per sendRequest call. Each call
 * starts a worker thread that waits one second, then delivers page nextGroup on that thread. Once
 * every page has been sent, further calls do nothing, and an empty list sends nothing.
 */
package com.ralbenia.utils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ServerProxy {
	int lastItems;
	int total_groups;
	private int nextGroup=0;
	private int mNums=6;
	
	public void sendRequest(final ServerListener listener, final List<Map<String, Object>> plist){
		// For 14 items: groups is 2, lastItems is 2, total_groups is 3, and the last page holds
		// items 12 and 13.
		int groups=plist.size()/mNums;
		lastItems=plist.size()%mNums;
		final int num=nextGroup;
		if(lastItems==0)total_groups=groups;
		else total_groups=groups+1;
		if(nextGroup<total_groups){
		Thread t=new Thread(){			
			public void run(){	
				try{
					sleep(1000);
				}catch(Exception e){}
				
				// Each worker keeps its own page and checks its own number, since later requests
				// may already have moved nextGroup on.
				List<Map<String, Object>> list=createData(plist,num);
				if(num+1==total_groups){
				listener.serverDataArrived(list,true);
				}else{
					listener.serverDataArrived(list,false);
				}
			}
		};
		t.start();
		nextGroup++;
		}	
	}
	
	/**
	 * Returns a subList view of plist, not a copy: full pages of mNums, then a final short page of
	 * lastItems.
	 */
	private List<Map<String, Object>> createData(List<Map<String, Object>> plist,int i){
		List<Map<String, Object>> list = new LinkedList<Map<String, Object>>();		
		if(lastItems==0){
			if(i<total_groups){
			list=plist.subList(mNums*i, mNums*i+mNums);
			}
		}else{
			if(i<total_groups-1){
		     list=plist.subList(mNums*i, mNums*i+mNums);
			}else {
			 list=plist.subList((total_groups-1)*mNums,(total_groups-1)*mNums+lastItems);
			}
	    }
		return list;
	} 	
	
}
