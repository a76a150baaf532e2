/*
 * Builds and rebuilds the local SQLite file's schema of thirty tables and publishes the column and
 * table names as public string constants. SQLiteOpenHelper calls onCreate the first time the file
 * is opened, and onCreate runs every CREATE statement in turn. When the stored version is below
 * the requested one, SQLiteOpenHelper calls onUpgrade. onUpgrade acts only when the target is 18:
 * it drops most tables and creates them again empty. Table names in the SQL come from the TABLE_
 * constants, but column names are typed as literals inside each CREATE string, so the column
 * constants and the SQL must be kept in step by hand.
 */
package com.evdeto.farming.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 类描述：存储数据库管理者
 */
public class HomeDBHelper extends SQLiteOpenHelper {
    private static final String DB_HOME_NAME = "home.db";// 存储数据库名称
    /**
     * onUpgrade tests for this value as a literal 18. For example, a file stored at version 17 and
     * opened through the Context constructor gets onUpgrade(db, 17, 18), and the listed tables are
     * rebuilt. If this is raised to 19 without changing that test, onUpgrade(db, 18, 19) runs
     * nothing, the tables keep their version-18 layout, and SQLiteOpenHelper still records 19 as
     * the file's version.
     */
    private static final int DB_HOME_VERSION = 18;// 存储数据库版本
    /**
     * Every CREATE string declares _id as INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite hands out
     * increasing row ids and never reuses an id after its row is deleted.
     */
    public static final String _ID = "_id";
    /**
     * Passes name, factory and version straight to SQLiteOpenHelper. Schema work in onUpgrade
     * still happens only when this version is exactly 18, because the test there does not read
     * DB_HOME_VERSION.
     */
    public HomeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Same as the four-argument form, but also hands SQLiteOpenHelper a DatabaseErrorHandler,
     * which the framework calls when it finds the database file corrupt.
     */
    public HomeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                        DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Creating the helper does not open home.db. SQLiteOpenHelper opens it, and runs onCreate or
     * onUpgrade, on the first getReadableDatabase or getWritableDatabase call. That is why the
     * instance-field SQL strings below are already set when those callbacks run.
     */
    public HomeDBHelper(Context context) {
        super(context, DB_HOME_NAME, null, DB_HOME_VERSION);
    }

    //资材信息表
    public static final String TABLE_INPUT_NAME = "input";
    /**
     * In the input table only input_id is NOT NULL, so an insert without it fails. The table also
     * has an image_url column, named by IMAGE_URL further down.
     */
    public static final String INPUT_TYPE = "input_type";
    public static final String INPUT_ID = "input_id";
    public static final String INPUT_NAME = "input_name";
    public static final String INPUT_SPEC = "input_spec";
    /**
     * The text save_type is both this TEXT column of input and the name of the separate save_type
     * table (TABLE_SAVE_TYPE). That table keys its rows by an INTEGER storage_id instead.
     */
    public static final String INPUT_SAVE_TYPE = "save_type";
    public static final String INPUT_QUALITY_GUARANTEE_PERIOD = "quality_guarantee_period";

    //耕作回顾与追肥用药输入的资材信息表
    public static final String TABLE_RECORD_INPUT = "record_input";
    /**
     * record_input requires farm_record_id, input_record_id, input_id and input_name. input_name
     * is TEXT NOT NULL here, though it may be null in the input table. cost is declared DOUBLE and
     * amount FLOAT; both get REAL affinity in SQLite, so both are stored as 8-byte floating point.
     */
    public static final String AMOUNT = "amount";
    public static final String INPUT_UNIT_NAME = "input_unit_name";
    public static final String INPUT_RECORD_ID = "input_record_id";
    public static final String COST = "cost";

    //种植对象
    public static final String TABLE_PLANT_NAME = "plant";
    /**
     * BASE_ID, TUNNEL_ID, TUNNEL_NAME, REAL_PLANT_ID and PLANT_NAME name columns in several other
     * tables too (record, plantinfo, baseinfo and more). Because the CREATE strings spell these
     * names as literals, changing one of these values leaves it out of step with every table that
     * has the column.
     */
    public static final String BASE_ID = "base_id";
    public static final String TUNNEL_ID = "tunnel_id";
    public static final String TUNNEL_NAME = "tunnel_name";
    /**
     * The plant table requires base_id, real_plant_id and tunnel_id. The record table requires
     * real_plant_id and tunnel_id but lets base_id be null.
     */
    public static final String REAL_PLANT_ID = "real_plant_id";
    public static final String PLANT_NAME = "plant_name";
    /**
     * Declared LONG in the CREATE string. A type name containing none of INT, CHAR, CLOB, TEXT,
     * BLOB, REAL, FLOA or DOUB gets NUMERIC affinity in SQLite, so an integer such as a
     * millisecond count is kept as an integer. The same holds for every LONG column here.
     */
    public static final String PLANT_BEGIN_TIME = "plant_begin_time";
    public static final String KEEPER_ID = "keeper_id";
    public static final String PLANT_STANDARD = "plant_standard";


    //种植类型
    public static final String TABLE_TYPE_NAME = "type";
    /**
     * The type table requires only type_id. The record table also carries type_id NOT NULL and
     * type_name through these two constants.
     */
    public static final String TYPE_ID = "type_id";
    public static final String TYPE_NAME = "type_name";
    public static final String OFTEN_EXIST = "often_exist";
    /**
     * These five values are camelCase, unlike the snake_case used elsewhere. videoId here is a
     * different column name from video_id (VIDEO_ID) in videoinfo and plantinfo, and videoDuration
     * is stored as TEXT.
     */
    public static final String TYPE_IMG_URL = "imgUrl";
    public static final String VIDEOID = "videoId";
    public static final String FILE_FOLD = "fileFold";
    public static final String THUMBNAIL_IMAGE_URL = "thumbnailImageUrl";
    public static final String VIDEO_DURATION = "videoDuration";

    // 本地农事记录耕作回顾表
    public static final String TABLE_RECORD = "record";
    /**
     * The record table requires farm_record_id, tunnel_id, real_plant_id and type_id; an insert
     * missing any of them fails with a constraint error. record_image, record_input, record_review
     * and farmer each carry the same farm_record_id as NOT NULL. No foreign key is declared, so
     * SQLite neither checks that a matching record row exists nor deletes child rows with it.
     */
    public static final String FARM_RECORD_ID = "farm_record_id";
    public static final String FARM_CACHE_ID = "farm_cache_id";
    /**
     * costing is a FLOAT column of record, separate from the DOUBLE cost column of record_input.
     */
    public static final String COSTING = "costing";
    public static final String FARM_PLAN_ID = "farm_plan_id";
    public static final String FARM_STATUS = "farm_status";
    public static final String DESCRIPTION = "description";
    public static final String OPERATE_TIME = "operate_time";
    /**
     * The text operator names both this TEXT column of record and the operator table
     * (TABLE_OPERATOR). SQLite keeps table names and column names apart, so the two do not clash.
     */
    public static final String OPERATOR = "operator";
    public static final String FARMER_INFOS = "farmer_infos";
    public static final String WORK_TIME = "work_time";
    /**
     * air_temp and air_humi are TEXT in record but FLOAT in weatherinfo, sensorinfo and plantinfo.
     * The same constant therefore refers to a TEXT-affinity column in one table and a
     * REAL-affinity column in the others.
     */
    public static final String AIR_TEMP = "air_temp";
    public static final String AIR_HUMI = "air_humi";
    public static final String FINISH_USER_ID = "finish_user_id";
    public static final String REJECT_STATE = "reject_state";
    public static final String REJECT_DATETIME = "reject_datetime";
    public static final String REJECT_NAME = "reject_name";
    /**
     * register_day, finish_number and real_plant_day are INTEGER columns of record. finish_user_id
     * is INTEGER, while operator and reject_name are TEXT.
     */
    public static final String REGISTER_DAY = "register_day";
    public static final String FINISH_NUMBER = "finish_number";
    public static final String REAL_PLANT_DAY = "real_plant_day";

    //农事记录图片表
    public static final String TABLE_RECORD_IMAGE = "record_image";
    /**
     * record_image requires farm_record_id, image_id and state. Several image rows may share one
     * farm_record_id, since no UNIQUE constraint is declared.
     */
    public static final String IMAGE_ID = "image_id";
    /**
     * image_url is a column of seven tables: input, record_image, record_input, product, tunnel,
     * input_storage and baseinfo.
     */
    public static final String IMAGE_URL = "image_url";
    public static final String STATE = "state";
    public static final String IMAGE_CONTENT = "image_content";

    //农事记录责任人信息
    public static final String TABLE_RECORD_REVIEW = "record_review";
    /**
     * The text name is a column in record_review, plant_breed (also through FLORISTICS_NAME) and
     * operator. record_review requires only farm_record_id. It appears in neither list of
     * onUpgrade, so a version-18 upgrade keeps its rows and its layout.
     */
    public static final String NAME = "name";
    public static final String REMARK = "remark";

    /**
     * 创建资材信息表
     */
    private static final String CREATE_TABLE_INPUT = "CREATE TABLE "
            + TABLE_INPUT_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "input_type INTEGER,"
            + "input_id INTEGER NOT NULL,"
            + "input_name TEXT,"
            + "input_spec TEXT,"
            + "save_type TEXT,"
            + "quality_guarantee_period TEXT,"
            + "image_url TEXT"
            + " )";

    /**
     * 创建种植对象记录表
     */
    private static final String CREATE_TABLE_PLANT = "CREATE TABLE "
            + TABLE_PLANT_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "base_id INTEGER NOT NULL,"
            + "real_plant_id INTEGER NOT NULL,"
            + "tunnel_id INTEGER NOT NULL,"
            + "tunnel_name TEXT,"
            + "plant_name TEXT,"
            + "plant_begin_time LONG,"
            + "keeper_id INTEGER,"
            + "plant_standard INTEGER)";

    /**
     * 创建种植类型记录表
     */
    private static final String CREATE_TABLE_TYPE = "CREATE TABLE "
            + TABLE_TYPE_NAME
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "type_id INTEGER NOT NULL,"
            + "type_name TEXT,"
            + "often_exist INTEGER,"
            + "imgUrl TEXT,"
            + "videoId INTEGER,"
            + "fileFold TEXT,"
            + "thumbnailImageUrl TEXT,"
            + "videoDuration TEXT"
            + ")";

    /**
     * 创建农事记录表
     */
    private static final String CREATE_TABLE_RECORD = "CREATE TABLE "
            + TABLE_RECORD
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "base_id INTEGER,"
            + "farm_record_id INTEGER NOT NULL,"
            + "tunnel_id INTEGER NOT NULL,"
            + "real_plant_id INTEGER NOT NULL,"
            + "farm_plan_id INTEGER,"
            + "tunnel_name TEXT,"
            + "plant_name TEXT,"
            + "farm_status INTEGER,"
            + "description TEXT,"
            + "operate_time LONG,"
            + "operator TEXT,"
            + "farmer_infos TEXT,"
            + "work_time FLOAT,"
            + "type_id INTEGER NOT NULL,"
            + "type_name TEXT,"
            + "air_temp TEXT,"
            + "air_humi TEXT,"
            + "costing FLOAT,"
            + "finish_user_id INTEGER,"
            + "reject_state INTEGER,"
            + "reject_datetime LONG,"
            + "reject_name TEXT,"
            + "register_day INTEGER,"
            + "finish_number INTEGER,"
            + "real_plant_day INTEGER"
            + ")";

    /**
     * 创建农事记录图片表
     */
    private static final String CREATE_TABLE_RECORD_IMAGE = "CREATE TABLE "
            + TABLE_RECORD_IMAGE
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "farm_record_id INTEGER NOT NULL,"
            + "image_id INTEGER NOT NULL,"
            + "image_url TEXT,"
            + "image_content TEXT,"
            + "state INTEGER NOT NULL"
            + ")";

    /**
     * 创建农事记录投入的资材信息表
     */
    private static final String CREATE_TABLE_RECORD_INPUT = "CREATE TABLE "
            + TABLE_RECORD_INPUT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "farm_record_id INTEGER NOT NULL,"
            + "input_record_id INTEGER NOT NULL,"
            + "input_id INTEGER NOT NULL,"
            + "input_name TEXT NOT NULL,"
            + "input_unit_name TEXT,"
            + "input_type INTEGER,"
            + "image_url TEXT,"
            + "cost DOUBLE,"
            + "amount FLOAT"
            + ")";


    /**
     * 创建农事记录责任人信息表
     */
    private static final String CREATE_TABLE_RECORD_REVIEW = "CREATE TABLE "
            + TABLE_RECORD_REVIEW
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "farm_record_id INTEGER NOT NULL,"
            + "name TEXT,"
            + "remark TEXT"
            + ")";

    // 本地农事记录产品表
    public static final String TABLE_PRODUCT = "product";
    /**
     * The product table requires real_plant_id and level_id. product and tunnel are left out of
     * onUpgrade's drop and create lists, so an upgrade keeps their rows and old layout.
     */
    public static final String LEVEL_ID = "level_id";
    public static final String LEVEL_NAME = "level_name";
    public static final String WEIGHT = "weight";
    /**
     * recive_time is TEXT in product and tunnel, while most other time columns here (help_time,
     * reply_time, operate_time) are LONG.
     */
    public static final String RECIVE_TIME = "recive_time";
    /**
     * 创建农事记录产品记录表
     */
    private static final String CREATE_TABLE_PRODUCT = "CREATE TABLE "
            + TABLE_PRODUCT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "real_plant_id INTEGER NOT NULL,"
            + "plant_name TEXT,"
            + "level_id INTEGER NOT NULL,"
            + "level_name TEXT,"
            + "weight FLOAT,"
            + "recive_time TEXT,"
            + "image_url TEXT"
            + ")";

    // 本地农事记录产品记录地块表
    public static final String TABLE_TUNNEL = "tunnel";
    /**
     * 创建农事记录产品记录地块表
     */
    private static final String CREATE_TABLE_TUNNEL = "CREATE TABLE "
            + TABLE_TUNNEL
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "real_plant_id INTEGER NOT NULL,"
            + "tunnel_id INTEGER NOT NULL,"
            + "tunnel_name TEXT,"
            + "recive_time TEXT,"
            + "plant_name TEXT,"
            + "level_name TEXT,"
            + "weight FLOAT,"
            + "image_url TEXT"
            + ")";

    /**
     * The help table requires help_id and description. description is the same text as DESCRIPTION
     * from the record group and is also a required column of my_help and reply.
     */
    public static final String TABLE_HELP = "help";
    public static final String HELP_ID = "help_id";
    public static final String REPLY_NUM = "reply_num";
    public static final String HELP_TIME = "help_time";
    /**
     * user_id, nickname, icon and image_urls appear with the same types in help, my_help and
     * reply.
     */
    public static final String USER_ID = "user_id";
    public static final String NICKNAME = "nickname";
    public static final String ICON = "icon";
    public static final String IMAGE_URLS = "image_urls";
    /**
     * 创建农事求助表
     */
    private static final String CREATE_TABLE_HELP = "CREATE TABLE "
            + TABLE_HELP
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "help_id INTEGER NOT NULL,"
            + "description TEXT NOT NULL,"
            + "reply_num INTEGER,"
            + "help_time LONG,"
            + "user_id INTEGER,"
            + "nickname TEXT,"
            + "icon TEXT,"
            + "image_urls TEXT"
            + ")";
    /**
     * The my_help CREATE string repeats help's column list word for word. A change to one string
     * does not carry over to the other.
     */
    public static final String TABLE_MY_HELP = "my_help";
    private static final String CREATE_TABLE_MY_HELP = "CREATE TABLE "
            + TABLE_MY_HELP
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "help_id INTEGER NOT NULL,"
            + "description TEXT NOT NULL,"
            + "reply_num INTEGER,"
            + "help_time LONG,"
            + "user_id INTEGER,"
            + "nickname TEXT,"
            + "icon TEXT,"
            + "image_urls TEXT"
            + ")";

    /**
     * The reply table requires reply_id and description. accept is declared TEXT, praise_num
     * INTEGER and reply_time LONG.
     */
    public static final String TABLE_REPLY = "reply";
    public static final String REPLY_ID = "reply_id";
    public static final String ACCEPT = "accept";
    public static final String PRAISE_NUM = "praise_num";
    public static final String REPLY_TIME = "reply_time";
    /**
     * 创建农事回复表
     */
    private static final String CREATE_TABLE_RELPY = "CREATE TABLE "
            + TABLE_REPLY
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "reply_id INTEGER NOT NULL,"
            + "description TEXT NOT NULL,"
            + "accept TEXT,"
            + "praise_num INTEGER,"
            + "reply_time LONG,"
            + "user_id INTEGER,"
            + "nickname TEXT,"
            + "icon TEXT,"
            + "image_urls TEXT"
            + ")";

    /**
     * farmer_info_id is a column only of the operator table.
     */
    public static final String FARMER_INFO_ID = "farmer_info_id";

    /**
     * The farmer table requires farm_record_id and farmer_id. Nothing stops several rows with the
     * same pair, since no UNIQUE constraint is declared.
     */
    public static final String TABLE_FARMER = "farmer";
    public static final String FARMER_ID = "farmer_id";
    public static final String FARMER_NAME = "farmer_name";
    /**
     * 创建农事记录农户表
     */
    private static final String CREATE_TABLE_FARMER = "CREATE TABLE "
            + TABLE_FARMER
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "farm_record_id INTEGER NOT NULL,"
            + "farmer_id INTEGER NOT NULL,"
            + "farmer_name TEXT"
            + ")";

    /**
     * 实时数据表
     */
    public static final String TABLE_VIDEOINFO = "videoinfo";
    /**
     * Column names for videoinfo, weatherinfo, sensorinfo and plantinfo run from here on. Those
     * four tables are built from the instance strings T_VIDEOINFO, T_WEATHERINFO, T_SENSORINFO and
     * T_PLANTINFO at the end of the class.
     */
    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_SN = "video_sn";
    public static final String VIDEO_NAME = "video_name";
    public static final String VIDEO_LEVEL = "video_level";
    /**
     * In videoinfo, username, password, ip, channel and port are all TEXT columns, so port is
     * stored as text rather than as a number.
     */
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String IP = "ip";
    public static final String CHANNEL = "channel";
    public static final String PORT = "port";
    /**
     * device_type is a column of weatherinfo and sensorinfo; device_level is a column only of
     * weatherinfo.
     */
    public static final String DEVICE_TYPE = "device_type";
    public static final String DEVICE_LEVEL = "device_level";
    /**
     * soil_temp and soil_humi are FLOAT columns in weatherinfo, sensorinfo and plantinfo.
     */
    public static final String SOIL_TEMP = "soil_temp";
    public static final String SOIL_HUMI = "soil_humi";
    /**
     * cycle_image through humiture_chart are TEXT columns of plantinfo only. latitude and
     * longitude are DOUBLE there and get REAL affinity.
     */
    public static final String CYCLE_IMAGE = "cycle_image";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String HEALTH_CHART = "health_chart";
    public static final String PLANT_CHART = "plant_chart";
    public static final String HUMITURE_CHART = "humiture_chart";
    public static final String GATHER_TIME = "gather_time";
    /**
     * The six alert columns are declared BOOLEAN in plantinfo. SQLite has no boolean storage
     * class: BOOLEAN gets NUMERIC affinity, so flags are stored as integers such as 0 and 1.
     * videoEnable and exist_device follow the same rule.
     */
    public static final String AIR_TEMP_ALERT = "air_temp_alert";
    public static final String AIR_HUMI_ALERT = "air_humi_alert";
    public static final String SOIL_TEMP_ALERT = "soil_temp_alert";
    public static final String SOIL_HUMI_ALERT = "soil_humi_alert";
    public static final String ILLUMINATION_ALERT = "illumination_alert";
    public static final String CO2_ALERT = "co2_alert";
    public static final String VIDEOENABLE = "videoEnable";
    /**
     * wind_velocity, wind_direction, atmos, radiate and rainfall exist only in weatherinfo.
     * dew_point exists in sensorinfo and plantinfo.
     */
    public static final String WIND_VELOCITY = "wind_velocity";
    public static final String WIND_DIRECTION = "wind_direction";
    public static final String ATMOS = "atmos";
    public static final String RADIATE = "radiate";
    public static final String RAINFALL = "rainfall";
    public static final String DEW_POINT = "dew_point";
    /**
     * These three table names sit among the column constants. Their CREATE strings are the
     * instance fields T_WEATHERINFO, T_SENSORINFO and T_PLANTINFO below.
     */
    public static final String TABLE_WEATHERINFO = "weatherinfo";
    public static final String TABLE_SENSORINFO = "sensorinfo";
    /**
     * co2 and illumination are FLOAT columns in weatherinfo, sensorinfo and plantinfo.
     */
    public static final String CO2 = "co2";
    public static final String ILLUMINATION = "illumination";
    /**
     * temp_input_id and is_use are INTEGER columns of input_storage.
     */
    public static final String TEMP_INPUT_ID = "temp_input_id";
    public static final String IS_USE = "is_use";
    public static final String TABLE_PLANTINFO = "plantinfo";
    /**
     * In history_search the column is literally named type, the same text as TABLE_TYPE_NAME. It
     * is INTEGER NOT NULL, and content_search is TEXT NOT NULL, so both are needed on every
     * insert.
     */
    public static final String TABLE_HISTORY_SEARCH = "history_search";
    public static final String SEARCH_TYPE = "type";
    public static final String SEARCH_CONTENT = "content_search";
    /**
     * 创建历史记录表
     */
    private static final String CREATE_TABLE_HISTORY_SEARCH = "CREATE TABLE "
            + TABLE_HISTORY_SEARCH
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "type INTEGER NOT NULL,"
            + "content_search TEXT NOT NULL"
            + ")";

    /**
     * 品种表
     */
    public static final String TABLE_PLANT_BREED = "plant_breed";
    /**
     * floristics_id and name are both nullable. FLORISTICS_NAME has the same value as NAME, so
     * either constant reaches the same column.
     */
    public static final String FLORISTICS_ID = "floristics_id";
    public static final String FLORISTICS_NAME = "name";

    private static final String CREATE_TABLE_PLANT_BREED = "CREATE TABLE "
            + TABLE_PLANT_BREED
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "floristics_id INTEGER,"
            + "name TEXT"
            + " )";

    /**
     * 单位表
     */
    public static final String TABLE_UNIT = "unit";
    /**
     * In the unit table no column besides _id is NOT NULL or UNIQUE, so rows repeating a unit_id
     * are stored side by side.
     */
    public static final String UNIT_ID = "unit_id";
    public static final String UNIT_NAME = "unit_name";
    public static final String GOODS_UNIT_TYPE = "goods_unit_type";
    private static final String CREATE_TABLE_UNIT = "CREATE TABLE "
            + TABLE_UNIT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "unit_id INTEGER,"
            + "unit_name TEXT,"
            + "goods_unit_type INTEGER"
            + ")";

    /**
     * 存储类型
     */
    public static final String TABLE_SAVE_TYPE = "save_type";
    /**
     * Table names come from constants, so the save_type table and the save_type column of input
     * share one text while being separate objects.
     */
    public static final String STORAGE_ID = "storage_id";
    public static final String STORAGE_NAME = "storage_name";
    private static final String CREATE_TABLE_SAVE_TYPE = "CREATE TABLE "
            + TABLE_SAVE_TYPE
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "storage_id INTEGER,"
            + "storage_name TEXT"
            + " )";

    /**
     * 操作员
     */
    public static final String TABLE_OPERATOR = "operator";
    /**
     * base_name is a column of baseinfo, not of operator. The operator table holds base_id,
     * farmer_info_id and name, and none of them is required.
     */
    public static final String BASE_NAME = "base_name";
    private static final String CREATE_TABLE_OPERATOR = "CREATE TABLE "
            + TABLE_OPERATOR
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "base_id INTEGER,"
            + "farmer_info_id INTEGER,"
            + "name TEXT"
            + " )";


    /**
     * 本地资材表
     */
    public static final String TABLE_INPUT_STORAGE = "input_storage";
    /**
     * In input_storage no column besides _id is NOT NULL, so any field may be null. goods_info_id
     * also appears in input_storage_room and input_goods_batch without a declared foreign key.
     */
    public static final String GOODS_INFO_ID = "goods_info_id";
    public static final String GOODS_INFO_NAME = "goods_info_name";
    public static final String INPUTS_INFO_ID = "inputs_info_id";
    public static final String UNIT_INFO_ID = "unit_info_id";
    public static final String UNIT_INFO_NAME = "unit_info_name";
    /**
     * net_content, pack_spec and expire_date are TEXT, so expire_date compares as text rather than
     * as a LONG timestamp like the record times.
     */
    public static final String NET_CONTENT = "net_content";
    public static final String PACK_SPEC = "pack_spec";
    public static final String GOODS_STORAGE_TYPE_ID = "goods_storage_type_id";
    public static final String EXPIRE_DATE = "expire_date";

    /**
     * inputs_type_id is a column of input_storage. agricultural_exist_picture_num and
     * enterprise_info_id are not; they are INTEGER columns of area_plant_tunnel.
     */
    public static final String INPUTS_TYPE_ID = "inputs_type_id";
    public static final String AGRICULTURAL_EXIST_PICTURE_NUM = "agricultural_exist_picture_num";
    public static final String ENTERPRISE_INFO_ID = "enterprise_info_id";
    /**
     * manufacturer through applicable_crop are all TEXT columns of input_storage.
     * APPLIACABLE_STANDARD holds the value applicable_standard.
     */
    public static final String MANUFACTURER = "manufacturer";
    public static final String APPLIACABLE_STANDARD = "applicable_standard";
    public static final String INPUT_REMARK = "input_remark";
    public static final String EFFECTIVE_CONSTITUENT = "effective_constituent";
    public static final String SAFE_INTERVAL = "safe_interval";
    public static final String APPLICABLE_METHOD = "applicable_method";
    public static final String DEFEND_OBJECT = "defend_object";
    public static final String REGIST_ID = "regist_id";
    public static final String NUTRIENT_CONTENT = "nutrient_content";
    public static final String APPLICATION_PROCESS = "application_process";
    public static final String APPLICABLE_CROP = "applicable_crop";

    /**
     * 创建本地资材表
     */
    private static final String CREATE_TABLE_INPUT_STORAGE = "CREATE TABLE "
            + TABLE_INPUT_STORAGE
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "goods_info_id INTEGER,"
            + "goods_info_name TEXT,"
            + "input_type INTEGER,"
            + "inputs_info_id INTEGER,"
            + "inputs_type_id INTEGER,"
            + "unit_info_id INTEGER,"
            + "unit_info_name TEXT,"
            + "net_content TEXT,"
            + "pack_spec TEXT,"
            + "goods_storage_type_id INTEGER,"
            + "expire_date TEXT,"
            + "temp_input_id INTEGER,"
            + "is_use INTEGER,"
            + "manufacturer TEXT,"
            + "applicable_standard TEXT,"
            + "input_remark TEXT,"
            + "effective_constituent TEXT,"
            + "safe_interval TEXT,"
            + "applicable_method TEXT,"
            + "defend_object TEXT,"
            + "regist_id TEXT,"
            + "nutrient_content TEXT,"
            + "application_process TEXT,"
            + "applicable_crop TEXT,"
            + "image_url TEXT"
            + ")";

    /**
     * 仓库
     */
    public static final String TABLE_INPUT_STORAGE_ROOM = "input_storage_room";
    /**
     * room_base_id is TEXT here, while base_id is INTEGER in the other tables. storage_room_id
     * also appears in input_goods_batch.
     */
    public static final String ROOM_BASE_ID = "room_base_id";
    public static final String ROOM_NAME = "room_name";
    public static final String STORAGE_ROOM_ID = "storage_room_id";

    /**
     * 创建仓库表
     */
    private static final String CREATE_TABLE_INPUT_STORAGE_ROOM = "CREATE TABLE "
            + TABLE_INPUT_STORAGE_ROOM
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "room_base_id TEXT,"
            + "room_name TEXT,"
            + "storage_room_id INTEGER,"
            + "goods_info_id INTEGER"
            + ")";


    /**
     * 批次号
     */
    public static final String TABLE_INPUT_GOODS_BATCH = "input_goods_batch";
    /**
     * goods_count, total_count and goods_num are TEXT, while goods_price is DOUBLE. Sorting on a
     * TEXT column compares characters, so ORDER BY goods_count places 10 before 9.
     */
    public static final String BATCH_CODE = "batch_code";
    public static final String GOODS_BATCH_ID = "goods_batch_id";
    public static final String GOODS_COUNT = "goods_count";
    public static final String TOTAL_COUNT = "total_count";
    public static final String GOODS_NUM = "goods_num";
    public static final String GOODS_PRICE = "goods_price";

    /**
     * 创建批次号表
     */
    private static final String CREATE_TABLE_INPUT_GOODS_BATCH = "CREATE TABLE "
            + TABLE_INPUT_GOODS_BATCH
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "batch_code TEXT,"
            + "goods_batch_id INTEGER,"
            + "goods_count TEXT,"
            + "total_count TEXT,"
            + "goods_info_id INTEGER,"
            + "goods_num TEXT,"
            + "goods_price DOUBLE,"
            + "storage_room_id INTEGER"
            + ")";


    /**
     * 分区表
     */
    public static final String TABLE_AREA_PARTITION_INFO = "area_partition_info";
    /**
     * area_partition_info requires partition_id, partition_name and index_num. index_num is also a
     * nullable column of area_plant_tunnel.
     */
    public static final String PARTITION_ID = "partition_id";
    public static final String PARTITION_NAME = "partition_name";
    public static final String INDEX_NUM = "index_num";

    /**
     * 创建分区表
     */
    private static final String CREATE_TABLE_AREA_PARTITION_INFO = "CREATE TABLE "
            + TABLE_AREA_PARTITION_INFO
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "partition_id INTEGER NOT NULL,"
            + "partition_name TEXT NOT NULL,"
            + "index_num INTEGER NOT NULL"
            + ")";

    /**
     * 地区表（地块）
     */
    public static final String TABLE_AREA_PLANT_TUNNEL = "area_plant_tunnel";
    /**
     * In area_plant_tunnel only partition_id is required. tunnel_info_id is nullable here but NOT
     * NULL in area_real_plant.
     */
    public static final String TUNNEL_INFO_ID = "tunnel_info_id";
    public static final String DEVICE_SN = "device_sn";
    public static final String EXIST_DEVICE = "exist_device";
    public static final String PLANT_ENV_TYPE_ID = "plant_env_type_id";
    public static final String PLANT_ENV_TYPE_NAME = "plant_env_type_name";
    public static final String UNFINISHED_PLAN_NUM = "unfinished_plan_num";
    /**
     * area is stored as TEXT. device_id and device_name here match the same column names in
     * weatherinfo and sensorinfo.
     */
    public static final String AREA = "area";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_NAME = "device_name";

    /**
     * 创建地区表（地块）
     */
    private static final String CREATE_TABLE_AREA_PLANT_TUNNEL = " CREATE TABLE "
            + TABLE_AREA_PLANT_TUNNEL
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "partition_id INTEGER NOT NULL,"
            + "tunnel_info_id INTEGER,"
            + "tunnel_name TEXT,"
            + "base_id INTEGER,"
            + "device_sn TEXT,"
            + "exist_device BOOLEAN,"
            + "plant_env_type_id INTEGER,"
            + "plant_env_type_name TEXT,"
            + "unfinished_plan_num INTEGER,"
            + "index_num INTEGER,"
            + "area TEXT,"
            + "enterprise_info_id INTEGER,"
            + "device_id INTEGER,"
            + "agricultural_exist_picture_num INTEGER,"
            + "device_name TEXT"
            + ")";

    /**
     * 农作物表
     */
    public static final String TABLE_AREA_REAL_PALNT = "area_real_plant";
    /**
     * area_real_plant requires tunnel_info_id. plant_begin_time and plant_end_time are LONG, and
     * plant_id and plant_image match the same columns in plantinfo.
     */
    public static final String PLANT_ID = "plant_id";
    public static final String PLANT_IMAGE = "plant_image";
    public static final String BREED_NAME = "breed_name";
    public static final String PLANT_END_TIME = "plant_end_time";

    /**
     * 创建农作物表
     */
    private static final String CREATE_TABLE_AREA_REAL_PLANT = " CREATE TABLE "
            + TABLE_AREA_REAL_PALNT
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "tunnel_info_id INTEGER NOT NULL,"
            + "plant_id INTEGER,"
            + "plant_name TEXT,"
            + "plant_image TEXT,"
            + "real_plant_id INTEGER,"
            + "breed_name TEXT,"
            + "plant_begin_time LONG,"
            + "plant_end_time LONG"
            + ")";

    /**
     * 基地信息表
     */
    public static final String TABLE_BASEINFO = "baseinfo";
    /**
     * baseinfo stores company_id, base_id, base_name, image_url, mu_number, color, and one
     * corX/corY pair as DOUBLE.
     */
    public static final String COMPANY_ID = "company_id";
    public static final String COMPANY_NAME = "company_name";
    public static final String COLOR = "color";

    /**
     * 创建基地信息表
     */
    private static final String CREATE_TABLE_BASEINFO = "CREATE TABLE "
            + TABLE_BASEINFO
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "company_id INTEGER,"
            + "base_id INTEGER,"
            + "base_name TEXT,"
            + "image_url TEXT,"
            + "mu_number DOUBLE,"
            + "corX DOUBLE,"
            + "corY DOUBLE,"
            + "color TEXT"
            + ")";

    /**
     * 基地的坐标信息表
     */
    public static final String TABLE_COORDINATE = "coordinate";
    /**
     * corX and corY are DOUBLE (REAL affinity) in baseinfo but TEXT in coordinate. Each coordinate
     * row holds one pair with a base_id, and nothing limits how many rows share a base_id.
     */
    public static final String COR_X = "corX";
    public static final String COR_Y = "corY";
    public static final String MU_NUMBER = "mu_number";
    public static final String X = "x";
    public static final String Y = "y";

    /**
     * 创建基地坐标信息表
     */
    private static final String CREATE_TABLE_COORDINATE = " CREATE TABLE "
            + TABLE_COORDINATE
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "corX TEXT,"
            + "corY TEXT,"
            + "base_id INTEGER"
            + ")";

    /**
     * Runs only when the file is new. SQLiteOpenHelper wraps this call in a transaction, so if any
     * CREATE throws, all tables made so far roll back and no version is recorded. No table
     * references another, so the order of these statements does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_INPUT);
        db.execSQL(CREATE_TABLE_PLANT);
        db.execSQL(CREATE_TABLE_TYPE);
        db.execSQL(CREATE_TABLE_RECORD);
        db.execSQL(CREATE_TABLE_RECORD_IMAGE);
        db.execSQL(CREATE_TABLE_RECORD_REVIEW);
        db.execSQL(CREATE_TABLE_RECORD_INPUT);
        db.execSQL(CREATE_TABLE_PRODUCT);
        db.execSQL(CREATE_TABLE_TUNNEL);
        db.execSQL(CREATE_TABLE_HELP);
        db.execSQL(CREATE_TABLE_MY_HELP);
        db.execSQL(CREATE_TABLE_RELPY);
        db.execSQL(CREATE_TABLE_FARMER);
        // The T_ strings are instance fields rather than static constants. Field initialisers run
        // in the constructor, before any database call can reach this method, so they are set by
        // now.
        db.execSQL(T_VIDEOINFO);
        db.execSQL(T_WEATHERINFO);
        db.execSQL(T_SENSORINFO);
        db.execSQL(T_PLANTINFO);
        db.execSQL(CREATE_TABLE_PLANT_BREED);
        db.execSQL(CREATE_TABLE_UNIT);
        db.execSQL(CREATE_TABLE_SAVE_TYPE);
        db.execSQL(CREATE_TABLE_OPERATOR);
        db.execSQL(CREATE_TABLE_INPUT_STORAGE);
        db.execSQL(CREATE_TABLE_INPUT_STORAGE_ROOM);
        db.execSQL(CREATE_TABLE_INPUT_GOODS_BATCH);
        db.execSQL(CREATE_TABLE_HISTORY_SEARCH);
        db.execSQL(CREATE_TABLE_AREA_PARTITION_INFO);
        db.execSQL(CREATE_TABLE_AREA_PLANT_TUNNEL);
        db.execSQL(CREATE_TABLE_AREA_REAL_PLANT);
        db.execSQL(CREATE_TABLE_BASEINFO);
        db.execSQL(CREATE_TABLE_COORDINATE);
    }

    /**
     * With newVersion 18, drops 27 tables and creates the same 27 again, discarding their rows.
     * record_review, product and tunnel are in neither list, so they keep their data. For any
     * other newVersion nothing runs, for example onUpgrade(db, 17, 19).
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only newVersion is checked, so every oldVersion from 1 to 17 gets the same full rebuild
        // rather than stepwise changes.
        if (newVersion == 18) {
            // IF EXISTS lets each drop succeed even when an older file never had that table. The
            // drops must come first, because the CREATE strings lack IF NOT EXISTS and fail on a
            // table that is still there.
            db.execSQL(D_TABLE_FARMER);
            db.execSQL(D_TABLE_HELP);
            db.execSQL(D_TABLE_MY_HELP);
            db.execSQL(D_TABLE_RELPY);
            db.execSQL(D_TABLE_RECORD);
            db.execSQL(D_TABLE_RECORD_IMAGE);
            db.execSQL(D_TABLE_VIDEOINFO);
            db.execSQL(D_TABLE_WEATHERINFO);
            db.execSQL(D_TABLE_SENSORINFO);
            db.execSQL(D_TABLE_INPUT_NAME);
            db.execSQL(D_TABLE_PLANT);
            db.execSQL(D_TABLE_PLANTINFO);
            db.execSQL(D_TABLE_PLANT_BREED);
            db.execSQL(D_TABLE_UNIT);
            db.execSQL(D_TABLE_HISTORY_SEARCH);
            db.execSQL(D_TABLE_SAVE_TYPE);
            db.execSQL(D_TABLE_OPERATOR);
            db.execSQL(D_TABLE_INPUT_STORAGE);
            db.execSQL(D_TABLE_INPUT_STORAGE_ROOM);
            db.execSQL(D_TABLE_INPUT_GOODS_BATCH);
            db.execSQL(D_TABLE_AREA_PARTITION_INFO);
            db.execSQL(D_TABLE_AREA_PLANT_TUNNEL);
            db.execSQL(D_TABLE_AREA_REAL_PLANT);
            db.execSQL(D_TABLE_RECORD_INPUT);
            db.execSQL(D_TABLE_BASEINFO);
            db.execSQL(D_TABLE_COORDINATE);
            db.execSQL(D_TABLE_TYPE);


            // Recreates exactly the tables dropped above. A table dropped there but not recreated
            // here would be missing afterwards. A table recreated here but not dropped would make
            // its CREATE fail and roll back the whole upgrade.
            db.execSQL(CREATE_TABLE_FARMER);
            db.execSQL(CREATE_TABLE_HELP);
            db.execSQL(CREATE_TABLE_MY_HELP);
            db.execSQL(CREATE_TABLE_RELPY);
            db.execSQL(CREATE_TABLE_RECORD);
            db.execSQL(CREATE_TABLE_RECORD_IMAGE);

            db.execSQL(T_VIDEOINFO);
            db.execSQL(T_WEATHERINFO);
            db.execSQL(T_SENSORINFO);

            db.execSQL(T_PLANTINFO);
            db.execSQL(CREATE_TABLE_PLANT_BREED);
            db.execSQL(CREATE_TABLE_UNIT);
            db.execSQL(CREATE_TABLE_INPUT);
            db.execSQL(CREATE_TABLE_SAVE_TYPE);
            db.execSQL(CREATE_TABLE_OPERATOR);
            db.execSQL(CREATE_TABLE_INPUT_STORAGE);
            db.execSQL(CREATE_TABLE_INPUT_STORAGE_ROOM);
            db.execSQL(CREATE_TABLE_INPUT_GOODS_BATCH);
            db.execSQL(CREATE_TABLE_PLANT);
            db.execSQL(CREATE_TABLE_HISTORY_SEARCH);
            db.execSQL(CREATE_TABLE_AREA_PARTITION_INFO);
            db.execSQL(CREATE_TABLE_AREA_PLANT_TUNNEL);
            db.execSQL(CREATE_TABLE_AREA_REAL_PLANT);
            db.execSQL(CREATE_TABLE_RECORD_INPUT);
            db.execSQL(CREATE_TABLE_TYPE);
            db.execSQL(CREATE_TABLE_BASEINFO);
            db.execSQL(CREATE_TABLE_COORDINATE);
        }
    }

    /**
     * The drop statements are instance fields, set during construction like the T_ strings. Each
     * takes its table name from a TABLE_ constant. If such a constant is renamed, an upgrade drops
     * only a table under the new name, and a table under the old name stays in the file.
     */
    private String D_TABLE_FARMER = " DROP TABLE IF EXISTS " + TABLE_FARMER;
    private String D_TABLE_RECORD_INPUT = " DROP TABLE IF EXISTS " + TABLE_RECORD_INPUT;
    private String D_TABLE_HELP = " DROP TABLE IF EXISTS " + TABLE_HELP;
    private String D_TABLE_MY_HELP = " DROP TABLE IF EXISTS " + TABLE_MY_HELP;
    private String D_TABLE_RELPY = " DROP TABLE IF EXISTS " + TABLE_REPLY;
    private String D_TABLE_RECORD = " DROP TABLE IF EXISTS " + TABLE_RECORD;
    private String D_TABLE_VIDEOINFO = " DROP TABLE IF EXISTS " + TABLE_VIDEOINFO;
    private String D_TABLE_WEATHERINFO = " DROP TABLE IF EXISTS " + TABLE_WEATHERINFO;
    private String D_TABLE_SENSORINFO = " DROP TABLE IF EXISTS " + TABLE_SENSORINFO;
    private String D_TABLE_PLANTINFO = " DROP TABLE IF EXISTS " + TABLE_PLANTINFO;
    /**
     * No videoinfo column besides _id is NOT NULL, so base_id, partition_id, tunnel_id and
     * video_id may each be missing.
     */
    private String T_VIDEOINFO = "CREATE TABLE "
            + TABLE_VIDEOINFO
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "base_id INTEGER,"
            + "partition_id INTEGER,"
            + "partition_name TEXT DEFAULT \"\","
            + "tunnel_id INTEGER,"
            + "video_id INTEGER,"
            + "video_sn TEXT DEFAULT \"\","
            + "video_name TEXT DEFAULT \"\","
            + "username TEXT DEFAULT \"\","
            + "password TEXT DEFAULT \"\","
            + "ip TEXT DEFAULT \"\","
            + "channel TEXT DEFAULT \"\","
            + "port TEXT DEFAULT \"\","
            + "video_level INTEGER"
            + ")";

    /**
     * weatherinfo holds eleven FLOAT readings from air_temp through rainfall, each with REAL
     * affinity, plus device identity and the INTEGER device_type and device_level.
     */
    private String T_WEATHERINFO = "CREATE TABLE "
            + TABLE_WEATHERINFO
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "base_id INTEGER,"
            + "partition_id INTEGER,"
            + "partition_name TEXT DEFAULT \"\","
            + "device_id INTEGER,"
            + "device_sn TEXT DEFAULT \"\","
            + "device_name TEXT DEFAULT \"\","
            + "air_temp FLOAT,"
            + "air_humi FLOAT,"
            + "soil_temp FLOAT,"
            + "soil_humi FLOAT,"
            + "illumination FLOAT,"
            + "co2 FLOAT,"
            + "wind_velocity FLOAT,"
            + "wind_direction FLOAT,"
            + "atmos FLOAT,"
            + "radiate FLOAT,"
            + "rainfall FLOAT,"
            + "device_type INTEGER,"
            + "device_level INTEGER"
            + ")";

    /**
     * sensorinfo shares weatherinfo's device columns and adds tunnel_id, video_id and dew_point.
     * It has no wind, atmos, radiate, rainfall or device_level columns.
     */
    private String T_SENSORINFO = "CREATE TABLE "
            + TABLE_SENSORINFO
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "base_id INTEGER,"
            + "partition_id INTEGER,"
            + "partition_name TEXT DEFAULT \"\","
            + "device_id INTEGER,"
            + "device_sn TEXT DEFAULT \"\","
            + "device_name TEXT DEFAULT \"\","
            + "tunnel_id INTEGER,"
            + "video_id INTEGER,"
            + "air_temp FLOAT,"
            + "air_humi FLOAT,"
            + "soil_temp FLOAT,"
            + "soil_humi FLOAT,"
            + "illumination FLOAT,"
            + "co2 FLOAT,"
            + "dew_point FLOAT,"
            + "device_type INTEGER"
            + ")";

    /**
     * plantinfo is the widest of the four. It joins location and chart TEXT columns, FLOAT
     * readings, a BOOLEAN alert for each of six readings, gather_time as LONG, and plant_standard
     * as INTEGER.
     */
    private String T_PLANTINFO = "CREATE TABLE "
            + TABLE_PLANTINFO
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "base_id INTEGER,"
            + "partition_id INTEGER,"
            + "partition_name TEXT DEFAULT \"\","
            + "tunnel_id INTEGER,"
            + "tunnel_name TEXT DEFAULT \"\","
            + "plant_id INTEGER,"
            + "plant_name TEXT DEFAULT \"\","
            + "plant_image TEXT DEFAULT \"\","
            + "cycle_image TEXT DEFAULT \"\","
            + "latitude DOUBLE,"
            + "longitude DOUBLE,"
            + "health_chart TEXT DEFAULT \"\","
            + "plant_chart TEXT DEFAULT \"\","
            + "humiture_chart TEXT DEFAULT \"\","
            + "air_temp FLOAT,"
            + "air_humi FLOAT,"
            + "soil_temp FLOAT,"
            + "soil_humi FLOAT,"
            + "co2 FLOAT,"
            + "gather_time LONG,"
            + "illumination FLOAT,"
            + "air_temp_alert BOOLEAN,"
            + "air_humi_alert BOOLEAN,"
            + "soil_temp_alert BOOLEAN,"
            + "soil_humi_alert BOOLEAN,"
            + "illumination_alert BOOLEAN,"
            + "co2_alert BOOLEAN,"
            + "dew_point FLOAT,"
            + "videoEnable BOOLEAN,"
            + "video_id INTEGER,"
            + "plant_standard INTEGER"
            + ")";

    /**
     * Like the drops above, these run only inside onUpgrade, and only when newVersion is 18.
     */
    private String D_TABLE_HISTORY_SEARCH = " DROP TABLE IF EXISTS " + TABLE_HISTORY_SEARCH;
    private String D_TABLE_SAVE_TYPE = " DROP TABLE IF EXISTS " + TABLE_SAVE_TYPE;
    private String D_TABLE_OPERATOR = " DROP TABLE IF EXISTS " + TABLE_OPERATOR;
    private String D_TABLE_INPUT_STORAGE = " DROP TABLE IF EXISTS " + TABLE_INPUT_STORAGE;
    private String D_TABLE_INPUT_STORAGE_ROOM = " DROP TABLE IF EXISTS " + TABLE_INPUT_STORAGE_ROOM;
    private String D_TABLE_INPUT_GOODS_BATCH = " DROP TABLE IF EXISTS " + TABLE_INPUT_GOODS_BATCH;
    private String D_TABLE_RECORD_IMAGE = " DROP TABLE IF EXISTS " + TABLE_RECORD_IMAGE;
    private String D_TABLE_INPUT_NAME = " DROP TABLE IF EXISTS " + TABLE_INPUT_NAME;
    private String D_TABLE_PLANT = " DROP TABLE IF EXISTS " + TABLE_PLANT_NAME;
    private String D_TABLE_PLANT_BREED = " DROP TABLE IF EXISTS " + TABLE_PLANT_BREED;
    private String D_TABLE_UNIT = " DROP TABLE IF EXISTS " + TABLE_UNIT;

    /**
     * Dropped and recreated in this order: area_partition_info, area_plant_tunnel,
     * area_real_plant. No foreign keys tie them together, so the order does not matter.
     */
    private String D_TABLE_AREA_PARTITION_INFO = " DROP TABLE IF EXISTS " + TABLE_AREA_PARTITION_INFO;
    private String D_TABLE_AREA_PLANT_TUNNEL = " DROP TABLE IF EXISTS " + TABLE_AREA_PLANT_TUNNEL;
    private String D_TABLE_AREA_REAL_PLANT = " DROP TABLE IF EXISTS " + TABLE_AREA_REAL_PALNT;

    /**
     * Dropping baseinfo and coordinate also clears every corX and corY value held in either table.
     */
    private String D_TABLE_BASEINFO = " DROP TABLE IF EXISTS " + TABLE_BASEINFO;
    private String D_TABLE_COORDINATE = " DROP TABLE IF EXISTS " + TABLE_COORDINATE;

    /**
     * Drops the table named type, the TABLE_TYPE_NAME table. The type column of history_search has
     * the same text but is a column, so it is unaffected.
     */
    private String D_TABLE_TYPE = " DROP TABLE IF EXISTS " + TABLE_TYPE_NAME;

}
