/*
 * Shows the "dpriv" values from getProvListData in a three-column grid and opens
 * DiaoChCityActivity with the tapped value in a "dpriv" extra. Cells at positions from limitItems
 * on open only when getPermit() is true; otherwise the points dialog is shown with the current
 * mScore. The activity is itself the grid's click listener and the points notifier. Each resume
 * requests the points total, and the callback keeps the higher of the saved and reported totals,
 * updates the saved flags, and posts a runnable that shows the footer or the ad container. An
 * "ExitApp" or "GoHome" broadcast finishes it.
 */
package com.ralbenia.szfisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.waps.AdView;
import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.ralbenia.utils.CommonUtils;
import com.ralbenia.utils.DatabaseDao;
import com.ralbenia.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DiaoChProvActivity extends MenuActivity 
implements AdapterView.OnItemClickListener
,UpdatePointsNotifier
{
	
	// Items at or beyond this position require enough points to open
	public static int limitItems = 6;
	
	DatabaseDao dao;
	ArrayList<HashMap<String, Object>> lstItem;
	
	final Handler mHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Has to run before setContentView adds content to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_grid);

		footer_sign = (TextView) findViewById(R.id.footer_sign);
		CommonUtils.updateFooterSign(this, footer_sign);
		
        findViews();
		AdView adView = new AdView(this, adLinearLayout);
		adView.DisplayAd(30);
		
        dao = new DatabaseDao(this);

		lstItem = dao.getProvListData();
		
		GridView gridView = (GridView)findViewById(R.id.gridview);
		gridView.setNumColumns(3);
		// A transparent selector drawable removes the grid's pressed and selected highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//#00000000

		// Binds each row's "dpriv" value to the tvLetter view of grid_item; the adapter shows
		// lstItem in list order, so a grid position is also an index into lstItem.
		SimpleAdapter adapter = new SimpleAdapter(
				this, lstItem, R.layout.grid_item, 
				new String[] {"dpriv"}, 
				new int[] {R.id.tvLetter});
		
		gridView.setAdapter(adapter);
		
	    gridView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// With 3 columns and limitItems 6, positions 0 to 5 (the first two grid rows) always open,
		// and position 6, the first cell of the third row, is the first that needs getPermit().
		if (position >= limitItems && !getPermit()){
			CommonUtils.showPointDialog(DiaoChProvActivity.this, mScore);

		} else {
	        // Read from lstItem at the tapped position, which matches the cell shown there.
	        String dpriv = lstItem.get(position).get("dpriv").toString();
	    	Intent cityIntent = new Intent(this, DiaoChCityActivity.class);
	    	
			Bundle mbundle = new Bundle();
			mbundle.putString("dpriv", dpriv);
			cityIntent.putExtras(mbundle);

			startActivity(cityIntent);
			
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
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
		// Each resume starts a new points request with this activity as the notifier.
		AppConnect.getInstance(this).getPoints(this);
		super.onResume();
		
		// Creates a new DatabaseDao only when the current one's database has been closed.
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
		
		// Example: a saved 10 and a reported 25 save "25" and set mScore to 25; a saved value that
		// fails checkScore and is not the int default gives 0, whatever is reported.
		if (!ResUtils.checkScore(mScore) && mScore != ResUtils.getDefValueIntFe()) {
			mScore = 0;
		} else if (mScore < pointTotal) {
			ResUtils.setSharedPref(this, String.valueOf(pointTotal));
			mScore = pointTotal;
		}
		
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
		
		// The runnable is posted through mHandler so the view changes happen on the main thread.
		if (ResUtils.getSharedPrefShowad(this) == ResUtils.getDefValueIntTe()) {
			mHandler.post(mUpdateResultsShowad);
		} else {
			mHandler.post(mUpdateResultsHidead);
		}
		
	}
	
	  @Override
	public void getUpdatePointsFailed(String error) {
		// Nothing is stored here; mScore takes the saved value if it passes checkScore, else 0.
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
           finish();
        }
    };
    
    /**
     * Shows the ad container and hides the footer; mUpdateResultsHidead does the reverse.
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
