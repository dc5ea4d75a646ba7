/*
 * Lists the cities of the province named by the dpriv intent extra, numbered from 1, and opens
 * DiaoChListActivity for a tapped city. Rows at position limitItems and later open only when
 * getPermit() holds; otherwise the points dialog appears. As on the article list, onResume queries
 * AppConnect points, reopens a closed DatabaseDao and registers for ExitApp and GoHome, and
 * onDestroy closes the database.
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
import android.widget.ListAdapter;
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

/**
 * @Description:  根据省份选择城市
 */
public class DiaoChCityActivity extends MenuActivity implements UpdatePointsNotifier{

	/**
	 * One map per city, read by list position through its dcity key.
	 */
	private ArrayList<HashMap<String, Object>> mList;		
	DatabaseDao dao;
	private String dpriv;
	/**
	 * Positions 0 to 3, the first four rows, open freely; being static, the value is shared by
	 * every instance.
	 */
	public static int  limitItems = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baike_list);
		findViews();
		
		AdView adView = new AdView(this,adLinearLayout);
		adView.DisplayAd(30);
		//取出bundle中的传递参数
		dpriv = getIntent().getExtras().getString("dpriv"); 									

		dao = new DatabaseDao(this);		
		// dpriv must be in the launching intent's extras; it goes to the DAO with the column name
		// dpriv and becomes the heading.
		mList  = dao.getCityListData("dpriv",dpriv);
		if(mList !=null)
		{
			tvMsgLayout.setText(dpriv);
		}

		ListView list = (ListView) findViewById(R.id.categorylist);		
		list.setOnItemClickListener(mOnClickListener);
		ListAdapter adapter = new MyAdapter(this);
		list.setAdapter(adapter);
	}

	/***
	 * 列表初始化
	 *
	 */
	public class MyAdapter extends BaseAdapter 
	{          

		private LayoutInflater mInflater;  

		public MyAdapter(Context context) 
		{                    
			mInflater = LayoutInflater.from(context);                   
		}  

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}            
		public View getView(int position, View convertView,ViewGroup parent) 
		{                    
			ViewHolder holder;
			// Reuses the ViewHolder kept in a recycled row's tag, so only a new row runs
			// findViewById.
			if (convertView == null) 
			{
				holder = new ViewHolder();                                       
				convertView = mInflater.inflate(R.layout.dcity_list_item,null);
				convertView.setMinimumHeight(60);
				holder.title = (TextView) convertView.findViewById(R.id.category_name);				
				convertView.setTag(holder);                                                                    
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}                                           
			String dcity = mList.get(position).get("dcity").toString();			
			// Numbers rows from 1: position 0 with city X reads 1、 X.
			String no_dcity = String.valueOf(position+1)+"、 "+dcity;			                                                                  
			holder.title.setText(no_dcity);			
			return convertView;           
		}                   

	}

	public final class ViewHolder {
		public TextView title;                        
	}
	/***
	 * Listview单击事件响应
	 *
	 */
	private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {	
			// Position 4, the fifth city, is the first that needs the permit; without it the
			// dialog shows mScore instead of opening the list.
			if ((position >= limitItems)&&(!getPermit()))
			{
				CommonUtils.showPointDialog( DiaoChCityActivity.this, mScore);	
			}
			else{
				//首先创建一个intent对象
				Intent intent = new Intent();	        	
				//创建一个Bundle对象
				Bundle bundle = new Bundle();
				//向bundle中存放信息
				bundle.putString("dcity", mList.get(position).get("dcity").toString());
				//把bundle放进intent中传递给下一个activity
				intent.putExtras(bundle);	        	
				//设定到'DiaoChListActivity'的跳转
				intent.setClass(DiaoChCityActivity.this, DiaoChListActivity.class);
				//开始执行activity的跳转
				startActivity(intent);
				// Only the city name is passed on, under key dcity, and the slide animation
				// follows startActivity.
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

			}
		}
	};

	@Override
	protected void onDestroy() {
		// Closes the database only while open; onResume opens a new DAO if it finds it closed.
		if(dao.getDataBase().isOpen())   //关闭数据库
			dao.closeDatabase();    
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);

	}
	/**
	 * Finishes on either action registered in onResume, ExitApp or GoHome.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Hides both areas; the runnables posted by getUpdatePoints show one of them again.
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
		if(!dao.getDataBase().isOpen())
			dao = new DatabaseDao(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		filter.addAction("GoHome");
		registerReceiver( broadcastReceiver, filter );
	}

	@Override
	public void getUpdatePoints(String currencyNanme, int pointTotal) {
		// Keeps the stored score if checkScore accepts it or it equals getDefValueIntFe, raising
		// it to a larger reported total and saving that: stored 10 with total 25 gives 25, stored
		// 40 with total 25 keeps 40; otherwise 0.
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
		// mScore against requirePoint0 sets the permit flag and against requirePoint1 the ad flag,
		// each as getDefValueStrFe when reached and getDefValueStrTe when not.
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
		// Posting to mHandler, built on the main thread, keeps the view changes on that thread.
		if(ResUtils.getSharedPrefShowad(this)==ResUtils.getDefValueIntTe())
			mHandler.post(mUpdateResultsShowad);
		else
			mHandler.post(mUpdateResultsHidead);	
	}

	@Override
	public void getUpdatePointsFailed(String arg0) {
		// Uses the stored score only if checkScore accepts it, else 0; no flags are written.
		int tmp_mScore = ResUtils.getSharedPref(this);
		if(ResUtils.checkScore(tmp_mScore)) 
			mScore = tmp_mScore;
		else
			mScore = 0;

	}  

	final Handler mHandler = new Handler();
	final Runnable mUpdateResultsShowad = new Runnable() {
		public void run() {
			DiaoChCityActivity.this.footerLayout.setVisibility(View.GONE);
			DiaoChCityActivity.this.adLinearLayout.setVisibility(View.VISIBLE); 
		}
	};
	final Runnable mUpdateResultsHidead = new Runnable() {
		public void run() {
			DiaoChCityActivity.this.footerLayout.setVisibility(View.VISIBLE);
			DiaoChCityActivity.this.adLinearLayout.setVisibility(View.GONE);
		}
	};
}
