/*
 * Stores video-source configuration rows in the videoinfo table and reads them back by base,
 * partition, tunnel or video id. Writes run inside a transaction and are serialized on the static
 * _writeLock. Two of the filtered reads also hold that lock, so they never overlap a write made
 * through this class. Every method opens a connection from HomeDBHelper and closes it before
 * returning. close() drops the helper, after which only close() may be called again.
 */
package com.evdeto.farming.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdeto.farming.bean.VideoInfo;
import com.evdeto.farming.db.HomeDBHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoDao {

	private HomeDBHelper dbHelper;
	/**
	 * The lock is static, so it is shared by every instance of this DAO. An empty array is enough
	 * because only its monitor is used.
	 */
	public static final byte[] _writeLock = new byte[0];

	public VideoInfoDao(Context context) {
		dbHelper = new HomeDBHelper(context);
	}

	public void insertVideoInfo(List<VideoInfo> videoInfos) {
		synchronized (_writeLock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// The replace is scoped to the base of the first element. For example, three infos
				// with base_id 7 first delete every stored base-7 row and then insert those three,
				// so each call should carry a single base. For a null or empty list the
				// transaction is never marked successful and nothing changes.
				if(videoInfos != null && !videoInfos.isEmpty()) {
					db.execSQL("delete from videoinfo where base_id = ?",
							new Object[] {videoInfos.get(0).base_id + ""});

					for (VideoInfo info : videoInfos) {
						db.execSQL(
								"INSERT INTO videoinfo (base_id,partition_id,partition_name,tunnel_id,video_id,video_sn,video_name,username,password,ip,channel,port,video_level) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { 
										info.base_id,
										info.partition_id,
										info.partition_name,
										info.tunnel_id,
										info.video_id,
										info.video_sn,
										info.video_name,
										info.username,
										info.password,
										info.ip,
										info.channel,
										info.port,
										info.video_level
								});
					}
					db.setTransactionSuccessful();
				}
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 获取所视频配置信息
	 * 
	 * @return
	 * 			视频配置信息列表
	 */
	public List<VideoInfo> getAllVideoInfos() {
		SQLiteDatabase db = dbHelper.getReadableDatabase(); 
		// Returns an empty list, never null, when the table has no rows.
		Cursor cursor = db.rawQuery("select * from videoinfo", null);
		List<VideoInfo> infos = new ArrayList<VideoInfo>();
		while (cursor.moveToNext()) {
			infos.add(iterateCursor(cursor));
		}
		cursor.close();
		db.close();
		return infos;
	}
	
	/**
	 * 获取指定基地下的视频配置信息
	 * 
	 * @param baseId
	 * 			基地ID
	 * 
	 * @return
	 * 			指定基地下的视频配置信息列表
	 */
	public List<VideoInfo> getVideoInfosByBaseId(int baseId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from videoinfo where base_id = ?", new String[] {baseId + ""});

		// Unlike getAllVideoInfos, a base with no rows yields null here, so callers of this method
		// must check for null.
		if (!cursor.moveToFirst()) {
			cursor.close();
			db.close();
			return null;
		}

		List<VideoInfo> infos = new ArrayList<VideoInfo>();
		do {
			infos.add(iterateCursor(cursor));
		} while (cursor.moveToNext());
		cursor.close();
		db.close();
		return infos;
	}
	
	/**
	 * 获取指定基地下指定类型的视频配置信息
	 * 
	 * @param baseId
	 * 			基地ID
	 * @param videoLevel
	 * 			视频级别
	 * 
	 * @return
	 * 			指定基地下的视频配置信息列表
	 */
	public List<VideoInfo> getVideoInfosByBaseIdType(int baseId, int videoLevel) {
		// The read runs under _writeLock, so it waits for any write in progress through this
		// class. No match gives an empty list, not null.
		synchronized (_writeLock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from videoinfo where base_id = ? and video_level = ?",
					new String[] { baseId + "", videoLevel + "" });

			List<VideoInfo> infos = new ArrayList<VideoInfo>();
			while (cursor.moveToNext()) {
				infos.add(iterateCursor(cursor));
			}
			cursor.close();
			db.close();
			return infos;
		}
	}

	/**
	 * 获取指定分区下指定类型的视频配置信息
	 * 
	 * @param partitionId
	 * 			分区ID
	 * @param videoLevel
	 * 			视频级别
	 * 
	 * @return
	 * 			指定分区下的视频配置信息列表
	 */
	public List<VideoInfo> getVideoInfosByPartitionIdType(int partitionId, int videoLevel) {
		synchronized (_writeLock) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from videoinfo where partition_id = ? and video_level = ?",
					new String[] { partitionId + "", videoLevel + "" });

			List<VideoInfo> infos = new ArrayList<VideoInfo>();
			while (cursor.moveToNext()) {
				infos.add(iterateCursor(cursor));
			}
			cursor.close();
			db.close();
			return infos;
		}
	}

	/**
	 * 获取指定隧道的视频配置信息
	 * 
	 * @param tunnelId
	 * 			隧道ID
	 * 
	 * @return
	 * 			指定隧道的视频配置信息
	 */
	public VideoInfo getVideoInfoByTunnelId(int tunnelId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from videoinfo where tunnel_id = ?",
				new String[] { tunnelId + "" });

		VideoInfo info = null;
		// Only the first matching row is used; further rows with the same tunnel_id are ignored,
		// and null means none matched.
		if (cursor.moveToNext()) {
			info = iterateCursor(cursor);
		}
		cursor.close();
		db.close();
		return info;
	}
	
	/**
	 * 根据视频ID获取指定的视频信息
	 * 
	 * @param videoId
	 * 			视频ID
	 * 
	 * @return
	 * 			指定视频的配置信息
	 */
	public VideoInfo getVideoInfoById(int videoId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from videoinfo where video_id = ?",
				new String[] { videoId + "" });
		VideoInfo info = null;
		// As with the tunnel lookup, only the first row for this video_id is returned, or null
		// when there is none.
		if (cursor.moveToNext()) {
			info = iterateCursor(cursor);
		}
		cursor.close();
		db.close();
		return info;
	}
	
	/**
	 * Maps the cursor's current row without moving the cursor, so each caller must position it on
	 * a row first.
	 */
	private VideoInfo iterateCursor(Cursor cursor) {
		VideoInfo info = new VideoInfo();
		info.base_id = cursor.getInt(cursor.getColumnIndex("base_id"));
		info.partition_id = cursor.getInt(cursor.getColumnIndex("partition_id"));
		info.tunnel_id = cursor.getInt(cursor.getColumnIndex("tunnel_id"));
		info.video_id = cursor.getInt(cursor.getColumnIndex("video_id"));
		info.video_sn = cursor.getString(cursor.getColumnIndex("video_sn"));
		info.video_name = cursor.getString(cursor.getColumnIndex("video_name"));
		info.username = cursor.getString(cursor.getColumnIndex("username"));
		info.password = cursor.getString(cursor.getColumnIndex("password"));
		info.ip = cursor.getString(cursor.getColumnIndex("ip"));
		info.channel = cursor.getString(cursor.getColumnIndex("channel"));
		info.port = cursor.getString(cursor.getColumnIndex("port"));
		info.video_level = cursor.getInt(cursor.getColumnIndex("video_level"));
		return info;
	}

	/**
	 * 更新指定的视频配置信息
	 * 
	 * @param info
	 * 			视频配置信息
	 */
	public void updateVideoInfo(VideoInfo info) {
		synchronized (_writeLock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// Rows are matched by video_id. partition_name and video_level are not in the SET
				// list, so they keep their stored values.
				db.execSQL(
						"update videoinfo set base_id = ?,partition_id = ?,tunnel_id = ?,video_sn = ?,video_name = ?,username = ?,password = ?,ip = ?,channel = ?,port = ? where video_id = ?",
						new Object[] { 
								info.base_id, 
								info.partition_id,
								info.tunnel_id,
								info.video_sn,
								info.video_name,
								info.username,
								info.password,
								info.ip,
								info.channel,
								info.port,
								info.video_id
						});
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 删除指定基地下的视频配置信息
	 * 
	 * @param baseId
	 * 			基地ID
	 */
	public void deleteVideoInfosByBaseId(int baseId) {
		synchronized (_writeLock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// Removes only this base's rows. insertVideoInfo runs the same delete before it
				// re-inserts a base.
				db.execSQL("delete from videoinfo where base_id = ?",
						new Object[] { baseId });
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * 删除所有视频配置信息
	 */
	public void deleteAllVideoInfos() {
		synchronized (_writeLock) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL("delete from videoinfo");
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	/**
	 * Releases the helper and nulls the field, so a second call does nothing. Any other method
	 * needs the helper and must not be called afterwards.
	 */
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}
}
