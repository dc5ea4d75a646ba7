/*
 * Lists the database rows for the city name passed in the "dcity" extra, showing each row's "dno"
 * and "dname", and opens DiaoChPageActivity with the tapped row's "dname". Rows at positions from
 * limitItems on open only when getPermit() is true; otherwise a points dialog is shown with the
 * current mScore. Each resume asks AppConnect for the points total. The callback keeps the higher
 * of the saved and reported totals, updates two saved flags, and posts a runnable that shows
 * either the footer or the ad container. A broadcast of "ExitApp" or "GoHome" finishes the
 * activity.
 */
package com.ralbenia.szfisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.waps.AdView;
import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.ralbenia.utils.CommonUtils;
import com.ralbenia.utils.DatabaseDao;
import com.ralbenia.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DiaoChListActivity extends MenuActivity 
implements UpdatePointsNotifier{
	
	// Items at or beyond this position require enough points to open
	public static int limitItems = 4;
	
	DatabaseDao dao;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper; the
	 * points callback posts its view changes through it.
	 */
	final Handler mHandler = new Handler();
	
	/**
	 * Rows returned by getDiaodianListData, each a map holding at least "dno" and "dname"; the
	 * adapter and the click listener both index into it by list position.
	 */
	ArrayList<HashMap<String, Object>> list;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or the window rejects it once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.diaodian_listview);
				
		dao = new DatabaseDao(this);

		findViews();
		AdView adView = new AdView(this, adLinearLayout);
		adView.DisplayAd(30);
		
        // The launching intent must carry extras with a "dcity" string; with no extras at all,
        // getExtras returns null and the next line throws.
        Intent intent = this.getIntent(); 
        Bundle bundle = intent.getExtras(); 
        String dcity = bundle.getString("dcity");  
		
		list = dao.getDiaodianListData(dcity);
		listView = (ListView) findViewById(R.id.lvSentence);

		// The header shows the city name only when at least one row came back; an empty list
		// leaves the layout's own text.
		if (!list.isEmpty()){
			tvMsgLayout.setText(dcity);
		}
		
		// The adapter reads list.size() once in its constructor, so list must be loaded before
		// this line.
		DiaodianAdapter diaodianAdapter = new DiaodianAdapter(this);
		listView.setAdapter(diaodianAdapter);
	    listView.setOnItemClickListener(itemListener);
	    
	    LinearLayout lv_tblayout1 = (LinearLayout)findViewById(R.id.lv_tblayout1);
	    lv_tblayout1.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		if (dao.getDataBase().isOpen()) {
			dao.closeDatabase();
		}
		super.onDestroy();
		
		// Pairs with the registerReceiver call in onResume.
		unregisterReceiver(broadcastReceiver);
	}
	@Override
	public void initFooter() {
		footerLayout.setVisibility(View.GONE);
		adLinearLayout.setVisibility(View.GONE);
		
	}
	@Override
	protected void onResume() {
		// Starts the points request with this activity as the notifier; the answer arrives in
		// getUpdatePoints or getUpdatePointsFailed.
		AppConnect.getInstance(this).getPoints(this);
		super.onResume();
		
		// When the current DatabaseDao's database has been closed, a new DatabaseDao replaces it
		// before the screen is used again.
		if (!dao.getDataBase().isOpen()){
			dao = new DatabaseDao(this);
		}
		
		IntentFilter iFilter = new IntentFilter();

		iFilter.addAction("ExitApp");
		iFilter.addAction("GoHome");
		this.registerReceiver(this.broadcastReceiver, iFilter);
		
	}

	@Override
	public void getUpdatePoints(String ncurrencyName, int pointTotal) {
		// Example: a saved score of 10 with a reported pointTotal of 25 writes "25" and sets
		// mScore to 25; a saved 30 with a reported 25 keeps 30 and writes nothing.
		mScore = ResUtils.getSharedPref(this);
		
		// A saved value that fails checkScore and is not the int default is treated as 0, and the
		// reported total is ignored.
		if (!ResUtils.checkScore(mScore) && mScore != ResUtils.getDefValueIntFe()) {
			mScore = 0;
		} else if (mScore < pointTotal) {
			ResUtils.setSharedPref(this, String.valueOf(pointTotal));
			mScore = pointTotal;
		}
		
		// The two flags are decided separately, against requirePoint0 and requirePoint1, so a
		// score can pass one threshold and not the other.
		if (mScore >= requirePoint0) {
			ResUtils.setSharedPrefPermitFalse(this, ResUtils.getDefValueStrFe());
		} else {
			ResUtils.setSharedPrefPermitFalse(this, ResUtils.getDefValueStrTe());
		}
		if (mScore >= requirePoint1) {
			ResUtils.setSharedPrefShowadFalse(this, ResUtils.getDefValueStrFe());
		} else {
			ResUtils.setSharedPrefShowadFalse(this, ResUtils.getDefValueStrTe());
		}
		
		if (ResUtils.getSharedPrefShowad(this) == ResUtils.getDefValueIntTe()) {
			mHandler.post(mUpdateResultsShowad);
		} else {
			mHandler.post(mUpdateResultsHidead);
		}
		
	}
	
	  @Override
	public void getUpdatePointsFailed(String error) {
		// Nothing is written on failure; mScore falls back to the saved value if it passes
		// checkScore, else 0.
		int tmp_mScore = ResUtils.getSharedPref(this);
		
		if (ResUtils.checkScore(tmp_mScore)) {
			mScore = tmp_mScore;
		} else {
			mScore = 0;
		}
	}
	  
    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {  
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,  
                long id) {  
			// Positions start at 0, so with limitItems 4 the first four rows always open, and
			// position 4 (the fifth row) onward needs getPermit().
			if (position >= limitItems && !getPermit()){
				CommonUtils.showPointDialog(DiaoChListActivity.this, mScore);
				
			} else {
		        Intent dContentIntent = new Intent(getApplicationContext(), DiaoChPageActivity.class);
		    	
				Bundle mbundle = new Bundle();
				// Only "dname" is passed on; the page screen uses it to look up the row's details.
				mbundle.putString("dname", list.get(position).get("dname").toString());
				dContentIntent.putExtras(mbundle);

				startActivity(dContentIntent);
				
				// Called right after startActivity so the slide animation applies to this
				// transition.
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
			
        	   
          }  
    };
    
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    	@Override
        public void onReceive(Context context, Intent intent) {
           finish();
        }
    };
    
    /**
     * This runnable and the next are mirror images: after either one runs, exactly one of
     * footerLayout and adLinearLayout is visible.
     */
    final Runnable mUpdateResultsShowad = new Runnable() {
        @Override
        public void run() {
        	footerLayout.setVisibility(View.GONE);
        	adLinearLayout.setVisibility(View.VISIBLE);
        }
       };
       
    final Runnable mUpdateResultsHidead = new Runnable() {
        @Override
        public void run() {
        	footerLayout.setVisibility(View.VISIBLE);
        	adLinearLayout.setVisibility(View.GONE);
        }
       };

    public class DiaodianAdapter extends BaseAdapter { 
        private LayoutInflater mInflater;
        /**
         * Captured once at construction, so rows added to list later are not counted until a new
         * adapter is set.
         */
        private int count = list.size();
        
        public DiaodianAdapter(Context context) { 
            mInflater = LayoutInflater.from(context); 
        } 
        @Override
        public int getCount() { 
            return count; 
        } 
        @Override
        public Object getItem(int position) { 
            // Returns the boxed position, not the row map.
            return position; 
        } 
        @Override
        public long getItemId(int position) { 
            return position; 
        } 
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) { 
            ViewHolder holder = null; 
            
            // A recycled row already holds its ViewHolder in its tag, so the lookups by id happen
            // only when a row is inflated.
            if (convertView == null) {
                holder = new ViewHolder(); 
                convertView = mInflater.inflate(R.layout.diaodian_list, null); 
                holder.tvWord0 = (TextView)convertView.findViewById(R.id.tvWord0); 
                holder.tvWord1 = (TextView)convertView.findViewById(R.id.tvWord1); 
                convertView.setTag(holder); 
            } else { 
                holder = (ViewHolder)convertView.getTag(); 
            } 
            holder.tvWord0.setText(list.get(position).get("dno").toString()); 
            holder.tvWord1.setText(list.get(position).get("dname").toString()); 
            return convertView; 
        } 
     
    }  
     
    public final class ViewHolder { 
        public TextView tvWord0; 
        public TextView tvWord1; 
    }

}
