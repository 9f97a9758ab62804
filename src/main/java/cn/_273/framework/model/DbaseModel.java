/*
 * Backs a data model with an Android SQLite table. The constructor first runs the subclass's
 * initModel hook, which may set the database, its path, its name and the table. From a bare name
 * it builds a file path in the app's cache, copies a bundled raw resource there when the file is
 * missing, opens the database and creates the table if it is absent. A pull runs a SELECT built
 * from the request params, stores the rows on the request, and returns them as the response data.
 */
package cn._273.framework.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn._273.framework.Framework;
import cn._273.framework.util.ObjectConvertor;
import cn._273.framework.util.RecordMap;
import cn._273.framework.util.RecordMapList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DbaseModel extends DataModel implements Hookable, Pageable {
	/**
	 * Keys put in the params map given to selectSqlFromMap. records() puts "*" under QUERY_WHAT to
	 * select every column, and the Pageable getters name QUERY_OFFSET and QUERY_LIMIT as the
	 * paging keys.
	 */
	public static final String QUERY_WHAT = "__what";
	public static final String QUERY_ORDER = "__order";
	public static final String QUERY_LIMIT = "__limit";
	public static final String QUERY_OFFSET = "__offset";
	
	private static final String DBASE_PATH = "databases";
	
	/**
	 * If initModel sets a database, it is used as is, and the constructor skips path resolution,
	 * copying and opening.
	 */
	protected SQLiteDatabase mDatabase = null;
	/**
	 * If initModel sets a path, that path is opened directly, without the resource copy.
	 */
	protected String mDatabasePath = null;
	protected String mDatabaseName = null;
	protected String mTableName = null;
	/**
	 * Page size returned by getLimit; it stays 0 unless a subclass sets it.
	 */
	protected int mLimitCount = 0;

	public DbaseModel() {
		super();
		// initModel runs first so the subclass can fill mDatabase, mDatabasePath, mDatabaseName
		// and mTableName, which the rest of the constructor reads.
		this.initModel();
		
		Context context = Framework.getContext();
		if (context == null) { 
			Log.e("DataModel", "[" + mClassName + "] Failed to get context!!!");
			return; 
		}
		
		String databasePath = mDatabasePath;
		// A path is derived only when a name was given but no database and no explicit path.
		// Example: name "city" becomes "city.db" and resolves to <cache dir>/databases/city.db; a
		// name that already contains a dot is kept as is.
		if ((mDatabase == null) && (databasePath == null) && (mDatabaseName != null)) {
			String databaseName = mDatabaseName;
			if (!databaseName.contains(".")) { databaseName += ".db"; }
			
			File path = context.getExternalCacheDir();
			// Falls back to internal cache storage when getExternalCacheDir returns null because
			// external storage is unavailable.
			if (path == null) { path = context.getCacheDir(); }
			databasePath = path.getAbsolutePath();
			databasePath += File.separator + DBASE_PATH + File.separator + databaseName;
			
			if (!checkOrCopyDatabase(databasePath, context))
			{
				Log.e("DataModel", "[" + mClassName + "] Failed to get database file!!!");
				return;
			}
		}
		
		if (mDatabase == null) {
			mDatabase = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
		}
		
		if (mDatabase == null) {
			Log.e("DataModel", "[" + mClassName + "] Failed to initialize database!!!");
			return;
		}
		
		// initTable needs mTableName; without it the constructor logs an error, and the database
		// stays open with no table created.
		if (!initTable()) 
		{
			Log.e("DataModel", "[" + mClassName + "] Failed to initialize table!!!");
			return;
		}
	}
	
	public String getTableName() {
		return mTableName;
	}
	public void setTableName(String tableName) {
		this.mTableName = tableName;
	}
	
	/**
	 * Returns true at once if the file exists. Otherwise it creates the parent directories, opens
	 * the target file and copies into it the raw resource named after the database. Returns false
	 * if the directories or file cannot be made, the resource is absent, or reading or writing
	 * fails.
	 */
	private boolean checkOrCopyDatabase(String databasePath, Context context) {
		if (databasePath == null) { return false; }
		
		File file = new File(databasePath);
		if (file.exists()) { return true; }
		
		// The parent is everything up to and including the last "/", e.g. ".../databases/" for
		// ".../databases/city.db".
		String parentPath = databasePath.substring(0, databasePath.lastIndexOf("/") + 1);
		File parent = new File(parentPath);
		if (!parent.exists() && !parent.mkdirs())
		{
			return false;
		}
		
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(databasePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (os == null) { return false; }
		 
		// the bundled copy is looked up as a raw resource named after the extension-less database name
		String dbname = mDatabaseName.contains(".") ? mDatabaseName.substring(0, mDatabaseName.lastIndexOf('.')) : mDatabaseName;
	    int id = context.getResources().getIdentifier(dbname, "raw", context.getPackageName());             
	    // getIdentifier returns 0 when no such raw resource exists. The empty file just created is
	    // closed and deleted, so the next exists check does not take it for a database.
	    if (id == 0) {
	    	try {
	    		os.close();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    	file.delete();
	    	return false;
	    }
	    InputStream is = context.getResources().openRawResource(id);
	    byte[] buff = new byte[8192];
	    int bytesRead = 0;
	    boolean ret = true;
	    try {
			// read returns -1 at end of stream, which ends the loop; data moves in chunks of up to
			// 8192 bytes.
			while((bytesRead=is.read(buff))>0){
				os.write(buff, 0, bytesRead);
			    os.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		}
	    
	    try {
			is.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	@Override
	public void doPullData() {
		// The pending request's params drive the query, and the rows are stored on that same
		// request for getResponseByRequest to pick up.
		RecordMapList records = this.records(mPullRequest.getParams());
		mPullRequest.setResponseData(records);
		return;
	}

	@Override
	public void cancelPull() {
		super.cancelPull();
	}

	@Override
	public DataRequest getRequestByParams(RecordMap params) {
		DataRequest request = new DataRequest();
		request.setUrl(mTableName);
		request.setParams(params);
		return request;
	}

	@Override
	public DataResponse getResponseByRequest(DataRequest request) {
		DataResponse response = new DataResponse();
		// The response carries whatever doPullData stored on the request: a RecordMapList of rows.
		response.data = request.getResponseData();
		return response;
	}
	
	private boolean initTable()
	{
		// Returns true if the table already exists, so existing rows are kept. Otherwise it needs
		// mRecordClass to generate a CREATE statement, and any SQL error yields false.
		boolean ret = false;
		if (mTableName == null) { return ret; }
		if (hasTable() == true) { return true; }
		if (mRecordClass == null) { return ret; }
		String sql = ObjectConvertor.createSqlFromClass(mRecordClass, mTableName);
		try {
			mDatabase.execSQL(sql);
			ret = true;
		} catch (Exception e) { }
		
		return ret;
	}
	
	/**
	 * Counts sqlite_master entries of type table with this name, passing the name as a bound
	 * argument. Returns false when the database or name is missing or the query throws.
	 */
	public boolean hasTable() {
		boolean ret = false;
		if (mDatabase == null) { return ret; } 
		if (mTableName == null) { return ret; } 
		try {
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
	        Cursor cursor = mDatabase.rawQuery(sql, new String[] { mTableName });
	        if (cursor.moveToNext()) {
	            int count = cursor.getInt(0); 
				if (count > 0) { ret = true; }
	        }
		} catch (Exception e) {
		}
		
		return ret;
	}
	
	public boolean dropTable() {
		boolean ret = false;
		// The table name is joined into the statement text. Any execSQL exception is swallowed and
		// reported as false; deleteAllRecords works the same way.
		String sql = "DROP TABLE " + mTableName;
		try {
			mDatabase.execSQL(sql);
			ret = true;
		} catch (Exception e) { }
		
		return ret;
	}
	
	/**
	 * Recreates the table empty from mRecordClass. initTable runs only after a successful drop, so
	 * a failed drop leaves the table untouched.
	 */
	public boolean resetTable() {
		boolean ret = dropTable();
		if (!ret) { return ret; }
		ret = initTable();
		return ret;
	}
	
	public boolean insertRecord(Object record) {
		boolean ret = false;
		// ObjectConvertor builds the INSERT text; failures are reported as false, not thrown.
		String sql = ObjectConvertor.insertSqlFromObject(record, mTableName);
		try {
			mDatabase.execSQL(sql);
			ret = true;
		} catch (Exception e) { }
		return ret;
	}
	
	public boolean deleteRecord(Object record) {
		boolean ret = false;
		
		return ret;
	}
	
	public boolean deleteAllRecords() {
		boolean ret = false;
		String sql = "DELETE FROM " + mTableName;
		try {
			mDatabase.execSQL(sql);
			ret = true;
		} catch (Exception e) { }
		return ret;
	}
	
	public boolean updateRecord(Object record) {
		boolean ret = false;
		
		return ret;
	}
	
	public RecordMapList records() {
		RecordMap params = new RecordMap();
		params.put(QUERY_WHAT, "*");
		RecordMapList records = this.records(params);
		return records;
	}
	
	/**
	 * Unlike the write methods, this does not catch rawQuery errors; they reach the caller. Each
	 * cursor row becomes one RecordMap, and the cursor is closed after the loop.
	 */
	public RecordMapList records(RecordMap params) {
		RecordMapList records = new RecordMapList();
		String sql = ObjectConvertor.selectSqlFromMap(params, mTableName);
		Cursor cursor = mDatabase.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			RecordMap record = ObjectConvertor.mapFromCursor(cursor);
			records.add(record);
		}
		cursor.close();
		
		return records;
	}
	
	@Override
	public String getOffsetKey() {
		return QUERY_OFFSET;
	}

	@Override
	public int getOffset(int page) {
		return page;
	}

	@Override
	public String getLimitKey() {
		return QUERY_LIMIT;
	}

	@Override
	public int getLimit() {
		return mLimitCount;
	}
	
}
