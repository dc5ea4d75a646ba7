/*
 * Lists the articles of one category, named by the sortId intent extra and loaded through
 * DatabaseDao, and opens a tapped row in BaikePageActivity with its title, category, picture name
 * and text. Rows from the fourth on open only when getPermit() holds; otherwise a points dialog
 * appears. Each onResume asks AppConnect for the points balance, and the callback saves the larger
 * score, writes the permit and ad flags through ResUtils and posts a runnable that shows either
 * the footer or the ad area. An ExitApp or GoHome broadcast finishes the screen, and onDestroy
 * closes the database.
 */
package com.ralbenia.szfisher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.waps.AdView;
import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.ralbenia.utils.BitmapUtils;
import com.ralbenia.utils.CommonUtils;
import com.ralbenia.utils.DatabaseDao;
import com.ralbenia.utils.FileUtils;
import com.ralbenia.utils.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description:  技术看板列表
 */
public class BaikeListActivity extends MenuActivity implements  UpdatePointsNotifier {
	/**
	 * One map per article, with the keys btitle, bsort, bimg and bcontent that the adapter and
	 * click listener read by list position.
	 */
	private ArrayList<HashMap<String, Object>> mData;
	DatabaseDao dao;
	private final int LimitItems = 3;
	private String sortId;
	private int isShowSort = 0; //是否显示技术分类,仅在钓法及鱼类才显示
	View view;
	
	@Override 
    public void onCreate( Bundle icicle )
	{
        super.onCreate( icicle );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
		view = getLayoutInflater().inflate(R.layout.baike_list, null);
		setContentView(view);
		findViews();
		
		AdView adView = new AdView(this,adLinearLayout);
		adView.DisplayAd(30);
        //取出bundle中的传递参数
        sortId = getIntent().getExtras().getString("sortId");                                  

        dao = new DatabaseDao(this);                
        mData = dao.getBaikeListData("bmethod",sortId);
        // sortId must be in the launching intent's extras, or getExtras() or equals throws; only
        // the exact strings 鱼类 and 钓法 turn the row category label on.
        if(sortId.equals("鱼类")||sortId.equals("钓法"))
			isShowSort = 1;			
		else
			isShowSort=0;
        // The heading shows the category only when the query returned a list.
        if(mData !=null)
        {
            //显示当前分类名称
            tvMsgLayout.setText(sortId);
        }
        
        //注册 Listview单击事件响应
        ListView list = (ListView) findViewById(R.id.categorylist);		
		list.setOnItemClickListener(mOnClickListener);
        
        ListAdapter adapter = new MyAdapter(this);
        list.setAdapter(adapter);       
    }
	private AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,long id) {   
        	
        	// With LimitItems 3, position 2 always opens the page, while position 3, the fourth
        	// row, opens it only if getPermit() is true.
        	if ((position >= LimitItems)&&(!getPermit()))
			{
        		CommonUtils.showPointDialog( BaikeListActivity.this, mScore);	
			}
			else{
	            //首先创建一个intent对象
				Intent intent = new Intent();
				//创建一个Bundle对象
				Bundle bundle = new Bundle();
				//向bundle中存放信息
				bundle.putString("title", mData.get(position).get("btitle").toString());
				// These four keys are the ones BaikePageActivity.onCreate reads back: title, sort,
				// imgName and content.
				bundle.putString("sort", mData.get(position).get("bsort").toString());
				bundle.putString("imgName",mData.get(position).get("bimg").toString() );
				bundle.putString("content",mData.get(position).get("bcontent").toString());
				//把bundle放进intent中传递给下一个activity
				intent.putExtras(bundle);
				//设定到'BaikePageActivity'的跳转
				intent.setClass(BaikeListActivity.this, BaikePageActivity.class);
				//开始执行activity的跳转
				startActivity(intent);
			}
		}
	};
	
	/***
	 * 列表初始化
	 */
    public class MyAdapter extends BaseAdapter 
    {          
                                    
            private LayoutInflater mInflater;  
            
            public MyAdapter(Context context) 
            {                    
                    mInflater = LayoutInflater.from(context);                   
            }  
            
            public int getCount() {
                    return mData.size();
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
                     // A new row stores its ViewHolder in the view tag and a recycled row takes it
                     // back, so findViewById runs once per row view.
                     if (convertView == null) 
                     {
                             holder = new ViewHolder();                                       
                             convertView = mInflater.inflate(R.layout.baike_list_item,null);
                             convertView.setMinimumHeight(100);
                             holder.img = (ImageView) convertView.findViewById(R.id.category_icon);
                             holder.title = (TextView) convertView.findViewById(R.id.category_name);
                             holder.sort = (TextView) convertView.findViewById(R.id.category_type);
                             convertView.setTag(holder);                                                                    
                     } 
                     else 
                     {
                             holder = (ViewHolder) convertView.getTag();
                     }                                           
                     String btitle = mData.get(position).get("btitle").toString();
                     String bsort = mData.get(position).get("bsort").toString();
                     String bimg = mData.get(position).get("bimg").toString();                                                                   
                     // A load starts on every bind, because a recycled row may now stand for a
                     // different article.
                     loadImage(holder, bimg);
                     holder.title.setText(btitle);
                     holder.sort.setText("[" + bsort + "]");  
                     // Only ever set to visible here, so with isShowSort 0 the label keeps the
                     // visibility the item layout gives it.
                     if(isShowSort==1)
                    	 holder.sort.setVisibility(View.VISIBLE);
                     return convertView;           
            }                   
           
    }
    
    /**
     * Views of one row plus bimg, the picture name last requested for it, which sHandler compares
     * before setting a bitmap.
     */
    public final class ViewHolder {
    	public ImageView img;
        public TextView title;      
        public TextView sort;                   
        public String bimg;
    }

    /***
     * 加载图片
     * @param holder
     * @param bimg
     */
	private void loadImage(final ViewHolder holder,final String bimg) {
		// The picture the row shows now; the handler drops a message for an earlier one.
		holder.bimg = bimg;
		// The worker thread only packs the holder and picture name into a message; loading and
		// scaling the bitmap happen in sHandler.
		Thread mThread = new Thread() {
			public void run() {
				Message msg = sHandler.obtainMessage();
		        msg.arg1 = 1;
		        msg.obj = holder;
		        Bundle sBundle = new Bundle();
		        sBundle.putString("img", bimg);
		        msg.setData(sBundle);
		        sHandler.sendMessage(msg);
			}
		};
		mThread.start();
	}
	/**
	 * Built as a field while the activity is constructed, so it runs on the main thread and may
	 * set the row's ImageView.
	 */
	final Handler sHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Threads may post out of order, so a recycled row may have moved on to another picture.
			if(!msg.getData().getString("img").equals(((ViewHolder)msg.obj).bimg))
				return;
			// The name goes through FileUtils.trimExtension before BitmapUtils resolves it, and
			// the bitmap is scaled to 72 by 72 for the row icon.
			String imgName= FileUtils.trimExtension(msg.getData().getString("img"));
			Bitmap bm= BitmapUtils.picNameToBitmap(BaikeListActivity.this, imgName);
			Bitmap temp = BitmapUtils.zoomBitmap(bm, 72, 72);
			((ViewHolder)msg.obj).img.setImageBitmap(temp);
		}
	};
	
	@Override
	protected void onDestroy() {
		// Closes the database only while it is still open.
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
	 * Hides both footer and ad area; getUpdatePoints later shows exactly one of them through the
	 * runnables posted to mHandler.
	 */
	@Override
	public void initFooter() {
		//隐藏页脚及广告视图
		footerLayout.setVisibility(View.GONE);
	    adLinearLayout.setVisibility(View.GONE); 
	}
	
	@Override
	protected void onResume() {
		// The balance query starts before super.onResume; its answer comes back through
		// getUpdatePoints or getUpdatePointsFailed.
		AppConnect.getInstance( this ).getPoints(this);	//查询积分余额
        super.onResume();
        // Opens a fresh DatabaseDao when the old one's database has been closed, so later queries
        // still have a connection.
        if(!dao.getDataBase().isOpen())
        	dao = new DatabaseDao(this);
        
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		filter.addAction("GoHome");
		registerReceiver( broadcastReceiver, filter );
	}
	
	@Override
	public void getUpdatePoints(String currencyNanme, int pointTotal) {
		// The stored score is kept if checkScore accepts it or it equals getDefValueIntFe, and is
		// raised to the reported total when lower: stored 50 with total 80 saves and uses 80,
		// stored 120 with total 80 keeps 120; any other stored value gives 0.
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
		// Writes the permit flag through ResUtils: getDefValueStrFe once mScore reaches
		// requirePoint0, getDefValueStrTe below it.
		if( mScore >= requirePoint0 )
		{
			ResUtils.setSharedPrefPermitFalse(this, ResUtils.getDefValueStrFe());
		}
		else
		{
			ResUtils.setSharedPrefPermitFalse(this, ResUtils.getDefValueStrTe());
		}
		// The ad flag follows the same rule against requirePoint1.
		if(mScore >= requirePoint1 )
		{
			ResUtils.setSharedPrefShowadFalse(this, ResUtils.getDefValueStrFe());
		}
		else
		{
			ResUtils.setSharedPrefShowadFalse(this, ResUtils.getDefValueStrTe());
		}
		// Posting to mHandler makes the footer and ad changes run on the main thread whatever
		// thread delivers this callback.
		if(ResUtils.getSharedPrefShowad(this)==ResUtils.getDefValueIntTe())
			mHandler.post(mUpdateResultsShowad);
		else
			mHandler.post(mUpdateResultsHidead);	
	}

	@Override
	public void getUpdatePointsFailed(String arg0) {
		// Without a server answer the stored score is used only if checkScore accepts it, else 0;
		// getDefValueIntFe gets no special case here and no flags are written.
		int tmp_mScore = ResUtils.getSharedPref(this);
		if(ResUtils.checkScore(tmp_mScore)) 
			mScore = tmp_mScore;
		else
			mScore = 0;
		
	}  
	
	final Handler mHandler = new Handler();
	/**
	 * Shows the ad area and hides the footer; mUpdateResultsHidead does the reverse.
	 */
	final Runnable mUpdateResultsShowad = new Runnable() {
		public void run() {
			BaikeListActivity.this.footerLayout.setVisibility(View.GONE);
			BaikeListActivity.this.adLinearLayout.setVisibility(View.VISIBLE); 
		}
	};
	final Runnable mUpdateResultsHidead = new Runnable() {
		public void run() {
			BaikeListActivity.this.footerLayout.setVisibility(View.VISIBLE);
			BaikeListActivity.this.adLinearLayout.setVisibility(View.GONE);
		}
	};
}
