/*
 * Shows one entry whose "dname" arrives in the launching intent. It loads the matching row and
 * fills the title, the body text and three formatted lines from the row's "dcontent", "dtype",
 * "dpay" and "daddr". Like the list screens, it requests the points total on every resume. The
 * callback keeps the higher of the saved and reported totals, updates the saved flags, and posts a
 * runnable that shows either the footer or the ad container. An "ExitApp" or "GoHome" broadcast
 * finishes it.
 */
package com.ralbenia.szfisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.waps.AdView;
import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.ralbenia.utils.DatabaseDao;
import com.ralbenia.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DiaoChPageActivity extends MenuActivity 
implements UpdatePointsNotifier{
	
	DatabaseDao dao;
	ArrayList<HashMap<String, Object>> lstItem;
	
	final Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Comes after super.onCreate but still before setContentView, which is the point by which
		// the window needs it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.diaodian_page);
		
		dao = new DatabaseDao(this);
		
        Intent intent = this.getIntent(); 
        Bundle bundle = intent.getExtras(); 
        // The intent must carry extras with a "dname" string, or getExtras returns null and this
        // line throws.
        String dname = bundle.getString("dname");  

        findViews();
		AdView adView = new AdView(this, adLinearLayout);
		adView.DisplayAd(30);

        // Only the first row is read, so at least one row must match dname: an empty list throws
        // IndexOutOfBoundsException at get(0), and a null column throws on toString.
        lstItem = dao.getDiaodianContentData(dname);
        String dcontent = lstItem.get(0).get("dcontent").toString();
        String dtype = lstItem.get(0).get("dtype").toString();
        String dpay = lstItem.get(0).get("dpay").toString();
        String daddr = lstItem.get(0).get("daddr").toString();
        
        displayPage(dname, dcontent, dtype, dpay, daddr);
		
	}
	
	/**
	 * Each detail line is a string resource with one format argument; for example, pg_type
	 * receives dtype. The title, dname, is set as is.
	 */
	public void displayPage(String dname, String dcontent, String dtype, String dpay, String daddr){
		
		TextView tvMsg = (TextView)findViewById(R.id.tvMsg);
		TextView pageTxt = (TextView)findViewById(R.id.pageTxt);
		TextView lvType = (TextView)findViewById(R.id.lv_dtype);
		TextView lvPay = (TextView)findViewById(R.id.lv_dpay);
		TextView lvAddr = (TextView)findViewById(R.id.lv_daddr);
		
		String type = getString(R.string.pg_type, dtype);
		String pay = getString(R.string.pg_pay, dpay);
		String addr = getString(R.string.pg_addr, daddr);
		
		tvMsg.setText(dname);
		// Strip literal "\n" sequences stored in the database text
		pageTxt.setText(dcontent.replace("\\n", ""));
		lvType.setText(type);
		lvPay.setText(pay);
		lvAddr.setText(addr);

	}

	@Override
	protected void onDestroy() {
		if (dao.getDataBase().isOpen()) {
			dao.closeDatabase();
		}
		super.onDestroy();
		
		unregisterReceiver(broadcastReceiver);
	}
	@Override
	public void initFooter() {
		footerLayout.setVisibility(View.GONE);
		adLinearLayout.setVisibility(View.GONE);
		
	}
	@Override
	protected void onResume() {
		// Registers this activity as the notifier before resuming; the reply comes back in
		// getUpdatePoints or getUpdatePointsFailed.
		AppConnect.getInstance(this).getPoints(this);
		super.onResume();
		
		// Replaces the DatabaseDao with a new one when its database is no longer open.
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
		mScore = ResUtils.getSharedPref(this);
		
		// A saved value that fails checkScore, unless it equals the int default, resets mScore to
		// 0; otherwise a larger reported total is saved and adopted.
		if (!ResUtils.checkScore(mScore) && mScore != ResUtils.getDefValueIntFe()) {
			mScore = 0;
		} else if (mScore < pointTotal) {
			ResUtils.setSharedPref(this, String.valueOf(pointTotal));
			mScore = pointTotal;
		}
		
		// requirePoint0 decides the permit flag and requirePoint1 the show-ad flag, each on its
		// own.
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
		
		// The flag is read back from storage rather than from the branch above, and the runnable
		// is posted so the visibility change runs on the main thread.
		if (ResUtils.getSharedPrefShowad(this) == ResUtils.getDefValueIntTe()) {
			mHandler.post(mUpdateResultsShowad);
		} else {
			mHandler.post(mUpdateResultsHidead);
		}
		
	}
	
	  @Override
	public void getUpdatePointsFailed(String error) {
		// On failure only mScore changes: it takes the saved value when that passes checkScore,
		// else 0.
		int tmp_mScore = ResUtils.getSharedPref(this);
		
		if (ResUtils.checkScore(tmp_mScore)) {
			mScore = tmp_mScore;
		} else {
			mScore = 0;
		}
	}
    
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
    	@Override
        public void onReceive(Context context, Intent intent) {
           // Either registered action closes this screen.
           finish();
        }
    };
    
    /**
     * This runnable and the next toggle opposite views, so exactly one of the footer and the ad
     * container stays visible.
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

}
