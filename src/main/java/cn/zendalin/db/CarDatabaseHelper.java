/*
 * Static SQLite access layer for the app's three car lists (favourite, browsed, contacted), saved
 * subscriptions and logged-in user records. initDatabase must run first: it stores the Context
 * used for every later helper construction and opens the shared writable connection that the read
 * and write methods use directly. The nested DatabaseHelper builds the full schema on a fresh
 * install and applies step-by-step upgrades keyed on the old version. A thread that calls
 * set(true) gets its own connection from getInstance, held in a ThreadLocal Data holder until
 * closeThreadDb. Saves update first and insert only when no row matched, keyed on car_id, sub_id
 * or telephone.
 */
package cn.zendalin.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.zendalin.model.CarDetailEntity;
import cn.zendalin.model.CarIntroEntity;
import cn.zendalin.model.HistroyCarIntroEntity;
import cn.zendalin.model.Subscribe;
import cn.zendalin.model.User;
import cn.zendalin.task.DeletCacheTask;
import cn.zendalin.util.ConfigHelper;

import java.util.ArrayList;

/**
 * 类CarDatabaseHelper用于存储汽车信息
 */
public class CarDatabaseHelper {

	/**
	 * Log tag used for the create and upgrade messages written by DatabaseHelper.
	 */
	private static final String TAG = "CarDatabaseHelper";
	/**
	 * File name handed to SQLiteOpenHelper; every DatabaseHelper instance opens this same file.
	 */
	private static final String DATABASE_NAME = "273.db";
	/* 版本9：新增搜索经纪人的查询记录 */
	private final static int DATABASE_VERSION = 9;
	/**
	 * Shared writable connection, opened by initDatabase or getInstance. The save, read and delete
	 * methods below use it directly and never reopen it, so they fail with a NullPointerException
	 * before initDatabase runs and need a reopen (initDatabase or getInstance) after close().
	 */
	private static SQLiteDatabase db = null;
	/**
	 * Separate cached connection handed out only by getReadableDatabase; the methods in this class
	 * never read through it.
	 */
	private static SQLiteDatabase readDb = null;
	/**
	 * Set only by initDatabase. getInstance, getReadableDatabase and the version-3 upgrade step in
	 * onUpgrade all depend on it being set already.
	 */
	private static Context context = null;

	/**
	 * Subscription table; unlike the car tables it is keyed by sub_id rather than car_id.
	 */
	public static final String TABLE_SUBSCRIBE = "subscribe";
	/**
	 * The three car tables share one column layout, so saveCarEntity, readCarIntroList and the
	 * remove methods take any of them as the tableName argument.
	 */
	public static final String TABLE_BROWSE_CAR = "browse_car";
	public static final String TABLE_CONTACT_CAR = "contact_car";
	public static final String TABLE_FAV_CAR = "fav_car";
	/**
	 * Must match the [user] name hard-coded in USER_TABLE_SQL_CREATOR.
	 */
	public static final String TABLE_USER = "user";
	
	/**
	 * Autoincrement key of the car and subscribe tables; the browse-list trim in readCarIntroList
	 * deletes by this column.
	 */
	private static final String ID = "_id";
	/**
	 * Newest-first order used by both car list readers and by the trimming subquery; saveCarEntity
	 * stamps browse_time with the current time, so a re-saved car moves to the top.
	 */
	public static final String ORDER_BY_BROWSE_TIME_DESC = "browse_time DESC";

	private static final String CAR_ID = "car_id";
	private static final String CAR_IMG_URI = "img_uri";
	private static final String CAR_TITLE = "title";
	private static final String CAR_CARD_TIME = "card_time";
	private static final String CAR_KILOMETER = "kilometer";
	private static final String CAR_CREATE_TIME = "create_time";
	private static final String CAR_UPDATE_TIME = "update_time";
	private static final String CAR_PRICE = "price";
	private static final String DEPT_NAME = "dept_name";
	private static final String FOLLOW_USER_NAME = "follow_user_name";
	private static final String TEL_NUM = "tel_num";
	private static final String CAR_IS_APPROVE = "is_approve";
	private static final String CAR_BROWSE_TIME = "browse_time";
	/**
	 * Holds the car's tags joined with ':' and split again on ':' when read.
	 */
	private static final String TEMPLATES_TAB_ICON = "templates_tab_icon";
	/**
	 * Filled only when a car has exactly one tag; see the saveCarEntity overloads.
	 */
	private static final String TEMPLATES_TAB_ICON_TITLE = "templates_tab_icon_title";

	/** 是否车购保 */
	private static final String IS_CHEGB = "is_chegb";
	/** 车牌城市 */
	private static final String PLATE_CITY_NAME = "plate_city_name";
	/** 成交城市 */
	private static final String DEAL_CITY_NAME = "deal_city_name";

	private static final String SUB_ID = "sub_id";
	private static final String SUB_ATTACH = "sub_attach";
	private static final String SUB_ATTACH_STR = "sub_attach_str";
	private static final String SUB_CITY = "sub_city";
	private static final String SUB_CITY_STR = "sub_city_str";
	private static final String SUB_PRICE = "sub_price";
	private static final String SUB_PRICE_STR = "sub_price_str";
	private static final String SUB_AGE = "sub_age";
	private static final String SUB_AGE_STR = "sub_age_str";
	private static final String SUB_IMAGE_URL = "sub_image_url";
	/**
	 * This string is the column name actually stored in existing databases, so changing the
	 * constant would make queries miss the column that onCreate and the version-4 upgrade already
	 * created.
	 */
	private static final String SUB_CREATE_TIME = "crate_time";
	/**
	 * Same text as CAR_UPDATE_TIME but a column of the subscribe table, holding seconds rather
	 * than the car's own update value.
	 */
	private static final String SUB_UPDATE_TIME = "update_time";

	/**
	 * User columns; they must match the literal names in USER_TABLE_SQL_CREATOR, which does not
	 * use these constants.
	 */
	private static final String USER_TELEPHONE = "telephone";
	private static final String USER_NAME = "user_name";
	private static final String USER_PASSPORT = "passport";

	/**
	 * Private constructor; everything here is static and shares the static connections.
	 */
	private CarDatabaseHelper() {
	}

	/**
	 * 判断表是否存在
	 */
	private static boolean tableIsExist(SQLiteDatabase db, String tableName) {
		// A blank or null name is treated as absent. Otherwise existence is inferred from whether
		// rawQuery can compile the select: a missing table makes it throw, the exception is
		// printed, and result stays false. A null db also gives false.
		if (null == tableName || tableName.trim().length() < 1) {
			return false;
		} else {
			boolean result = false;
			Cursor cursor = null;
			try {
				if (db != null) {
					// The trimmed name is concatenated into the SQL, not bound as an argument, so
					// it must be a plain table name.
					String sql = "select * from " + tableName.trim();
					cursor = db.rawQuery(sql, null);
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					if (!cursor.isClosed()) {
						cursor.close();
					}
				}
			}
			return result;
		}
	}
	
	/**
	 * Opens DATABASE_NAME at DATABASE_VERSION. Each public accessor builds a new instance only
	 * when its cached connection is null or closed.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Builds the complete current schema, so a fresh install never passes through
			// onUpgrade.
			createDatabase(db);
		}

		@SuppressLint("NewApi")
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "update database");
			// Before version 3, option-list timestamps are reset to 0 and a cache-clearing task is
			// started. Both use the static context, so initDatabase must have stored it before the
			// first connection that triggers this upgrade.
			if (oldVersion < 3) {
				ConfigHelper ch = ConfigHelper.getInstance(context);
				ch.saveLongKey(ConfigHelper.CONFIG_KEY_PRICE_OPTION_TIME, 0);
				ch.saveLongKey(ConfigHelper.CONFIG_KEY_CAR_TYPE_OPTION_TIME, 0);
				ch.saveLongKey(ConfigHelper.CONFIG_KEY_HOT_CAR_BRAND_OPTION_TIME, 0);
				ch.saveLongKey(ConfigHelper.CONFIG_KEY_HOT_CITY_OPTION_TIME, 0);
				ch.saveLongKey(ConfigHelper.CONFIG_KEY_CAR_BRAND_OPTION_TIME, 0);
				ch.saveLongKey(ConfigHelper.CONFIG_KEY_CAR_AGE_OPTION_TIME, 0);
				ch.saveLongKey(ConfigHelper.CONFIG_KEY_KILOMETER_OPTION_TIME, 0);
				DeletCacheTask task = new DeletCacheTask(context);
				// From API level 11 the task is sent to the thread pool explicitly; below that,
				// execute() is used.
				if (Build.VERSION.SDK_INT >= 11) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					task.execute();
				}
			}
			if (oldVersion < 4) {
				// The subscribe table appeared in version 4; CREATE IF NOT EXISTS makes this
				// harmless if it already exists.
				createSubScribeTable(db);
			}
			if (oldVersion < 5) {
				if (db != null) {
					try {
						// In "%1s" the 1 is a minimum width, not an argument index, so table and
						// column names are consumed in order and stay unchanged. One try wraps all
						// six ALTERs, so if one throws (for example a column already present), the
						// remaining statements of this block are skipped.
						String sql = "alter  table %1s add %2s text ;";
						
						// Both ALTER groups add columns in the same order the CREATE statements
						// list them, so upgraded and fresh tables end with the same columns.
						db.execSQL(String.format(sql, TABLE_FAV_CAR, TEMPLATES_TAB_ICON));
						db.execSQL(String.format(sql, TABLE_BROWSE_CAR, TEMPLATES_TAB_ICON));
						db.execSQL(String.format(sql, TABLE_CONTACT_CAR, TEMPLATES_TAB_ICON));
						
						db.execSQL(String.format(sql, TABLE_FAV_CAR, TEMPLATES_TAB_ICON_TITLE));
						db.execSQL(String.format(sql, TABLE_BROWSE_CAR, TEMPLATES_TAB_ICON_TITLE));
						db.execSQL(String.format(sql, TABLE_CONTACT_CAR, TEMPLATES_TAB_ICON_TITLE));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (oldVersion < 6) {
				// The user table appeared in version 6.
				createUserTable(db);
			}
			// Version 7 adds the is_chegb and plate city columns to all three car tables.
			if (oldVersion < 7) {
				if (db != null) {
					try {
						String sql = "alter  table %1s add %2s text ;";
						
						db.execSQL(String.format(sql, TABLE_FAV_CAR, IS_CHEGB));
						db.execSQL(String.format(sql, TABLE_BROWSE_CAR, IS_CHEGB));
						db.execSQL(String.format(sql, TABLE_CONTACT_CAR, IS_CHEGB));
						
						db.execSQL(String.format(sql, TABLE_FAV_CAR, PLATE_CITY_NAME));
						db.execSQL(String.format(sql, TABLE_BROWSE_CAR, PLATE_CITY_NAME));
						db.execSQL(String.format(sql, TABLE_CONTACT_CAR, PLATE_CITY_NAME));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Version 8 adds the deal city column to all three car tables.
			if (oldVersion < 8) {
				if (db != null) {
					try {
						String sql = "alter  table %1s add %2s text ;";
			
						db.execSQL(String.format(sql, TABLE_FAV_CAR, DEAL_CITY_NAME));
						db.execSQL(String.format(sql, TABLE_BROWSE_CAR, DEAL_CITY_NAME));
						db.execSQL(String.format(sql, TABLE_CONTACT_CAR, DEAL_CITY_NAME));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (oldVersion < 9) {
				// Version 9 adds only the broker search history table; CREATE IF NOT EXISTS keeps
				// it safe if already present.
				db.execSQL(SEARCH_BROKER_HISTORY_TABLE_SQL_CREATOR);
			}
		}

		/******************************* 以下是创建表格的相关定义 ************************************/
		private static final String SEARCH_HISTORY_TABLE_SQL_CREATOR = ""
				+ "CREATE TABLE IF NOT EXISTS [search_history] ( [keywords] text NOT NULL, "
				+ " [time] integer NOT NULL, " + " [brand_id] VARCHAR,  [series_id] VARCHAR) ;";

		/**
		 * Has no IF NOT EXISTS, so it is run only from createDatabase, after the table it indexes.
		 */
		private static final String SEARCH_HISTORY_TABLE_SQL_IDX = ""
				+ "CREATE INDEX [search_history_idx] ON [search_history] ([keywords]);";

		private static final String SEARCH_BROKER_HISTORY_TABLE_SQL_CREATOR = ""
				+ "CREATE TABLE IF NOT EXISTS [search_broker_history] ( [keywords] text NOT NULL, "
				+ " [time] integer NOT NULL" + ");";


		/**
		 * 缓存融汇坐标
		 */
		private static final String COORDINATE_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS"
				+ " [coordinate] ( [latitude] text NOT NULL, [longitude] text NOT NULL, [city_name] text NOT NULL, [city_id] text); ";

		/**
		 * 经纪公司名单
		 */
		private static final String DEPARTMENT_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS"
				+ " [department] ( [create_time] INTEGER DEFAULT 0, [content] String, [city_id] INTEGER DEFAULT 0); ";

		/* 经纪公司名单按城市和创建时间建立索引 */
		private static final String DEPARTMENT_TABLE_SQL_IDX = "CREATE INDEX [department_city_id] ON [department] ([city_id], [create_time]);";

		/**
		 * The not-null columns reject a null value from the entity for those fields. The nullable
		 * text columns at the end are the ones the upgrade steps add.
		 */
		private static final String CAR_FAV_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS '" +
				TABLE_FAV_CAR + "' (_id integer primary key autoincrement," + CAR_ID + " text not null, " +
				CAR_IMG_URI + " text not null, " + CAR_TITLE + " text not null, " + CAR_CARD_TIME + " text not null, " +
				CAR_KILOMETER + " text not null, " + CAR_CREATE_TIME + " text not null, " + CAR_UPDATE_TIME +
				" text not null, " + CAR_PRICE + " text not null, " + DEPT_NAME + " text not null, " + FOLLOW_USER_NAME +
				" text not null, " + TEL_NUM + " text not null, " + CAR_IS_APPROVE + " integer not null, " +
				CAR_BROWSE_TIME + " integer not null, " + TEMPLATES_TAB_ICON + " text, " + TEMPLATES_TAB_ICON_TITLE + " text, " + 
				IS_CHEGB + " text,"+PLATE_CITY_NAME+" text,"+DEAL_CITY_NAME+" text" + ");";
		
		/**
		 * Same layout as the favourite table; only the table name differs.
		 */
		private static final String CAR_CONTACT_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS '" +
				TABLE_CONTACT_CAR + "' (_id integer primary key autoincrement," + CAR_ID + " text not null, " +
				CAR_IMG_URI + " text not null, " + CAR_TITLE + " text not null, " + CAR_CARD_TIME + " text not null, " +
				CAR_KILOMETER + " text not null, " + CAR_CREATE_TIME + " text not null, " + CAR_UPDATE_TIME +
				" text not null, " + CAR_PRICE + " text not null, " + DEPT_NAME + " text not null, " + FOLLOW_USER_NAME +
				" text not null, " + TEL_NUM + " text not null, " + CAR_IS_APPROVE + " integer not null, " +
				CAR_BROWSE_TIME + " integer not null, " + TEMPLATES_TAB_ICON + " text, " + TEMPLATES_TAB_ICON_TITLE + " text, " + 
				IS_CHEGB + " text,"+PLATE_CITY_NAME+" text,"+DEAL_CITY_NAME+" text " + ");";
		
		/**
		 * Same layout again; readCarIntroList trims this table's rows when called with type
		 * "browse".
		 */
		private static final String CAR_BROWSE_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS '" +
				TABLE_BROWSE_CAR + "' (_id integer primary key autoincrement," + CAR_ID + " text not null, " +
				CAR_IMG_URI + " text not null, " + CAR_TITLE + " text not null, " + CAR_CARD_TIME + " text not null, " +
				CAR_KILOMETER + " text not null, " + CAR_CREATE_TIME + " text not null, " + CAR_UPDATE_TIME +
				" text not null, " + CAR_PRICE + " text not null, " + DEPT_NAME + " text not null, " + FOLLOW_USER_NAME +
				" text not null, " + TEL_NUM + " text not null, " + CAR_IS_APPROVE + " integer not null, " +
				CAR_BROWSE_TIME + " integer not null, " + TEMPLATES_TAB_ICON + " text, " + TEMPLATES_TAB_ICON_TITLE + " text, " + 
				IS_CHEGB + " text,"+PLATE_CITY_NAME+" text,"+DEAL_CITY_NAME+" text " + ");";

		/**
		 * SQLite takes types such as int(10) and varchar(30) only for their affinity and does not
		 * enforce the lengths.
		 */
		private static final String CAR_SUBSCRIBE_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS '" +
				TABLE_SUBSCRIBE + "' (_id integer primary key autoincrement," + SUB_ID + " int(10) not null ," +
				SUB_ATTACH + " varchar(30), " + SUB_ATTACH_STR + " varchar(200), " + SUB_CITY + " varchar(30), " +
				SUB_CITY_STR + " varchar(30), " + SUB_AGE + " varchar(30), " + SUB_AGE_STR + " varchar(30), " +
				SUB_PRICE + " varchar(30), " + SUB_PRICE_STR + " varchar(30), " + SUB_IMAGE_URL + " varchar(80), " +
				SUB_CREATE_TIME + " int(15) not null, " + SUB_UPDATE_TIME + " int(15) " + ");";
		
		private static final String USER_TABLE_SQL_CREATOR = "CREATE TABLE IF NOT EXISTS [user] ( "
				+"[telephone] String not null, "
				+"[user_name] String, "
				+"[passport] String); ";
		
		/**
		 * Shared by createDatabase and the version-4 upgrade step so both paths produce the same
		 * table.
		 */
		private void createSubScribeTable(SQLiteDatabase db) {
			db.execSQL(CAR_SUBSCRIBE_TABLE_SQL_CREATOR);
		}
		/**
		 * Shared by createDatabase and the version-6 upgrade step.
		 */
		private void createUserTable(SQLiteDatabase db) {
			db.execSQL(USER_TABLE_SQL_CREATOR);
		}

		private void createDatabase(SQLiteDatabase db) {
			// The search history index is created only after its table; the order of these
			// statements matters for that pair.
			Log.d(TAG, "create database");
			db.execSQL(SEARCH_HISTORY_TABLE_SQL_CREATOR);

			db.execSQL(SEARCH_BROKER_HISTORY_TABLE_SQL_CREATOR);

			db.execSQL(SEARCH_HISTORY_TABLE_SQL_IDX);

			db.execSQL(CAR_FAV_TABLE_SQL_CREATOR);

			db.execSQL(CAR_CONTACT_TABLE_SQL_CREATOR);

			db.execSQL(CAR_BROWSE_TABLE_SQL_CREATOR);

			db.execSQL(DEPARTMENT_TABLE_SQL_CREATOR);

			db.execSQL(DEPARTMENT_TABLE_SQL_IDX);

			db.execSQL(COORDINATE_TABLE_SQL_CREATOR);

			createSubScribeTable(db);
			createUserTable(db);
		}
	}

	/**
	 * 获得数据库对象(可按线程使用线程本地存储中的单独连接)
	 */
	public static SQLiteDatabase getInstance() {
		// Returns the connection for the calling thread. If the thread has no Data, a fresh
		// default one is used but not stored, so threads that never called set(true) share the
		// static db. A thread flagged by set(true) gets its own connection, opened lazily,
		// reopened when closed, and kept in its ThreadLocal slot.
		Data d = MyThreadLocal.get();
		if(d==null){
			d = new Data();
		}
		if (!d.isUseNewConnected) {
			if (db == null || !db.isOpen()) {
				DatabaseHelper mOpenHelper = new DatabaseHelper(context);
				db = mOpenHelper.getWritableDatabase();
			}

			return db;
		} else {
			if (d.db == null || (!d.db.isOpen())) {
				DatabaseHelper mOpenHelper = new DatabaseHelper(context);
				d.db = mOpenHelper.getWritableDatabase();
				MyThreadLocal.set(d);
			}

			return d.db;
		}
	}

	/**
	 * Keeps one cached readable connection and opens a new one only when it is missing or closed.
	 */
	public static SQLiteDatabase getReadableDatabase() {
		if (readDb == null || !readDb.isOpen()) {
			DatabaseHelper helper = new DatabaseHelper(context);
			readDb = helper.getReadableDatabase();
		}
		return readDb;
	}

	/**
	 * Must be called before any other method: it records the context every later helper needs and
	 * opens the shared db that the CRUD methods use without checking.
	 */
	public static void initDatabase(Context context) {
		CarDatabaseHelper.context = context;
		if (db == null || !db.isOpen()) {
			DatabaseHelper helper = new DatabaseHelper(context);
			db = helper.getWritableDatabase();
		}
	}

	/**
	 * Creates the thread's Data when absent, then stores the flag. Switching back to false makes
	 * getInstance return the shared db again, but the thread's own connection stays open in Data
	 * until closeThreadDb.
	 */
	public static void set(boolean isUseNewConnected) {
		Data d = MyThreadLocal.get();
		if(d==null){
			d = new Data();
			d.isUseNewConnected = isUseNewConnected;
			MyThreadLocal.set(d);
		}
		d = MyThreadLocal.get();
		d.isUseNewConnected = isUseNewConnected;
		MyThreadLocal.set(d);
	}

	/**
	 * Closes only the calling thread's own connection; the Data and its flag remain, so a later
	 * getInstance on this thread reopens one.
	 */
	public static void closeThreadDb() {
		Data d = MyThreadLocal.get();
		if (d != null && d.db != null && d.db.isOpen()) {
			d.db.close();
		}
	}

	/**
	 * Closes the shared db. The CRUD methods do not reopen it, so call getInstance or initDatabase
	 * again before using them.
	 */
	public static void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Writes one car into the given table. It tries an update keyed on car_id first and inserts
	 * only when no row matched. browse_time is set to now, so the car moves to the top of the
	 * newest-first lists. Does nothing for a null entity.
	 */
	public static void saveCarEntity(CarDetailEntity carDetailInfo, String tableName) {
		if (carDetailInfo != null) {

			String carId = carDetailInfo.getId();
			String carImgUri = carDetailInfo.getCover_photo();
			String carTitle = carDetailInfo.getTitle();
			String carContent = carDetailInfo.getCard_time();
			String carKilometer = carDetailInfo.getKilometer();
			String carCreateTime = carDetailInfo.getCreate_time();
			String carUpdateTime = carDetailInfo.getUpdate_time();
			String carPrice = carDetailInfo.getPrice();
			String deptName = carDetailInfo.getDept_name();
			// Falls back to the seller name with the ___ suffix when no follow-up user is set;
			// telNum comes from getTelNum's priority order.
			String followUserName = getFollowUser(carDetailInfo);
			String telNum = getTelNum(carDetailInfo);
			int isApprove = carDetailInfo.getIsApprove();
			long currentTime = System.currentTimeMillis();
			String whereClause = CAR_ID + "= ?";
			String chegb=carDetailInfo.getIs_jhc();
			String plateCityName=carDetailInfo.getPlate_city_name();
			String dealCityName=CityDatabase.readCity(carDetailInfo.getDeal_city_id());
			
			ContentValues insertValues = new ContentValues();
			insertValues.put(CAR_ID, carId);
			insertValues.put(CAR_IMG_URI, carImgUri);
			insertValues.put(CAR_TITLE, carTitle);
			insertValues.put(CAR_CARD_TIME, carContent);
			insertValues.put(CAR_KILOMETER, carKilometer);
			insertValues.put(CAR_CREATE_TIME, carCreateTime);
			insertValues.put(CAR_UPDATE_TIME, carUpdateTime);
			insertValues.put(CAR_PRICE, carPrice);
			insertValues.put(DEPT_NAME, deptName);
			insertValues.put(FOLLOW_USER_NAME, followUserName);
			insertValues.put(TEL_NUM, telNum);
			insertValues.put(CAR_IS_APPROVE, isApprove);
			insertValues.put(CAR_BROWSE_TIME, currentTime);
			insertValues.put(IS_CHEGB, chegb);
			insertValues.put(PLATE_CITY_NAME, plateCityName);
			insertValues.put(DEAL_CITY_NAME, dealCityName);
			// Tags are joined with ':'. For example, ["a","b","c"] is stored as "a:b:c". Because
			// readers split on ':', a tag that itself contains ':' comes back as several tags.
			ArrayList<String> tagIcons = carDetailInfo.getTags();
			if (tagIcons != null && tagIcons.size() > 0) {
				StringBuffer sb = new StringBuffer();
				String split = "";
				for (int i = 0; i < tagIcons.size(); i++) {
					sb.append(split).append(tagIcons.get(i));
					split = ":";
				}
				insertValues.put(TEMPLATES_TAB_ICON, sb.toString());
				// The title is written only for exactly one tag. Otherwise the column is left out
				// of the values, so an update keeps whatever title the row already had. With no
				// tags, both icon columns are left untouched.
				if (tagIcons.size() == 1 && !TextUtils.isEmpty(carDetailInfo.getTagsTitle())) {
					insertValues.put(TEMPLATES_TAB_ICON_TITLE, carDetailInfo.getTagsTitle());
				}
			}
			// The key is bound as a string; a null carId becomes the text "null".
			int ret = db.update("'" + tableName + "'", insertValues, whereClause, new String[] { String.valueOf(carId) });
			if (ret == 0) {
				db.insert("'" + tableName + "'", null, insertValues);
			}
		}
	}
	/**
	 * Same upsert as the CarDetailEntity overload, but built from a history wrapper. is_approve is
	 * always stored as 1, the plate city comes from the attribution field, and the one-tag title
	 * comes from the first optional title argument.
	 */
	public static void saveCarEntity(HistroyCarIntroEntity histroyCarIntroEntity, String tableName,
			String... title) {

		if (histroyCarIntroEntity != null) {

			String carId = histroyCarIntroEntity.getCarIntroEntity().getId();
			String carImgUri = histroyCarIntroEntity.getCarIntroEntity().getCover_photo();
			String carTitle = histroyCarIntroEntity.getCarIntroEntity().getTitle();
			String carContent = histroyCarIntroEntity.getCarIntroEntity().getCard_time();
			String carKilometer = histroyCarIntroEntity.getCarIntroEntity().getKilometer();
			String carCreateTime = histroyCarIntroEntity.getCarIntroEntity().getCreate_time();
			String carUpdateTime = histroyCarIntroEntity.getCarIntroEntity().getUpdate_time();
			String carPrice = histroyCarIntroEntity.getCarIntroEntity().getPrice();
			String deptName = histroyCarIntroEntity.getDeptName();
			String followUserName = histroyCarIntroEntity.getFollowUserName();
			String telNum = histroyCarIntroEntity.getTelNum();
			long currentTime = System.currentTimeMillis();
			String whereClause = CAR_ID + "= ?";
			String chegb=histroyCarIntroEntity.getCarIntroEntity().getIs_chegb();
			String plateCityName=histroyCarIntroEntity.getCarIntroEntity().getAttribution();
			String dealCityName=histroyCarIntroEntity.getCarIntroEntity().getDeal_city_name();

			ContentValues insertValues = new ContentValues();

			insertValues.put(CAR_ID, carId);
			insertValues.put(CAR_IMG_URI, carImgUri);
			insertValues.put(CAR_TITLE, carTitle);
			insertValues.put(CAR_CARD_TIME, carContent);
			insertValues.put(CAR_KILOMETER, carKilometer);
			insertValues.put(CAR_CREATE_TIME, carCreateTime);
			insertValues.put(CAR_UPDATE_TIME, carUpdateTime);
			insertValues.put(CAR_PRICE, carPrice);
			insertValues.put(DEPT_NAME, deptName);
			insertValues.put(FOLLOW_USER_NAME, followUserName);
			insertValues.put(TEL_NUM, telNum);
			insertValues.put(CAR_IS_APPROVE, 1);
			insertValues.put(CAR_BROWSE_TIME, currentTime);
			insertValues.put(IS_CHEGB, chegb);
			insertValues.put(PLATE_CITY_NAME, plateCityName);
			insertValues.put(DEAL_CITY_NAME, dealCityName);

			ArrayList<String> icons = histroyCarIntroEntity.getCarIntroEntity().getTags();
			if (icons != null && icons.size() > 0) {
				StringBuffer sb = new StringBuffer();
				String split = "";
				for (int i = 0; i < icons.size(); i++) {
					sb.append(split).append(icons.get(i));
					split = ":";
				}
				insertValues.put(TEMPLATES_TAB_ICON, sb.toString());
				if (icons.size() == 1 && (title != null && title.length > 0)) {
					insertValues.put(TEMPLATES_TAB_ICON_TITLE, title[0]);
				}
			}
			int ret = db.update("'" + tableName + "'", insertValues, whereClause, new String[] { String.valueOf(carId) });
			if (ret == 0) {
				db.insert("'" + tableName + "'", null, insertValues);
			}

		}

	}

	/**
	 * Returns how many rows with this car_id were deleted; 0 when none matched.
	 */
	public static int removeCarEntitySingle(String id, String tableName) {
		String whereClause = CAR_ID + "= ?";
		int count = db.delete("'" + tableName + "'", whereClause, new String[] { String.valueOf(id) });
		return count;
	}

	/**
	 * Deletes all listed ids in one statement. For example, 3 ids give "car_id in(?,?,?)". A null
	 * or empty list runs no query and returns 0.
	 */
	public static int removeCarEntityMulti(ArrayList<String> idList, String tableName) {
		int count = 0;
		if (idList != null && idList.size() > 0) {
			String[] args = new String[idList.size()];
			for (int i = 0; i < args.length; i++) {
				args[i] = String.valueOf(idList.get(i));
			}
			String whereClause = CAR_ID + " in(" + placeholders(args.length) + ")";
			count = db.delete("'" + tableName + "'", whereClause, args);
		}
		return count;
	}

	/**
	 * Builds comma-separated bind markers: 0 gives "", 1 gives "?", 3 gives "?,?,?".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	/**
	 * Splits on commas and trims each piece. For example, "1, 2 ,3" gives {"1","2","3"}.
	 * String.split drops trailing empty pieces but keeps inner ones, so "1,,2" gives {"1","","2"}.
	 */
	private static String[] splitArgs(String values) {
		String[] args = values.split(",");
		for (int i = 0; i < args.length; i++) {
			args[i] = args[i].trim();
		}
		return args;
	}

	/**
	 * Reads a whole car table newest first. The getString indexes below follow the order of the
	 * col array, so reordering col means renumbering every index. type must be non-null because
	 * equals is called on it.
	 */
	public static ArrayList<HistroyCarIntroEntity> readCarIntroList(String tableName, String type) {
		String[] col = { ID, CAR_ID, CAR_IMG_URI, CAR_TITLE, CAR_CARD_TIME, CAR_KILOMETER, CAR_CREATE_TIME,
				CAR_UPDATE_TIME, CAR_PRICE, CAR_IS_APPROVE, DEPT_NAME, FOLLOW_USER_NAME, TEL_NUM, TEMPLATES_TAB_ICON, TEMPLATES_TAB_ICON_TITLE, IS_CHEGB, PLATE_CITY_NAME,DEAL_CITY_NAME };
		ArrayList<HistroyCarIntroEntity> dataList = new ArrayList<HistroyCarIntroEntity>();
		Cursor cur = db.query("'" + tableName + "'", col, null, null, null, null, ORDER_BY_BROWSE_TIME_DESC);
		cur.moveToFirst();
		for (int i = 0; i < cur.getCount(); i++) {
			// 浏览记录最多保留50条，超出的部分删除
			if (i < 50 || (!type.equals("browse"))) {
				HistroyCarIntroEntity histroyCarIntroEntity = new HistroyCarIntroEntity();
				CarIntroEntity carIntroEntity = new CarIntroEntity();
				carIntroEntity.setId(cur.getString(1));
				carIntroEntity.setCover_photo(cur.getString(2));
				carIntroEntity.setTitle(cur.getString(3));
				carIntroEntity.setCard_time(cur.getString(4));
				carIntroEntity.setKilometer(cur.getString(5));
				carIntroEntity.setCreate_time(cur.getString(6));
				carIntroEntity.setUpdate_time(cur.getString(7));
				carIntroEntity.setPrice(cur.getString(8));
				carIntroEntity.setIs_chegb(cur.getString(15));
				carIntroEntity.setAttribution(cur.getString(16));
				carIntroEntity.setDeal_city_name(cur.getString(17));

				// A null tag column leaves the entity's tags unset; otherwise the ':'-joined
				// string is split back into a list.
				String tags = cur.getString(13);
				if (cur.getString(13) != null) {
					ArrayList<String> list_Str = new ArrayList<String>();
					String[] strArr = tags.split(":");
					for (int j = 0; j < strArr.length; j++) {
						list_Str.add(strArr[j]);
					}
					carIntroEntity.setTags(list_Str);
				}
				carIntroEntity.setTagsTitle(cur.getString(14));

				// Follow-up user and phone are copied both into the intro entity and into the
				// wrapper.
				carIntroEntity.setFollow_user_name(cur.getString(11));
				carIntroEntity.setTelephone(cur.getString(12));

				histroyCarIntroEntity.setCarIntroEntity(carIntroEntity);
				histroyCarIntroEntity.setDeptName(cur.getString(10));
				histroyCarIntroEntity.setFollowUserName(cur.getString(11));
				histroyCarIntroEntity.setTelNum(cur.getString(12));
				dataList.add(histroyCarIntroEntity);

			} else {
				// Deletes every row that is not among the 50 newest by browse_time. The bound is
				// by browse_time, so it does not depend on _id order.
				String whereClause = ID + " NOT IN (SELECT " + ID + " FROM '" + tableName + "' ORDER BY "
						+ ORDER_BY_BROWSE_TIME_DESC + " LIMIT 50)";
				db.delete("'" + tableName + "'", whereClause, null);
				break;
			}
			cur.moveToNext();
		}
		cur.close();
		return dataList;
	}

	/**
	 * Reads one page of a car table, newest first, without trimming. moveToPosition fails for an
	 * offset past the last row or below zero, and then an empty list is returned. With 23 rows,
	 * offset 20 and readSize 10, rows 20 to 22 are read and the loop stops at the last row, giving
	 * 3 items.
	 */
	public static ArrayList<HistroyCarIntroEntity> readSpecSizeCarIntroList(String tableName, String type,
			int offset, int readSize) {
		String[] col = { ID, CAR_ID, CAR_IMG_URI, CAR_TITLE, CAR_CARD_TIME, CAR_KILOMETER, CAR_CREATE_TIME,
				CAR_UPDATE_TIME, CAR_PRICE, CAR_IS_APPROVE, DEPT_NAME, FOLLOW_USER_NAME, TEL_NUM, TEMPLATES_TAB_ICON, TEMPLATES_TAB_ICON_TITLE,IS_CHEGB, PLATE_CITY_NAME,DEAL_CITY_NAME };
		ArrayList<HistroyCarIntroEntity> dataList = new ArrayList<HistroyCarIntroEntity>();
		Cursor cur = db.query("'" + tableName + "'", col, null, null, null, null, ORDER_BY_BROWSE_TIME_DESC);
		boolean canMove = cur.moveToPosition(offset);
		if (canMove) {
			for (int i = 0; i < readSize; i++) {
				HistroyCarIntroEntity histroyCarIntroEntity = new HistroyCarIntroEntity();
				CarIntroEntity carIntroEntity = new CarIntroEntity();
				carIntroEntity.setId(cur.getString(1));
				carIntroEntity.setCover_photo(cur.getString(2));
				carIntroEntity.setTitle(cur.getString(3));
				carIntroEntity.setCard_time(cur.getString(4));
				carIntroEntity.setKilometer(cur.getString(5));
				carIntroEntity.setCreate_time(cur.getString(6));
				carIntroEntity.setUpdate_time(cur.getString(7));
				carIntroEntity.setPrice(cur.getString(8));
				carIntroEntity.setIs_chegb(cur.getString(15));
				carIntroEntity.setAttribution(cur.getString(16));
				carIntroEntity.setDeal_city_name(cur.getString(17));
				String tags = cur.getString(13);
				if (cur.getString(13) != null) {
					ArrayList<String> list_Str = new ArrayList<String>();
					String[] strArr = tags.split(":");
					for (int j = 0; j < strArr.length; j++) {
						list_Str.add(strArr[j]);
					}
					carIntroEntity.setTags(list_Str);
				}
				carIntroEntity.setTagsTitle(cur.getString(14));
				carIntroEntity.setFollow_user_name(cur.getString(11));
				carIntroEntity.setTelephone(cur.getString(12));
				histroyCarIntroEntity.setCarIntroEntity(carIntroEntity);
				histroyCarIntroEntity.setDeptName(cur.getString(10));
				histroyCarIntroEntity.setFollowUserName(cur.getString(11));
				histroyCarIntroEntity.setTelNum(cur.getString(12));
				dataList.add(histroyCarIntroEntity);
				if (cur.isLast()) {
					break;
				}
				cur.moveToNext();
			}
		}
		cur.close();
		return dataList;
	}

	/**
	 * True when at least one row in the table has this car_id.
	 */
	public static boolean queryCarEntity(String id, String tableName) {
		boolean result = true;
		String[] col = { CAR_ID };
		String whereClause = CAR_ID + "= ?";
		Cursor cur = db.query("'" + tableName + "'", col, whereClause, new String[] { String.valueOf(id) }, null, null, null);
		if (cur == null || cur.getCount() == 0) {
			result = false;
		}
		if (cur != null) {
			if (!cur.isClosed()) {
				cur.close();
			}
		}
		return result;
	}

	/**
	 * Counts rows with raw SQL; the table name is concatenated unquoted. True only when the count
	 * is above zero.
	 */
	public static boolean hasCarEntity(String tableName) {
		boolean result = false;
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) as num from ").append(tableName).append(";");
		Cursor cur = db.rawQuery(sb.toString(), null);
		if (cur != null) {
			if (cur.moveToFirst()) {
				int count = cur.getInt(cur.getColumnIndex("num"));
				if (count > 0) {
					result = true;
				}
			}
		}
		if (cur != null) {
			if (!cur.isClosed()) {
				cur.close();
			}
		}
		return result;
	}

	/**
	 * Picks the first non-empty of ext phone and department phone. For example, an empty ext phone
	 * with a department phone set returns the department phone. If both are empty, the plain
	 * telephone is returned as is, which may itself be empty or null.
	 */
	private static String getTelNum(CarDetailEntity carDetailInfo) {
		String telNum = "";
		if (carDetailInfo == null) {
			return "";
		}
		if (!TextUtils.isEmpty(carDetailInfo.getExt_phone())) {
			telNum = carDetailInfo.getExt_phone();
		} else if (!TextUtils.isEmpty(carDetailInfo.getDept_telephone())) {
			telNum = carDetailInfo.getDept_telephone();
		} else {
			telNum = carDetailInfo.getTelephone();
		}
		return telNum;
	}

	/**
	 * Uses the follow-up user name when present. Otherwise the seller name S becomes "S___", and a
	 * null seller name becomes "null___" through string concatenation. Callers pass a non-null
	 * entity, as saveCarEntity checks before calling.
	 */
	private static String getFollowUser(CarDetailEntity carDetailInfo) {
		String followUser = carDetailInfo.getFollow_user_name();
		if (TextUtils.isEmpty(followUser)) {
			followUser = carDetailInfo.getSellerName() + TAG_OF_SELLER_USER;
		}
		return followUser;
	}

	/**
	 * Suffix appended by getFollowUser; a stored follow-up name ending with it was built from the
	 * seller name.
	 */
	public static final String TAG_OF_SELLER_USER = "___";

	/**
	 * Returns every subscription, newest created first; the getter indexes follow the order of the
	 * cols array.
	 */
	public static ArrayList<Subscribe> getAllSubScribe() {
		ArrayList<Subscribe> result = new ArrayList<Subscribe>();
		String[] cols = new String[] { SUB_ID, SUB_ATTACH, SUB_ATTACH_STR, SUB_CITY, SUB_CITY_STR, SUB_PRICE,
				SUB_PRICE_STR, SUB_AGE, SUB_AGE_STR, SUB_IMAGE_URL, SUB_CREATE_TIME, SUB_UPDATE_TIME };
		String orderBy = SUB_CREATE_TIME + " desc";
		Cursor cursor = db.query(CarDatabaseHelper.TABLE_SUBSCRIBE, cols, null, null, null, null, orderBy);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Subscribe item = new Subscribe();
				item.setId(cursor.getInt(0));
				item.setAttach(cursor.getString(1));
				item.setAttachStr(cursor.getString(2));
				item.setCity(cursor.getString(3));
				item.setCityStr(cursor.getString(4));
				item.setPrice(cursor.getString(5));
				item.setPriceStr(cursor.getString(6));
				item.setAge(cursor.getString(7));
				item.setAgeStr(cursor.getString(8));
				item.setBrandUrl(cursor.getString(9));
				item.setCreateTime(cursor.getLong(10));
				item.setUpdateTime(cursor.getLong(11));
				result.add(item);
			}
		}
		if (cursor != null) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Counts subscriptions matching all four of attach, city, age and price; the display-string
	 * columns are ignored. Each of the four values must be non-null, since Android rejects null
	 * bind arguments.
	 */
	public static int getSubScribeItem(Subscribe item) {
		int result = 0;
		if (item != null) {
			String[] selections = new String[] { item.getAttach(), item.getCity(), item.getAge(),
					item.getPrice() };
			String sql = "select * from " + CarDatabaseHelper.TABLE_SUBSCRIBE + " where " + " " + SUB_ATTACH
					+ " = ?" + " and " + SUB_CITY + " = ?" + " and " + SUB_AGE + " = ?" + " and "
					+ SUB_PRICE + " = ?";
			Cursor cursor = db.rawQuery(sql, selections);
			if (cursor != null) {
				result = cursor.getCount();
			}
			if (cursor != null) {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return result;
	}

	/**
	 * Returns -1 for a null or empty list. With clear set, all subscriptions are deleted first.
	 * Each item is saved with its own id as the key, and the returned sum adds per item either the
	 * updated row count or the value insert returned.
	 */
	public static long saveSubScribes(ArrayList<Subscribe> items, boolean clear) {
		long ret = 0;
		if (items == null || items.size() == 0) {
			ret = -1;
		} else {
			if (clear) {
				db.delete(CarDatabaseHelper.TABLE_SUBSCRIBE, null, null);
			}

			for (Subscribe item : items) {
				ret = ret + saveSubScribe(item, item.getId());
			}
		}
		return ret;
	}

	/**
	 * Uses key 0, so it updates rows whose sub_id is 0 and otherwise inserts.
	 */
	public static long saveSubScribe(Subscribe item) {
		return saveSubScribe(item, 0);
	}

	/**
	 * Updates the row whose sub_id equals oldId and inserts when none matched, returning the
	 * update count or the insert result. A time of 0 means "now" in seconds: 5_000_999 ms is
	 * stored as 5000. oldId is an int, so concatenating it into the where clause yields only
	 * digits.
	 */
	public static long saveSubScribe(Subscribe item, int oldId) {
		long ret = 0;
		if (item == null) {
			ret = -1;
		} else {
			String whereClause = SUB_ID + " = " + oldId;
			ContentValues values = new ContentValues();
			values.put(SUB_ID, item.getId());
			values.put(SUB_ATTACH, item.getAttach());
			values.put(SUB_ATTACH_STR, item.getAttachStr());
			values.put(SUB_CITY, item.getCity());
			values.put(SUB_CITY_STR, item.getCityStr());
			values.put(SUB_AGE, item.getAge());
			values.put(SUB_AGE_STR, item.getAgeStr());
			values.put(SUB_PRICE, item.getPrice());
			values.put(SUB_PRICE_STR, item.getPriceStr());
			values.put(SUB_IMAGE_URL, item.getBrandUrl());
			if (item.getUpdateTime() == 0) {
				values.put(SUB_UPDATE_TIME, System.currentTimeMillis() / 1000);
			} else {
				values.put(SUB_UPDATE_TIME, item.getUpdateTime());
			}
			if (item.getCreateTime() == 0) {
				values.put(SUB_CREATE_TIME, System.currentTimeMillis() / 1000);
			} else {
				values.put(SUB_CREATE_TIME, item.getCreateTime());
			}
			ret = db.update("'" + CarDatabaseHelper.TABLE_SUBSCRIBE + "'", values, whereClause, null);
			if (ret == 0) {
				ret = db.insert("'" + CarDatabaseHelper.TABLE_SUBSCRIBE + "'", null, values);
			}
		}
		return ret;
	}

	/**
	 * Takes a comma-separated id string. For example, "3, 7" becomes "sub_id in (?,?)" with "3"
	 * and "7" bound. An empty string returns -1 and runs no query; otherwise the deleted count is
	 * returned.
	 */
	public static int deleteSubScibe(String ids) {
		int result = 0;
		if (TextUtils.isEmpty(ids)) {
			result = -1;
		} else {
			String[] args = splitArgs(ids);
			String whereClause = SUB_ID + " in " + "(" + placeholders(args.length) + ")";
			result = db.delete("'" + CarDatabaseHelper.TABLE_SUBSCRIBE + "'", whereClause, args);
		}
		return result;
	}
	
	/**
	 * Accepts one or several comma-separated phone numbers, split like deleteSubScibe. True when
	 * at least one row was deleted.
	 */
	public static boolean deleteUserByTel(String telephone) {
		boolean result = false;
		if (!TextUtils.isEmpty(telephone)) {
			String[] args = splitArgs(telephone);
			String whereClause = USER_TELEPHONE + " in " + "(" + placeholders(args.length) + ")";
			int count = db.delete("'" + CarDatabaseHelper.TABLE_USER + "'", whereClause, args);
			if (count!=0) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Upsert keyed on telephone: update first, insert when nothing matched. A null item returns
	 * false. A null phone is bound as the text "null". The result is true whenever the update
	 * count or insert result is non-zero.
	 */
	public static boolean saveUser(User item) {
		boolean result = false;
		long ret = 0;
		if (item == null) {
			ret = -1;
		} else {
			String whereClause = USER_TELEPHONE + " = ?";
			ContentValues values = new ContentValues();
			values.put(USER_TELEPHONE, item.getUserPhone());
			values.put(USER_NAME, item.getUserName());
			values.put(USER_PASSPORT, item.getPassport());
			ret = db.update("'" + CarDatabaseHelper.TABLE_USER + "'", values, whereClause,
					new String[] { String.valueOf(item.getUserPhone()) });
			if (ret == 0) {
				ret = db.insert("'" + CarDatabaseHelper.TABLE_USER + "'", null, values);
			}
			if (ret!=0) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Finds the row by the old number tel and may overwrite its telephone with the item's. It
	 * never inserts, so it returns false when no row had that number.
	 */
	public static boolean updateUserByTel(String tel, User item) {
		boolean result = false;
		long ret = 0;
		if (item != null) {
			String whereClause = USER_TELEPHONE + " = ?";
			ContentValues values = new ContentValues();
			values.put(USER_TELEPHONE, item.getUserPhone());
			values.put(USER_NAME, item.getUserName());
			values.put(USER_PASSPORT, item.getPassport());
			ret = db.update("'" + CarDatabaseHelper.TABLE_USER + "'", values, whereClause,
					new String[] { String.valueOf(tel) });
			if (ret != 0) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * With an empty phone, returns the first row of the whole table in no defined order; otherwise
	 * the row for that phone. Returns null when nothing matches.
	 */
	public static User getUser(String telephone) {
		User user = null;
		String[] col = { USER_TELEPHONE,USER_NAME,USER_PASSPORT };
		Cursor cur = null;
		if(TextUtils.isEmpty(telephone)){
			cur = db.query("'" + CarDatabaseHelper.TABLE_USER + "'", col, null, null, null, null, null);
		}else{
			String whereClause = USER_TELEPHONE + "= ?";
			cur = db.query("'" + CarDatabaseHelper.TABLE_USER + "'", col, whereClause, new String[] { telephone }, null, null, null);
		}
		
		if (cur == null || cur.getCount() == 0) {
			user = null;
		}
		if (cur != null) {
			if (!cur.isClosed()) {
				if (cur.moveToNext()) {
					user = new User();
					user.setUserPhone(cur.getString(0));
					user.setUserName(cur.getString(1));
					user.setPassport(cur.getString(2));
				}
				cur.close();
			}
		}
		return user;
	}

	/**
	 * Wraps one ThreadLocal, so each thread sees only its own Data, which is null until set stores
	 * one.
	 */
	private static class MyThreadLocal {
		private static ThreadLocal<Data> tLocal = new ThreadLocal<Data>();

		public static void set(Data value) {
			tLocal.set(value);
		}

		public static Data get() {
			return tLocal.get();
		}
	}

	/**
	 * Per-thread state: the flag that chooses between the shared and a private connection, and
	 * that private connection once getInstance opens it.
	 */
	private static class Data {
		public boolean isUseNewConnected = false;

		public SQLiteDatabase db = null;
	}
	
}
