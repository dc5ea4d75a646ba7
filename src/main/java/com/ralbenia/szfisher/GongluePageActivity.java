/*
 * Shows one guide chosen by the "gid" extra that GonglueActivity sends. onCreate loads that
 * guide's rows through DatabaseDao and shows the first row's gtitle and gcontent. The screen
 * slides in on entry and slides out on back. It keeps the same points, ad and close-broadcast
 * handling as the list screen.
 */
package com.ralbenia.szfisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.waps.AdView;
import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.ralbenia.utils.DatabaseDao;
import com.ralbenia.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GongluePageActivity extends MenuActivity implements UpdatePointsNotifier {

	ArrayList<HashMap<String, Object>> mlist;
	
	DatabaseDao dao ;

	final Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);		

		findViews();
		AdView adView = new AdView(this, adLinearLayout);
		adView.DisplayAd(30);		
		
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with a "gid".
		String gid = getIntent().getExtras().getString("gid");
	
		dao = new DatabaseDao(this);
		mlist = dao.getGonglueContentData(gid);
		// getGonglueContentData must return at least one row; only the first is read.
		String title = mlist.get(0).get("gtitle").toString();
		String content = mlist.get(0).get("gcontent").toString();
		
		displayPage( title , content );
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The exit animation is set after finish() so it replaces the default transition;
			// super.onKeyDown still runs for the back key too.
			finish();
			
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}


	public void displayPage(String strTitle, String strContent){

		TextView title = (TextView) findViewById(R.id.pageTitle);
		ImageView img = (ImageView) findViewById(R.id.pageImg);
	    TextView txt= (TextView) findViewById(R.id.pageTxt); 
	    // The title goes both to the bar label and to pageTitle, with a fixed symbol on each side;
	    // the image view is hidden because guides show text only.
	    tvMsgLayout.setText(strTitle);
	    title.setText("\u203b"+strTitle+"\u203b");
	    img.setVisibility(View.GONE);
	    txt.setText(strContent);
	    
	}
	

	@Override
	protected void onDestroy() {
		// Closes only an open database; onResume reopens it with a new DatabaseDao.
		if(dao.getDataBase().isOpen())
			dao.closeDatabase();
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	public void initFooter() {
		footerLayout.setVisibility(View.GONE);
		adLinearLayout.setVisibility(View.GONE);
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context context, Intent intent) {

		   // An "ExitApp" or "GoHome" broadcast registered in onResume closes this page.
		   finish();
		  }
	};

	
	@Override
	protected void onResume() {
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
		
		// The stored score only rises: stored 30 and server 60 saves "60"; a value failing both
		// tests becomes 0 before the thresholds set the permit and showad flags.
		if( (true == ResUtils.checkScore(mScore)) || (mScore == ResUtils.getDefValueIntFe())){

			if(mScore<pointTotal){
				ResUtils.setSharedPref(this, String.valueOf(pointTotal));
				mScore = pointTotal;
			}
		}
		else{
			mScore = 0;
		}		
		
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
		// On failure no flags change; mScore falls back to the stored score or 0.
		int tmp_mScore = ResUtils.getSharedPref(this);
		if(ResUtils.checkScore(tmp_mScore)){
			mScore = tmp_mScore;
		}else{
			mScore = 0;
		}
		
	}
	

}
