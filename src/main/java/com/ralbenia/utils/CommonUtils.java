/*
 * Static helpers shared across screens: a version label built from the package info, two display
 * flags, a points dialog whose confirm button opens the AppConnect offer wall, an active-network
 * check, and a test of whether the current time falls outside a configured date window. A user
 * signature is also kept in the private "my_sign" preferences file, and updateFooterSign reads it
 * back into a footer TextView. The only shared state is the static configuration fields and that
 * preferences file.
 */
package com.ralbenia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;

import cn.waps.AppConnect;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CommonUtils {
 
	/**
	 * Together with onDate, this bounds the window checked by isAfterDate; both must match the
	 * yyyy-MM-dd pattern, and a string that fails to parse makes isAfterDate return false.
	 */
	private static String startDate="2013-05-24";
	private static String onDate="2013-12-30";//置为null，则此功能无效
	
	/**
	 * getAllAppDisplay and getAdDisplay return these flags unchanged, and nothing in this class
	 * modifies them.
	 */
	private static boolean allAppDisplay=true;
	private static boolean adDisplay=true;//置为false，则禁止广告
	
	
	/**
	 * Reads versionName and versionCode for this package and joins them, so versionName 1.2 with
	 * code 5 gives "Version: 1.2.5"; any failure returns null, so callers must handle a null
	 * label.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = null;
        try {
            String pkName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
            int versionCode = context.getPackageManager().getPackageInfo( pkName, 0).versionCode;
            versionName="Version: "+versionName+"."+versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = null;
        }
        return versionName;
	}
	
	public static boolean getAllAppDisplay(){return allAppDisplay;}
	public static boolean getAdDisplay(){return adDisplay;}
	
	/**
	 * Shows the caller's requirePoints as the first threshold and ResUtils.getDefValueIntPoint1()
	 * as the second; the two-argument overload differs only in taking the first threshold from
	 * ResUtils.getDefValueIntPoint0() and in its wording.
	 */
	public static void showPointDialog(final Context context,int userPoints,int requirePoints) {     
		   AlertDialog.Builder builder = new AlertDialog.Builder(context);     
		   String message="您目前的积分为:"+userPoints+", 当积分大于"+requirePoints+"积分时，所有限制解除;　当积分大于"+ResUtils.getDefValueIntPoint1()+"积分时，永久性去广告。 是否获取积分?";
		   builder.setMessage(message);
		   builder.setTitle("提示");     
		   builder.setPositiveButton("获取积分", new DialogInterface.OnClickListener()     
		   {     
		     public void onClick(DialogInterface dialog, int which)     
		     {    
		    	 AppConnect.getInstance(context).showOffers(context); 
		     }     
		  });     
		   builder.setNegativeButton("取消", new DialogInterface.OnClickListener()     
		   {     
		     public void onClick(DialogInterface dialog, int which)     
		    {     
		      dialog.dismiss();     
		    }     
		   });     
		   builder.create().show();     
		}  
	
	public static void showPointDialog(final Context context,int userPoints) {     
		   AlertDialog.Builder builder = new AlertDialog.Builder(context);	   
		   String message="您目前的积分为:"+userPoints+", 当积分大于"+ResUtils.getDefValueIntPoint0()+"积分时，所有限制解除;　当积分大于"+ResUtils.getDefValueIntPoint1()+"积分时，永久性去广告并使用高级功能。 是否获取积分?";
		   builder.setMessage(message);
		   builder.setTitle("提示");     
		   builder.setPositiveButton("获取积分", new DialogInterface.OnClickListener()     
		   {     
		     public void onClick(DialogInterface dialog, int which)     
		     {    
		    	 AppConnect.getInstance(context).showOffers(context); 
		     }     
		  });     
		   builder.setNegativeButton("取消", new DialogInterface.OnClickListener()     
		   {     
		     public void onClick(DialogInterface dialog, int which)     
		    {     
		      dialog.dismiss();     
		    }     
		   });     
		   builder.create().show();     
		}  
	
	
	public static boolean isNetworkAvailable(Context context) {
        boolean isNetworkReachable = false;
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, and the result stays false instead of dereferencing
        // it.
        if (connectivity.getActiveNetworkInfo() != null) {
            // 获取网络连接管理的对象
            isNetworkReachable = connectivity.getActiveNetworkInfo()
                    .isAvailable();
        }
        return isNetworkReachable;
    }
	
	public static boolean isAfterDate() {
		 boolean ret=false;
		 SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
		 try{
		     Date dateNow=new Date();
			 Date dateStart=df.parse(startDate);	 
			 Date dateStop=df.parse(onDate);	 
		     // The parsed dates fall at midnight at the start of each day in the default time
		     // zone, so any moment after midnight on the onDate day already counts as after the
		     // window.
		     ret=dateNow.before(dateStart)||dateNow.after(dateStop);
		     return ret;
		 }catch(Exception e){
			 e.printStackTrace();
		  }
		 return ret;
	}
	
	public static void setSignSharedPref(Context context,String sign) {
		 SharedPreferences sp = context.getSharedPreferences("my_sign", Context.MODE_PRIVATE);
		 sp.edit().putString("sign_txt", sign).commit();
	}
	
	public static String getSignSharedPref(Context context) {
		 SharedPreferences sp = context.getSharedPreferences("my_sign", Context.MODE_PRIVATE);
		 // Falls back to a built-in default sign when none has been saved yet.
		 String sign = sp.getString("sign_txt", "钓鱼休养身心！");
		 return sign;
	}
	
	public static void updateFooterSign(Context context,TextView footView){
		footView.setText(getSignSharedPref(context));
	}
	
	/**
	 * Builds three single-entry maps, each under the key "tips", in a fixed display order; the
	 * second message embeds the current ResUtils.getDefValueIntPoint1() threshold.
	 */
	public static List<Map<String,Object>> tipsListData(){
		List<Map<String, Object>> mList = new LinkedList<Map<String,Object>>();
		Map<String,Object> tips0 =new HashMap<String, Object>();
		tips0.put("tips", "提示:为了更新数据，升级请先卸载旧版本！");
		mList.add(tips0);
		Map<String,Object> tips1=new HashMap<String, Object>();
		tips1.put("tips","提示:积分大于"+ResUtils.getDefValueIntPoint1()+"，广告永久消失！");
		mList.add(tips1);
		Map<String,Object> tips2=new HashMap<String, Object>();
		tips2.put("tips", "提示:有问题请反馈给我们哦(点击手机菜单键)！");
		mList.add(tips2);	
		return mList;
	}
}
