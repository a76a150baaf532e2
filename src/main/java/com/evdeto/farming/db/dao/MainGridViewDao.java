/*
 * Stores a list of grid entries (title, image id, link) in the urlmark table of the database file
 * wifikey.db at version 1. The class is itself the SQLiteOpenHelper. Its constructor opens one
 * writable database, and every later read and write uses it. refreshData replaces the stored list
 * by deleting all rows and then inserting the new ones.
 */
package com.evdeto.farming.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evdeto.farming.bean.MainGridviewInfo;

import java.util.ArrayList;
import java.util.List;

public class MainGridViewDao extends SQLiteOpenHelper {

	private SQLiteDatabase sqLiteDatabase;

	public MainGridViewDao(Context context) {
		super(context, "wifikey.db", null, 1);
		sqLiteDatabase = this.getWritableDatabase();
	}



	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("数据库建立", "===");
		String sql= " Create table urlmark (id integer primary key, title text, imgid integer, http text) ";
		db.execSQL(sql);

	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	//获得所有数据
	public List<MainGridviewInfo> showAllData(){
		List<MainGridviewInfo> list = new ArrayList<MainGridviewInfo>();
		Cursor query = sqLiteDatabase.query("urlmark", null, null, null, null, null, null, null);

		Log.e("游标"+query.getCount(), "--");
		query.moveToFirst();
		while(!query.isAfterLast()){
			// Columns are read by position, matching the order in the create statement: 0 id, 1
			// title, 2 imgid, 3 http.
			String title=query.getString(1);
			int imgid=query.getInt(2);
			String http=query.getString(3);
			MainGridviewInfo info = new MainGridviewInfo();
			info.setTitle(title);
			info.setImg(imgid);
			info.setHttp(http);
			list.add(info);
			query.moveToNext();
		}
		query.close();
		Log.e("查询所以", "--");
		for (int i = 0; i < list.size(); i++) {
			Log.e(list.get(i).getTitle()+"", "===");
		}
		return list;

	}
	//数据更新
	public synchronized void refreshData(List<MainGridviewInfo> list){

		delete();//删除

		addAllWiFiData(list);//添加

	}
	//数据添加，列表最后一项不写入
	public void  addAllWiFiData(List<MainGridviewInfo> list){
		for (int i = 0; i < list.size(); i++) {

			// The return ends the loop one item early. For example, a list of 3 writes indexes 0
			// and 1, and a list of 1 writes nothing.
			if(i==list.size()-1){
				return;
			}
			MainGridviewInfo wifiRankData = list.get(i);


			String title = wifiRankData.getTitle();
			int imgid = wifiRankData.getImg();
			String http= wifiRankData.getHttp();
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("imgid", imgid);
			values.put("http", http);
			sqLiteDatabase.insert("urlmark", "id", values);
		}
	}

	public void delete() { //删除全部
		// Auto-assigned ids start at 1, so id>0 matches every row inserted by addAllWiFiData.
		sqLiteDatabase.delete("urlmark", "id>?",new String[]{"0"});
	}


}
