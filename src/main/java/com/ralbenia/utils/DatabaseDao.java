/*
 * Opens one encrypted SQLite file from the app assets through AssetsDatabaseManager and serves its
 * rows as lists of maps. The constructor opens the database into mDatabase, which every query
 * method uses, so a DatabaseDao must be constructed before any query. If the open fails, mDatabase
 * stays null and later queries throw NullPointerException. Each query runs rawQuery, copies chosen
 * columns by position into HashMaps under short keys, and closes its cursor before returning, so
 * reordering a table's columns changes which values land under each key.
 */
package com.ralbenia.utils;

import android.content.Context;
import android.util.Log;

import com.sqlcrypt.database.AssetsDatabaseManager;
import com.sqlcrypt.database.ContentValues;
import com.sqlcrypt.database.Cursor;
import com.sqlcrypt.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DatabaseDao {
	SQLiteDatabase mDatabase;

	public DatabaseDao(Context context){
		openDatabase(context);
        if(mDatabase==null){
           Log.e("Szfisher","Open database fail!");
		  }else{
		   Log.e("Szfisher","Open database success!");
		  }
	}
	
	/**
	 * initManager has to run before getManager so that the manager exists, and an already open
	 * handle is closed first so that calling this again does not leave two handles open. ResUtils
	 * produces the password from a fixed string, and any failure is logged as a password error.
	 */
	public void openDatabase(Context context) {
		AssetsDatabaseManager.initManager(context);
        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
       try {
    	     if(mDatabase!=null&&mDatabase.isOpen())
    	     {
    	    	 mDatabase.close();
    	     }
		     mDatabase = mg.getDatabase("szfisher_data.sqlite",ResUtils.decrypt(ResUtils.tinyDecrypt("3E20FAE618011EFA28P6")));
	    } catch (Exception e){
		     e.printStackTrace();
		     Log.e("szfish", "password error");
		  }    
	}
	
	public SQLiteDatabase getDataBase(){
		return mDatabase;
	}

	public void closeDatabase(){
		mDatabase.close();
    }
	
	public ArrayList<HashMap<String,Object>> getBaikeListData(String field_name,String field_value) {
		// field_name is spliced into the SQL text as a column name, whereas field_value is bound
		// through the ? placeholder.
		String sqlWhere=" where "+field_name+"=?";
		String sql="select * from baike"+sqlWhere;
		Cursor c = mDatabase.rawQuery(sql,new String[]{field_value});
		ArrayList<HashMap<String,Object>> plistData = new ArrayList<HashMap<String,Object>>();
		while (c.moveToNext()) {
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("btitle", c.getString(1));
			map.put("bimg",c.getString(2));
			map.put("bcontent", c.getString(3));
			map.put("bsort",c.getString(4));
			plistData.add(map);
			} 
		 c.close();
		 return plistData;
     }

	public ArrayList<HashMap<String,Object>> getListData(String table) {
		Cursor c = mDatabase.rawQuery("select * from "+table,null);
		ArrayList<HashMap<String,Object>> plistData = new ArrayList<HashMap<String,Object>>();
		while (c.moveToNext()) {
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("dprovince", c.getString(1));
			 plistData.add(map);}   
		  c.close();
		  return plistData;
	}
	
	/**
	 * Returns at most 60 values from column 1 of the given table as an array; an empty table gives
	 * an empty array.
	 */
	public String[] getProListData(String table) {
		List<String> list=new ArrayList<String>();
		Cursor c = mDatabase.rawQuery("select * from "+table+" limit 60",null);
		while (c.moveToNext()) {
			list.add(c.getString(1));
		}  
		  c.close();
		  String[] plistData=list.toArray(new String[0]);
		  return plistData;
	}
	
	public ArrayList<HashMap<String,Object>> getProvListData( ) {
		String sql="select * from province ";
		Cursor c = mDatabase.rawQuery(sql,null);
		ArrayList<HashMap<String,Object>> plistData = new ArrayList<HashMap<String,Object>>();
		while (c.moveToNext()) {
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("dpriv", c.getString(1));
			plistData.add(map);}   
		  c.close();
		  return plistData;
	}
	
    public ArrayList<HashMap<String,Object>> getCityListData(String field_name,String field_value) {
    	String sqlWhere=" where "+field_name+"=?";
		// Grouping by dcity yields one row per city among the matching rows, and column 7 holds
		// that city.
		String sql="select * from diaochang"+sqlWhere+" group by dcity";
		Cursor c = mDatabase.rawQuery(sql,new String[]{field_value});
		ArrayList<HashMap<String,Object>> plistData = new ArrayList<HashMap<String,Object>>();
		while (c.moveToNext()) {
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("dcity", c.getString(7));
			plistData.add(map);
			} 
		 c.close();
		 return plistData;
    }
    
    public ArrayList<HashMap<String,Object>> getDiaodianListData(String dcity) {
		String sqlWhere=" where dcity =?";
		String sql="select * from diaochang"+sqlWhere;
		Cursor c = mDatabase.rawQuery(sql,new String[]{dcity});
		ArrayList<HashMap<String,Object>> plistData = new ArrayList<HashMap<String,Object>>();
		// dno is a 1-based running position in the result, kept apart from the database id stored
		// under did.
		int no=1;
		while (c.moveToNext()) {
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("dno", no);
			map.put("did", c.getInt(0));
			map.put("dname", c.getString(1));
			map.put("dcity", c.getString(7));
			plistData.add(map);
			no++;
			} 
		 c.close();
		 return plistData;
    }
    
   /**
    * Replaces null or empty text with a fixed placeholder message, so detail fields never come
    * back blank.
    */
   public String noInfoIfEmpty(String str){
	     if(str==null||str.length()==0){
	    	   str="暂无查询信息"; 
	           return str;
	     }
	     else return str;
    }  
	
    public ArrayList<HashMap<String,Object>> getDiaodianContentData(String dname) {
		String sqlWhere=" where dname =?";
		String sql="select * from diaochang"+sqlWhere;
		Cursor c = mDatabase.rawQuery(sql,new String[]{dname});
		ArrayList<HashMap<String,Object>> plistData = new ArrayList<HashMap<String,Object>>();
		while (c.moveToNext()) {
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("dname", c.getString(1));
			// Columns 2 to 5 pass through noInfoIfEmpty, while columns 1, 6 and 7 are copied raw
			// and may be null.
			map.put("dpay", noInfoIfEmpty(c.getString(2)));
			map.put("dtype", noInfoIfEmpty(c.getString(3)));
			map.put("daddr", noInfoIfEmpty(c.getString(4)));
			map.put("dcontent", noInfoIfEmpty(c.getString(5)));
			map.put("dpriv", c.getString(6));
			map.put("dcity", c.getString(7));
			plistData.add(map);
			} 
		 c.close();
		 return plistData;
    }
    
    public int getGlCount(String sort) {
    	String sqlWhere=" where gsort =?";
		String sql="select count(*) from gonglue "+sqlWhere;
		Cursor c = mDatabase.rawQuery(sql,new String[]{sort});
		// count(*) always returns exactly one row, so moveToFirst succeeds and a sort with no
		// matches gives 0.
		c.moveToFirst();
		int count= c.getInt(0);
		c.close();
		return count;
     }

    public List<Map<String, Object>> getGltData(int nums,int i) {
    	// Builds a page query from nums and nums*i, so nums 6 with i 2 asks for six rows whose ids
    	// lie beyond the first twelve in id order.
    	String sql="select top "+nums+" * from gonglue where id not in(select top "+nums*i+" id from gonglue order by id) order by id";
		Cursor c = mDatabase.rawQuery(sql,null);
		List<Map<String, Object>> plistData = new LinkedList<Map<String,Object>>();
		while (c.moveToNext()) {
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("name", c.getString(1));
			map.put("price", c.getString(3));
			// Here addr carries column 0, unlike the no-argument overload, which puts the
			// shortened column 2 text there and the id under gid.
			map.put("addr", c.getString(0));
			map.put("distance",c.getString(4));
			map.put("tuan", false);
			map.put("promo", false);
			map.put("card", false);
			map.put("checkin", false);
			map.put("area", c.getString(4));
			plistData.add(map);
			} 
		 c.close();
		 return plistData;
    }
    
    /**
     * Returns every gonglue row ordered by id; gid carries column 0, so a selected item can be
     * passed to getGonglueContentData. For example, 20 characters of text become the first 16 plus
     * "...", and 5 characters become all 5 plus "...".
     */
    public List<Map<String, Object>> getGltData() {
    	String sql="select * from gonglue order by id";
		Cursor c = mDatabase.rawQuery(sql,null);
		List<Map<String, Object>> plistData = new LinkedList<Map<String,Object>>();
		while (c.moveToNext()) {
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("name", c.getString(1));
			map.put("price", c.getString(3));
			// Keeps at most the first 16 characters of column 2 (none when it is null) and adds "...".
			String gcontent = c.getString(2) == null ? "" : c.getString(2);
			map.put("addr",new StringBuilder(gcontent.substring(0,Math.min(16, gcontent.length()))).append("...").toString());
			map.put("distance",c.getString(4));
			map.put("tuan", false);
			map.put("promo", false);
			map.put("card", false);
			map.put("checkin", false);
			map.put("area", c.getString(4));
			map.put("gid", c.getString(0));
			plistData.add(map);
			} 
		 c.close();
		 return plistData;
   }
   
   public ArrayList<HashMap<String,Object>> getGonglueContentData(String gid) {
		String sqlWhere=" where id =?";
		String sql="select * from gonglue"+sqlWhere;
		// The id is bound as a string parameter, and the list holds one map per matching row, or
		// is empty when no id matches.
		Cursor c = mDatabase.rawQuery(sql,new String[]{gid});
		ArrayList<HashMap<String,Object>> plistData = new ArrayList<HashMap<String,Object>>();
		while (c.moveToNext()) {
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("gid", c.getString(0));
			map.put("gtitle", c.getString(1));
			map.put("gcontent", c.getString(2));
			map.put("gmethod", c.getString(3));
			map.put("gsort", c.getString(4));
			plistData.add(map);
			} 
		 c.close();
		 return plistData;
   }
   
   /**
    * Sets dcity to the same value for three fixed did rows.
    */
   public void updateDpriv() {
		String table="diaochang";
		// One ContentValues is reused for all three updates, and whereArgs is null because each id
		// is written directly into the where clause.
		ContentValues up = new ContentValues();
		up.put("dcity", "安宁");
		mDatabase.update(table, up, "did=6323", null);
		mDatabase.update(table, up, "did=6388", null);
		mDatabase.update(table, up, "did=6389", null);
		} 
}
