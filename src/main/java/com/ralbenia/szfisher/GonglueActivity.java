/*
 * Shows a scrolling list of guide rows that a ServerProxy delivers page by page, lets the user
 * narrow it by area, and opens a tapped row in GongluePageActivity. onCreate sends the first
 * request with the rows read from DatabaseDao. Each serverDataArrived call appends to mData. The
 * adapter draws filterData, which is the same list as mData until an area filter replaces it.
 * Drawing the last row asks the proxy for the next page, and messages to handler show, hide or
 * detach the loading footer. A points callback updates mScore, which decides whether rows past
 * limitItems open, and switches between the ad area and the footer.
 */
package com.ralbenia.szfisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.waps.AdView;
import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.ralbenia.utils.CommonUtils;
import com.ralbenia.utils.DatabaseDao;
import com.ralbenia.utils.PoiListItem;
import com.ralbenia.utils.PoiResultData;
import com.ralbenia.utils.ResUtils;
import com.ralbenia.utils.ServerListener;
import com.ralbenia.utils.ServerProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GonglueActivity extends MenuActivity implements ServerListener , View.OnClickListener, UpdatePointsNotifier{

	private ListView list;
	private List<Map<String, Object>> mlist;
	private ServerProxy server;
	private View loadingView;
	/**
	 * Set from allDataReady; once true, getView stops asking the proxy for more pages.
	 */
	private boolean isEnd = false;
	PoiResultAdapter resultAdapter;
	/**
	 * mData holds every row received so far; filterData is what the adapter counts and draws.
	 */
	private List<Map<String, Object>> mData;
	private List<Map<String, Object>> filterData;
	/**
	 * True after message 2 detached the footer, so showType knows it must add it back before
	 * showing it.
	 */
	private boolean isLoadingRemoved = false;
	/**
	 * Rows at positions 0 to 3 always open; position 4 and beyond need getPermit().
	 */
	public static int limitItems = 4;
	DatabaseDao dao;
	
	/**
	 * Posts the ad runnables from the points callback onto the thread that built the activity.
	 */
	final Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gonglue);
		
		mData = PoiResultData.getData();
		// Aliasing means rows appended to mData show up without copying until a filter is chosen.
		filterData = mData;
		
		dao = new DatabaseDao(this);
		// These rows are what every sendRequest call passes to the proxy.
		mlist = dao.getGltData();
		
		list = (ListView) findViewById(R.id.gonglue_list);
		
		resultAdapter = new PoiResultAdapter(this);
		
		View btnArea = findViewById(R.id.id_area);
		btnArea.setOnClickListener(this);
		
		View btnType = findViewById(R.id.id_type);
		btnType.setOnClickListener(this);
		
		View btnAll = findViewById(R.id.id_all);
		btnAll.setOnClickListener(this);
		
		server = new ServerProxy();
		server.sendRequest(this,mlist);
		
		findViews();
		AdView adView = new AdView(this, adLinearLayout);
		adView.DisplayAd(30);
		
		// The footer is added before setAdapter, which older ListView versions require for
		// footers.
		loadingView = LayoutInflater.from(this).inflate(R.layout.listfooter, null);
		list.addFooterView(loadingView);		
		list.setAdapter(resultAdapter);
		list.setOnItemClickListener(mOnClickListener);
		
	}
	
	
	@Override
	public void serverDataArrived(List result, boolean allDataReady) {
		// Rows arrive on the proxy's thread; they are added on the UI thread and the adapter told.
		runOnUiThread(new Runnable() { public void run() {
		// Set before notifying, so getView calls triggered by the refresh already see whether more
		// pages remain.
		isEnd = allDataReady;
		Iterator it = result.iterator();
		while(it.hasNext()){
			mData.add((Map<String, Object>) it.next());
		}
		resultAdapter.notifyDataSetChanged();
		Message msg = new Message();
		// A partial page only hides the footer so getView can show it again for the next request;
		// the final page detaches it.
		if (!allDataReady){
		msg.what = 1;
		}
		else{		
			msg.what = 2;
		}
		handler.sendMessage(msg);
		}});
	}
	

	// 1: hide the loading footer, 2: remove it, 3: add it back and show it, 4: show it
    Handler handler = new Handler()
    {
            public void handleMessage(Message msg)
            {
              if (msg.what == 1){	
	              loadingView.setVisibility(View.GONE);
              }
              else if(msg.what == 2){
            	  list.removeFooterView(loadingView);
            	  isLoadingRemoved = true;
              }
              else if(msg.what == 3){
            	  list.addFooterView(loadingView);
            	  loadingView.setVisibility(View.VISIBLE);
            	  isLoadingRemoved = false;            	  
              }
              else if(msg.what == 4){
            	  loadingView.setVisibility(View.VISIBLE);
              }
            }
    };
	
	
	/**
	 * Click handling reads filterData directly, so getItem and getItemId return fixed values.
	 */
	public class PoiResultAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        
		public PoiResultAdapter(Context context) {
        	mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return filterData.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) { 
            	Log.v("is NULL", "DF "+position);
            }             
            Log.v("ListViewLog", "position"+position);             
            // Each call inflates a new row; convertView is only logged.
            PoiListItem item = (PoiListItem) mInflater.inflate(R.layout.gonglue_item, null);
            Map<String, Object> data = filterData.get(position);
            // Every row needs non-null name, price, addr and distance, and Boolean tuan, card,
            // promo and checkin, or toString or the cast throws.
            item.setPoiData(data.get("name").toString(), data.get("price").toString(), data.get("addr").toString(), (Boolean)data.get("tuan"), (Boolean)data.get("card"),(Boolean)data.get("promo"),(Boolean)data.get("checkin"));
            item.setDistanceText(data.get("distance").toString());
            
 			// last row shown: fetch the next page
 			if (position == filterData.size()-1 && !isEnd){
 				// With 20 rows shown and isEnd false, drawing position 19 makes the footer visible
 				// again and requests the next page.
 				loadingView.setVisibility(View.VISIBLE);
 				server.sendRequest(GonglueActivity.this, mlist);
 			}
			return item;			
		}
     }
	 
	 private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The loading footer sits after the rows and opens nothing.
				if (position >= filterData.size())
					return;

				// Position 2 opens directly; position 5 opens only when getPermit() is true,
				// otherwise the point dialog shows mScore.
				if( (position <limitItems) || (getPermit() == true) ){
					Intent itt = new Intent();
					Bundle bnd = new Bundle();
					// The gid is read from filterData, the rows shown, so a filtered row opens its own guide.
					bnd.putString("gid", filterData.get(position).get("gid").toString());
					
					itt.setClass(GonglueActivity.this, GongluePageActivity.class);
					itt.putExtras(bnd);
					startActivity(itt);
				}
				else
					CommonUtils.showPointDialog(GonglueActivity.this, mScore);
				
			}

	 };

	@Override
	public void onClick(View v) {
		
		// The two area buttons pass fixed strings that showType matches against each row's "area";
		// the third button passes "all".
		switch (v.getId()) {
        case R.id.id_area:
        	showType("\u6de1\u6c34\u9493");
            break;
        case R.id.id_type:
        	showType("\u6d77\u9493");
            break;
        case R.id.id_all:
        	showType("all");
            break;
        default:
            break;
        }
		
	}	


	protected void showType(String strSelect) {
		
		
		if (strSelect.equalsIgnoreCase("all") ){
			// When no filter is active both names point at one list, so the second clear has no
			// further effect; afterwards the alias is restored.
			filterData.clear();
			mData.clear();
			filterData = mData;
			resultAdapter.notifyDataSetChanged();
			if (isLoadingRemoved){
				list.addFooterView(loadingView);
				loadingView.setVisibility(View.VISIBLE);
				isLoadingRemoved = false;
			}
			else{
				loadingView.setVisibility(View.VISIBLE);
			}
			
			
			// A fresh proxy reloads from the first page into the emptied mData.
			server = new ServerProxy();
			server.sendRequest(this,mlist);
		}
		else{
			// A fresh list leaves mData intact; notifying the adapter empties the view until the
			// filter fills it after its one-second wait.
			filterData = new ArrayList<Map<String,Object>>();
			resultAdapter.notifyDataSetChanged();
			// Shows the footer while the filter runs, adding it back first if a finished load had
			// detached it.
			if (isLoadingRemoved){
				list.addFooterView(loadingView);
				loadingView.setVisibility(View.VISIBLE);
				isLoadingRemoved = false;
			}
			else{
				loadingView.setVisibility(View.VISIBLE);
			}
			// The background thread waits one second; then, on the UI thread, every row whose "area"
			// equals strSelect ignoring case is copied into this filter's own list, the adapter is
			// told and message 2 drops the footer.
			final List<Map<String, Object>> shown = filterData;
			new Thread(){			
				@Override
				public void run() {
					try{
						// An interrupted sleep just ends the wait early; the filter still runs.
						Thread.sleep(1000);
					}
					catch(Exception e){
						
					}
					runOnUiThread(new Runnable() { public void run() {
					Iterator<Map<String, Object>> it = mData.iterator();
					while(it.hasNext()){
						Map<String, Object> row = it.next();
						// Every row in mData must carry a non-null "area".
						String strArea = row.get("area").toString();
						
						if (strArea.equalsIgnoreCase(strSelect) ){
							shown.add(row);
						}
					}
					resultAdapter.notifyDataSetChanged();
					Message msg = new Message();
					msg.what = 2;  
					handler.sendMessage(msg);
					}});
				}
			}.start();
		}
	}


	@Override
	protected void onDestroy() {
		// Closes only an open database; onResume builds a new DatabaseDao if it finds it closed.
		if(dao.getDataBase().isOpen())
			dao.closeDatabase();
		super.onDestroy();
		// Removes the receiver that onResume registers.
		unregisterReceiver(broadcastReceiver);
	}


	@Override
	public void initFooter() {
		// Both areas start hidden; getUpdatePoints later shows exactly one of them.
		footerLayout.setVisibility(View.GONE);
		adLinearLayout.setVisibility(View.GONE);
	}
	

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {
		   // An "ExitApp" or "GoHome" broadcast closes this screen.
		   finish();
		  }
	};


	@Override
	protected void onResume() { 
		// The result comes back through getUpdatePoints or getUpdatePointsFailed.
		AppConnect.getInstance(this).getPoints(this);
		
		super.onResume();
		if(!dao.getDataBase().isOpen() )
			dao = new DatabaseDao(this);
		
		IntentFilter filter=new IntentFilter();  
		 filter.addAction("ExitApp"); 
		 filter.addAction("GoHome");		 
		 registerReceiver(broadcastReceiver, filter);
		 
	}

	   final Runnable mUpdateResultsShowad = new Runnable() {
			public void run() {
				footerLayout.setVisibility(View.GONE);
				adLinearLayout.setVisibility(View.VISIBLE );
			}
		};
		final Runnable mUpdateResultsHidead = new Runnable() {
			public void run() {
				footerLayout.setVisibility(View.VISIBLE);
				adLinearLayout.setVisibility(View.GONE);
			}
		};
		
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		
		mScore = ResUtils.getSharedPref(this);
		
		// The stored score only rises here: stored 50 and server 80 saves "80" and sets mScore to
		// 80, while stored 80 and server 50 keeps 80; a stored value that fails both tests becomes
		// 0.
		if((true == ResUtils.checkScore(mScore)) || (mScore == ResUtils.getDefValueIntFe())){
			
			if(mScore<pointTotal){
				ResUtils.setSharedPref(this, String.valueOf(pointTotal));
				mScore = pointTotal;
			}
		}
		else{
			mScore = 0;
		}
		
		// requirePoint0 and requirePoint1 each decide one stored flag; the showad flag then picks
		// which runnable to post.
		if(mScore >= requirePoint0){
			ResUtils.setSharedPrefPermitFalse(this, ResUtils.getDefValueStrFe());
		}else{
			ResUtils.setSharedPrefPermitFalse(this, ResUtils.getDefValueStrTe());
		}
		
		if(mScore >= requirePoint1){
			ResUtils.setSharedPrefShowadFalse(this, ResUtils.getDefValueStrFe());
		}else{
			ResUtils.setSharedPrefShowadFalse(this, ResUtils.getDefValueStrTe());
		}
		
		if(ResUtils.getSharedPrefShowad(this) == ResUtils.getDefValueIntTe())
			mHandler.post(mUpdateResultsShowad);
		else
			mHandler.post(mUpdateResultsHidead);

		
	}


	@Override
	public void getUpdatePointsFailed(String error) {
		// A failed request writes no flags; mScore keeps the stored score only if checkScore
		// accepts it.
		int tmp_mScore = ResUtils.getSharedPref(this);
		if(ResUtils.checkScore(tmp_mScore)){
			mScore = tmp_mScore;
		}else{
			mScore = 0;
		}
		
	}

	
}
