/*
 * Opens the local SQLite cache cache.db used while offline and defines its nine tables: cached
 * farm operations with their farmers, inputs, images and record text, plus cached questions with
 * their images and replies. Table and column names are public constants, so callers can name them
 * with the same strings the CREATE statements use. The context-only constructor fixes name and
 * version; SQLiteOpenHelper then calls onCreate for a fresh file or onUpgrade for an older one,
 * which drops and rebuilds every table. Tables are linked only by matching id values, with no
 * foreign keys declared.
 */
package com.evdeto.farming.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 断网用的Sqlite帮助类
 */
public class CacheDBHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on devices holding an older file, which
	 * then discards every cached row.
	 */
	private static final int DB_CACHE_VERSION = 6;
	private static final String DB_CACHE_NAME = "cache.db";

	public static final String TABLE_RECORD_CACHE = "record_cache";
	public static final String TABLE_FARMER = "farmer";
	public static final String TABLE_FARMER_CACHE = "farmer_cache";
	public static final String TABLE_CACHE_INPUT = "record_cache_input";
	public static final String TABLE_CACHE_IMAGE = "record_cache_image";
	public static final String TABLE_CACHE_ASK_ANSWER = "cache_ask_answer";
	public static final String TABLE_CACHE_ASK_ANSWER_IMAGE = "cache_ask_answer_image";
	public static final String TABLE_CACHE_ASK_ANSWER_REPLY = "cache_ask_answer_reply";

	// 问答所用的字段
	public static final String HELP_ID = "help_id";
	public static final String HELP_TIME = "help_time";
	public static final String NICKNAME = "nickname";
	public static final String REPLY_NUM = "reply_num";
	/**
	 * Required (NOT NULL) in all three question tables, so every insert there must supply it.
	 */
	public static final String ASK_ANSWER_STYLE = "ask_answer_style";// 问答类型
	public static final String USER_ID = "user_id";
	public static final String POINT_STATUS = "point_status";// 采纳状态
	public static final String PROV_CN = "prov_cn";// 省
	public static final String DISTRICT_CN = "district_cn";// 市
	public static final String NAME_CN = "name_cn";// 区
	public static final String P_NAME = "p_name";// 植物名
	public static final String HARMFUL_HELP_INFO_TYPE = "harmful_help_info_type";

	public static final String REPLY_INSERT_TIME = "reply_insert_time";
	public static final String HRI_INSERT_USER = "hri_insert_user";
	public static final String HARMFUL_REPLY_INFO_ID = "harmful_reply_info_id";
	public static final String HRI_DESCRIPTION = "hri_description";
	public static final String ICON = "icon";
	public static final String REPLY_NAME = "reply_name";
	public static final String IMAGE_URLS = "image_urls";

	// 记工所用到的字段
	public static final String _ID = "_id";
	/**
	 * Not final: the CREATE statement captures its value once at class load, while the DROP
	 * statement captures it per instance, so the two name the same table only while this is left
	 * unchanged.
	 */
	public static String TABLE_CACHE_RECORD = "cache_record";
	/************************* record_cache_input表所用的字段 *********************************/
	public static final String INPUT_RECORD_ID = "input_record_id";
	public static final String INPUT_ID = "input_id";
	public static final String INPUT_NAME = "input_name";
	public static final String INPUT_TYPE = "input_type";
	public static final String IMAGE_URL = "image_url";// 农事相关时存放农资图片
	public static final String INPUT_UNIT_NAME = "input_unit_name";
	public static final String AMOUNT = "amount";
	/************************* cache_record表所用的字段 *********************************/
	public static final String RECORD_CONTENT = "record_content";
	/**
	 * Nullable INTEGER in record_cache, farmer_cache, record_cache_input and record_cache_image;
	 * no constraint checks that the value matches an existing row.
	 */
	public static final String CACHE_RECORD_ID = "cache_record_id";
	/************************* record_cache表所用的字段 *********************************/
	public static final String BASE_ID = "base_id";
	public static final String TUNNEL_ID = "tunnel_id";
	public static final String TUNNEL_NAME = "tunnel_name";
	public static final String REAL_PLANT_ID = "real_plant_id";
	public static final String PLANT_NAME = "plant_name";
	public static final String DESCRIPTION = "description";
	public static final String OPERATE_TIME = "operate_time";
	public static final String WORK_TIME = "work_time";
	public static final String TYPE_ID = "type_id";
	public static final String TYPE_NAME = "type_name";
	public static final String FARM_STATUS = "farm_status";// 操作类型
	/**
	 * NOT NULL in record_cache and cache_record but nullable in farmer_cache, record_cache_input
	 * and record_cache_image.
	 */
	public static final String FARM_CACHE_ID = "farm_cache_id";
	public static final String AIR_TEMP = "air_temp";// 气温
	public static final String AIR_HUMI = "air_humi";// 空气湿度
	public static final String COSTING = "costing";// 记工成本
	public static final String CACHE_FLAG = "cache_flag";// 状态
	/************************* farmer_cache表所用的字段 *********************************/
	public static final String FARMER_ID = "farmer_id";
	public static final String FARMER_NAME = "farmer_name";
	/************************* record_cache_image表所用的字段 *********************************/
	public static final String IMAGE_CONTENT = "image_content";
	public static final String IMAGE_ID = "image_id";

	public static final String NAME = "name";
	public static final String REMARK = "remark";

	/**
	 * Operation rows: tunnel_id, real_plant_id, type_id and farm_cache_id are required, so an
	 * insert missing any of them fails. Under SQLite's affinity rules the LONG column gets NUMERIC
	 * affinity and FLOAT columns get REAL affinity.
	 */
	private static final String CREATE_TABLE_RECORD_CACHE = "CREATE TABLE "
			+ TABLE_RECORD_CACHE + "(_id " + "INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ BASE_ID + " INTEGER," + TUNNEL_ID + " INTEGER NOT NULL,"
			+ REAL_PLANT_ID + " INTEGER NOT NULL," + TUNNEL_NAME + " TEXT,"
			+ PLANT_NAME + " TEXT," + DESCRIPTION + " TEXT," + OPERATE_TIME
			+ " LONG," + WORK_TIME + " FLOAT," + TYPE_ID + " INTEGER NOT NULL,"
			+ TYPE_NAME + " TEXT," + FARM_STATUS + " INTEGER," + FARM_CACHE_ID
			+ " INTEGER NOT NULL," + AIR_TEMP + " TEXT," + AIR_HUMI + " TEXT,"
			+ CACHE_FLAG + " INTEGER," + CACHE_RECORD_ID + " INTEGER,"
			+ COSTING + " FLOAT" + ")";

	/**
	 * Farmer list per base: farmer_id, farmer_name and base_id are all NOT NULL.
	 */
	private static final String CREATE_TABLE_FARMER = "CREATE TABLE "
			+ TABLE_FARMER + "(_id " + "INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ FARMER_ID + " INTEGER NOT NULL," + FARMER_NAME+" TEXT NOT NULL,"+BASE_ID+" INTEGER NOT NULL)";

	/**
	 * Farmers attached to a cached operation by farm_cache_id or cache_record_id; both link
	 * columns may be null, but farmer id and name are required.
	 */
	private static final String CREATE_TABLE_FARMER_CACHE = "CREATE TABLE "
			+ TABLE_FARMER_CACHE + "(_id " + "INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ FARM_CACHE_ID + " INTEGER," + CACHE_RECORD_ID + " INTEGER,"
			+ FARMER_ID + " INTEGER NOT NULL," + FARMER_NAME + " TEXT NOT NULL)";

	/**
	 * Inputs used by a cached operation; input_record_id, input_id and input_name are required,
	 * while unit, type, image and amount may be null.
	 */
	private static final String CREATE_TABLE_CACHE_INPUT = "CREATE TABLE "
			+ TABLE_CACHE_INPUT + "(_id " + "INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ FARM_CACHE_ID + " INTEGER," + CACHE_RECORD_ID + " INTEGER,"
			+ INPUT_RECORD_ID + " INTEGER NOT NULL,"
			+ INPUT_ID + " INTEGER NOT NULL," + INPUT_NAME + " TEXT NOT NULL,"
			+ INPUT_UNIT_NAME + " TEXT," + INPUT_TYPE + " INTEGER," + IMAGE_URL
			+ " TEXT," + AMOUNT + " FLOAT" + ")";

	/**
	 * Record text with a required farm_cache_id and an optional user_id; its own _id is the only
	 * key.
	 */
	private static final String CREATE_TABLE_CACHE_RECORD = "CREATE TABLE "
			+ TABLE_CACHE_RECORD +"(_id "+ "INTEGER PRIMARY KEY AUTOINCREMENT"  +","
			+ RECORD_CONTENT + " TEXT," + FARM_CACHE_ID
			+ " INTEGER NOT NULL," + USER_ID + " INTEGER" + ")";

	/**
	 * Image rows for a cached operation; every column besides _id accepts null.
	 */
	private static final String CREATE_TABLE_CACHE_IMAGE = "CREATE TABLE "
			+ TABLE_CACHE_IMAGE + "(_id " + "INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ FARM_CACHE_ID + " INTEGER," + CACHE_RECORD_ID + " INTEGER,"
			+ IMAGE_URL + " TEXT," + IMAGE_ID + " INTEGER," + IMAGE_CONTENT
			+ " TEXT" + ")";
	/** 缓存的问答信息表建表语句 */
	private static final String CREATE_TABLE_CACHE_ASK_ANSWER  = "CREATE TABLE "
			+ TABLE_CACHE_ASK_ANSWER + "(_id " + "INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ DESCRIPTION + " TEXT," + HELP_ID + " INTEGER," + HELP_TIME
			+ " LONG," + NICKNAME + " TEXT," + REPLY_NUM + " INTEGER,"
			+ ASK_ANSWER_STYLE + " INTEGER NOT NULL," + USER_ID + " INTEGER,"
			+ POINT_STATUS + " INTEGER NOT NULL," + PROV_CN + " TEXT,"
			+ DISTRICT_CN + " TEXT," + NAME_CN + " TEXT," + P_NAME + " TEXT,"
			+ HARMFUL_HELP_INFO_TYPE + " INTEGER NOT NULL" + ")";
			
			
	/** 缓存的问答图片信息表建表语句 */
	private static final String CREATE_TABLE_CACHE_ASK_ANSWER_IMAGE = "CREATE TABLE "
			+ TABLE_CACHE_ASK_ANSWER_IMAGE + "(_id "
			+ "INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ HELP_ID + " INTEGER,"
			+ ASK_ANSWER_STYLE + " INTEGER NOT NULL," + IMAGE_URLS+ " TEXT" + ")";

	/** 缓存的问答回复信息表建表语句 */
	private static final String CREATE_TABLE_CACHE_ASK_ANSWER_REPLY = "CREATE TABLE "
			+ TABLE_CACHE_ASK_ANSWER_REPLY+ "(_id " + "INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ HELP_ID + " INTEGER," + HARMFUL_REPLY_INFO_ID + " INTEGER NOT NULL,"
			+ HRI_DESCRIPTION + " TEXT,"+HRI_INSERT_USER+ " INTEGER NOT NULL," + ICON + " TEXT,"
			+ REPLY_INSERT_TIME + " LONG NOT NULL," + ASK_ANSWER_STYLE + " INTEGER NOT NULL,"
			+ REPLY_NAME + " TEXT" + ")";
	
	
	/**
	 * IF EXISTS makes each drop a no-op when the table is absent, so upgrading from a file that
	 * lacks some of these tables does not fail. These are instance fields, built when the helper
	 * is constructed.
	 */
	private String D_TABLE_RECORD_CACHE = " DROP TABLE IF EXISTS "
			+ TABLE_RECORD_CACHE;
	private String D_TABLE_FARMER = " DROP TABLE IF EXISTS " + TABLE_FARMER;
	private String D_TABLE_FARMER_CACHE = " DROP TABLE IF EXISTS "
			+ TABLE_FARMER_CACHE;
	private String D_TABLE_CACHE_INPUT = " DROP TABLE IF EXISTS "+ TABLE_CACHE_INPUT;
	private String D_TABLE_CACHE_RECORD = " DROP TABLE IF EXISTS "+TABLE_CACHE_RECORD;
	private String D_TABLE_CACHE_IMAGE = " DROP TABLE IF EXISTS "
			+ TABLE_CACHE_IMAGE;
	private String D_TABLE_CACHE_ASK_ANSWER = " DROP TABLE IF EXISTS "
			+ TABLE_CACHE_ASK_ANSWER;
	private String D_TABLE_CACHE_ASK_ANSWER_IMAGE = " DROP TABLE IF EXISTS "
			+ TABLE_CACHE_ASK_ANSWER_IMAGE;
	private String D_TABLE_CACHE_ASK_ANSWER_REPLY = " DROP TABLE IF EXISTS "
			+ TABLE_CACHE_ASK_ANSWER_REPLY;

	
	/**
	 * 断网用的Sqlite帮助类
	 */
	public CacheDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version,
			DatabaseErrorHandler errorHandler) {
		// Name and version pass straight to SQLiteOpenHelper; onUpgrade only rebuilds when the
		// version given here equals DB_CACHE_VERSION.
		super(context, name, factory, version, errorHandler);
	}

	/**
	 * Same as above with SQLiteOpenHelper's default error handling.
	 */
	public CacheDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 只传入上下文一个参数的构造函数
	 * 
	 * @param context
	 */
	public CacheDBHelper(Context context) {
		// Default factory (null), file cache.db and version 6; for example, a device holding
		// version 5 triggers onUpgrade(db, 5, 6) on first open.
		this(context, DB_CACHE_NAME, null, DB_CACHE_VERSION);
	}

	/**
	 * Runs only when the file has no schema yet; creates all nine tables, none with IF NOT EXISTS,
	 * so each must not already exist.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_RECORD_CACHE);
		db.execSQL(CREATE_TABLE_FARMER);
		db.execSQL(CREATE_TABLE_FARMER_CACHE);
		db.execSQL(CREATE_TABLE_CACHE_INPUT);
		db.execSQL(CREATE_TABLE_CACHE_RECORD);
		db.execSQL(CREATE_TABLE_CACHE_IMAGE);
		db.execSQL(CREATE_TABLE_CACHE_ASK_ANSWER);// 缓存的问答信息表建表
		db.execSQL(CREATE_TABLE_CACHE_ASK_ANSWER_IMAGE);// 缓存的问答图片信息表建表
		db.execSQL(CREATE_TABLE_CACHE_ASK_ANSWER_REPLY);// 缓存的问答回复信息表建表

	}

	/**
	 * Called when the stored version is lower than the requested one. Only newVersion equal to 6
	 * rebuilds: stored 5, opened through the context constructor, drops and recreates all nine
	 * tables and loses their rows. Opened with version 7 through another constructor, the
	 * condition is false, nothing runs, and the tables keep their existing schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 先删除原有表，再重新创建表
		if (newVersion == DB_CACHE_VERSION) {
			// 删除已有表
			db.execSQL(D_TABLE_RECORD_CACHE);
			// All drops come before any create because the CREATE statements would fail on a table
			// that still exists.
			db.execSQL(D_TABLE_FARMER);
			db.execSQL(D_TABLE_FARMER_CACHE);
			db.execSQL(D_TABLE_CACHE_INPUT);
			db.execSQL(D_TABLE_CACHE_RECORD);
			db.execSQL(D_TABLE_CACHE_IMAGE);
			db.execSQL(D_TABLE_CACHE_ASK_ANSWER);
			db.execSQL(D_TABLE_CACHE_ASK_ANSWER_IMAGE);
			db.execSQL(D_TABLE_CACHE_ASK_ANSWER_REPLY);

			// Creation order differs from onCreate, which is harmless since no table references
			// another through a constraint.
			db.execSQL(CREATE_TABLE_CACHE_ASK_ANSWER);// 缓存的问答信息表建表
			db.execSQL(CREATE_TABLE_CACHE_ASK_ANSWER_IMAGE);// 缓存的问答图片信息表建表
			db.execSQL(CREATE_TABLE_CACHE_ASK_ANSWER_REPLY);// 缓存的问答回复信息表建表

			db.execSQL(CREATE_TABLE_RECORD_CACHE);// 农事操作缓存表数据表
			db.execSQL(CREATE_TABLE_FARMER);// 农户表
			db.execSQL(CREATE_TABLE_FARMER_CACHE);// 农事操作缓存表农户表
			db.execSQL(CREATE_TABLE_CACHE_INPUT);// 农事操作缓存表投入品表
			db.execSQL(CREATE_TABLE_CACHE_RECORD);// 缓存记录表
			db.execSQL(CREATE_TABLE_CACHE_IMAGE);// 农事操作缓存表图片信息表
		}
	}
}
