/*
 * Shows one article whose title, category, picture name and text arrive as intent extras;
 * displayPage fills the header, framed title, scaled picture and body. AppConnect's points
 * callbacks decide whether the footer or the ad area is shown, and an ExitApp or GoHome broadcast
 * finishes the screen.
 */
package com.ralbenia.szfisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.waps.AdView;
import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.ralbenia.utils.BitmapUtils;
import com.ralbenia.utils.FileUtils;
import com.ralbenia.utils.ResUtils;

/**
 * @Description:  显示技术要点细节内容
 */
public class BaikePageActivity extends MenuActivity implements UpdatePointsNotifier {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);	
		findViews();	
		AdView adView = new AdView(this,adLinearLayout);		
		adView.DisplayAd(30);
		
		// All four extras must be present; BaikeListActivity supplies them under these keys.
		String title = getIntent().getExtras().getString("title");  
		String imgName = getIntent().getExtras().getString("imgName");
		String sort = getIntent().getExtras().getString("sort");                                   
		String content = getIntent().getExtras().getString("content"); 
		displayPage(title,imgName,sort,content);
	}
	
	/**
	 * Sets the inherited header to sort -> title, so category A and title B give A -> B, frames
	 * the title with ※ marks and puts the body text in unchanged.
	 */
	public void displayPage(String title,String imgName,String sort,String content)
	{
		TextView pageTitle = (TextView) findViewById(R.id.pageTitle);
		ImageView pageImg = (ImageView) findViewById(R.id.pageImg);
		TextView pageTxt = (TextView) findViewById(R.id.pageTxt);			
		tvMsgLayout.setText(sort+" -> "+title);	
		pageTitle.setText("※"+title+"※");			
		// The picture name goes through FileUtils.trimExtension before BitmapUtils resolves it,
		// then is scaled to 350 by 250 for the page.
		imgName= FileUtils.trimExtension(imgName);
		Bitmap bm= BitmapUtils.picNameToBitmap(this, imgName);
		Bitmap temp = BitmapUtils.zoomBitmap(bm, 350, 250);
		pageImg.setImageBitmap(temp);
		pageTxt.setText(content);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	/**
	 * Closes the page on ExitApp or GoHome; onResume registers it and onDestroy unregisters it.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};	
	
	/**
	 * Hides both areas until getUpdatePoints posts a runnable that shows one of them.
	 */
	@Override
	public void initFooter() {
		//隐藏页脚及广告视图
		footerLayout.setVisibility(View.GONE);
		adLinearLayout.setVisibility(View.GONE); 
	}
	
	@Override
	protected void onResume() {
		AppConnect.getInstance( this ).getPoints(this);	//查询积分余额
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		filter.addAction("GoHome");
		registerReceiver( broadcastReceiver, filter );
	}
	
	@Override
	public void getUpdatePoints(String currencyNanme, int pointTotal) {
		// The stored score wins unless checkScore rejects it and it differs from getDefValueIntFe,
		// and a higher reported total replaces and saves it, so stored 30 with total 60 gives 60.
		mScore = ResUtils.getSharedPref(this);
		if(ResUtils.checkScore(mScore)||mScore==ResUtils.getDefValueIntFe())
		{
			if(mScore < pointTotal)
			{
				ResUtils.setSharedPref(this, String.valueOf(pointTotal));// 保存积分值
				mScore = pointTotal;
			}
		}
		else
		{
			mScore = 0;
		}		
		// requirePoint0 sets the permit flag and requirePoint1 the ad flag, each independently.
		if( mScore >= requirePoint0 )
		{
			ResUtils.setSharedPrefPermitFalse(this, ResUtils.getDefValueStrFe());
		}
		else
		{
			ResUtils.setSharedPrefPermitFalse(this, ResUtils.getDefValueStrTe());
		}
		if(mScore >= requirePoint1 )
		{
			ResUtils.setSharedPrefShowadFalse(this, ResUtils.getDefValueStrFe());
		}
		else
		{
			ResUtils.setSharedPrefShowadFalse(this, ResUtils.getDefValueStrTe());
		}
		// The runnable is chosen from the stored ad flag read back, not from mScore directly.
		if(ResUtils.getSharedPrefShowad(this)==ResUtils.getDefValueIntTe())
			mHandler.post(mUpdateResultsShowad);
		else
			mHandler.post(mUpdateResultsHidead);	
	}

	@Override
	public void getUpdatePointsFailed(String arg0) {
		// Falls back to the stored score if checkScore accepts it, else 0, and writes no flags.
		int tmp_mScore = ResUtils.getSharedPref(this);
		if(ResUtils.checkScore(tmp_mScore)) 
			mScore = tmp_mScore;
		else
			mScore = 0;
		
	}  
	
	final Handler mHandler = new Handler();
	final Runnable mUpdateResultsShowad = new Runnable() {
		public void run() {
			BaikePageActivity.this.footerLayout.setVisibility(View.GONE);
			BaikePageActivity.this.adLinearLayout.setVisibility(View.VISIBLE); 
		}
	};
	final Runnable mUpdateResultsHidead = new Runnable() {
		public void run() {
			BaikePageActivity.this.footerLayout.setVisibility(View.VISIBLE);
			BaikePageActivity.this.adLinearLayout.setVisibility(View.GONE);
		}
	};
}
