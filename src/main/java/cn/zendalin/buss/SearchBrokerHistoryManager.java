/*
 * Keeps a newest-first list of search keywords in the search_broker_history table of the
 * CarDatabaseHelper database. addHistory writes a keyword with the current time after removing its
 * older row, getLatestHistory reads the newest rows by time, and clearHistory empties the table.
 * The single shared instance stores the connection in mDB, which is reassigned on every call.
 */
package cn.zendalin.buss;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.model.SearchHistory;

import java.util.ArrayList;

public class SearchBrokerHistoryManager {

	private static final String TABLE_SEARCH_HISTORY = "search_broker_history";

	private static final String KEY_TIME = "time";
	private static final String KEY_KEYWORDS = "keywords";

	/**
	 * Serves both as the limit for the no-argument overload and as the fallback when a caller
	 * passes a count below 1.
	 */
	private static final int DEFAUT_LATEST_COUNT = 10;
	private static SearchBrokerHistoryManager mInstance = null;
	private SQLiteDatabase mDB = null;

	public static SearchBrokerHistoryManager GetInstance() {
		if (mInstance == null) {
			mInstance = new SearchBrokerHistoryManager();
		}
		return mInstance;
	}

	public ArrayList<SearchHistory> getLatestHistory() {
		return getLatestHistory(DEFAUT_LATEST_COUNT);
	}

	/**
	 * 获取最近的最近count条历史
	 * 
	 * @param count
	 * @return
	 */
	public ArrayList<SearchHistory> getLatestHistory(int count) {
		ArrayList<SearchHistory> historyList = new ArrayList<SearchHistory>();
		// Zero or negative counts become 10, so the LIMIT clause always gets a positive number.
		if (count < 1) {
			count = DEFAUT_LATEST_COUNT;
		}

		Cursor cursor = null;
		try {
			mDB = CarDatabaseHelper.getInstance();
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * FROM ");
			sb.append(TABLE_SEARCH_HISTORY);

			sb.append(" ORDER BY ");
			sb.append(KEY_TIME).append(" DESC");

			sb.append(" LIMIT ").append(count).append(";");
			String sql = sb.toString();

			cursor = mDB.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String keywords = cursor.getString(cursor
						.getColumnIndex(KEY_KEYWORDS));
				long time = cursor.getLong(cursor
						.getColumnIndex(KEY_TIME));

				SearchHistory sh = new SearchHistory(keywords, time);
				historyList.add(sh);
			}

		} catch (Exception e) {
			// Errors are only logged; rows already read stay in the returned list, which is empty
			// rather than null when the query fails at once.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return historyList;
	}

	public boolean addHistory(String keywords) {
		if (TextUtils.isEmpty(keywords)) {
			return false;
		}

		try {
			mDB = CarDatabaseHelper.getInstance();
			mDB.beginTransaction();

			long currentTime = System.currentTimeMillis();
			ContentValues values = new ContentValues();
			values.put(KEY_KEYWORDS, keywords);
			values.put(KEY_TIME, currentTime);

			String whereClause = KEY_KEYWORDS + " = ?";
			String[] whereArgs = new String[] { keywords.replace(" +", " ") };
			// Deleting the matching row before inserting moves a repeated keyword to the top with
			// a fresh time instead of listing it again.
			mDB.delete(TABLE_SEARCH_HISTORY, whereClause, whereArgs);
			mDB.insert(TABLE_SEARCH_HISTORY, null, values);
			mDB.setTransactionSuccessful();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (mDB.inTransaction()) {
				mDB.endTransaction();
			}
		}
	}

	/**
	 * 清空所有搜索历史
	 */
	public void clearHistory() {
		try {
			mDB = CarDatabaseHelper.getInstance();
			// A null where clause deletes every row; failures are only logged, so the caller gets
			// no signal.
			mDB.delete(TABLE_SEARCH_HISTORY, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
