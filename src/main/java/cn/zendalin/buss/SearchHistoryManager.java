/*
 * Stores recent search entries in the search_history table, each holding a keyword, a timestamp
 * and optional brand and series ids. The two addHistory overloads replace any row with the same
 * keyword by a fresh one inside a transaction. getLatestHistory reads the newest rows back and,
 * when a row has a brand or series id, rebuilds a Keywords object for it; clearHistory deletes all
 * rows. One shared instance reuses mDB, which is reassigned from CarDatabaseHelper on each call.
 */
package cn.zendalin.buss;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.model.Keywords;
import cn.zendalin.model.SearchHistory;

import java.util.ArrayList;

/**
 * 搜索历史管理类
 */
public class SearchHistoryManager {
	private static final String TABLE_SEARCH_HISTORY = "search_history";

	private static final String KEY_TIME = "time";
	private static final String KEY_KEYWORDS = "keywords";
	private static final String BRAND_ID = "brand_id";
	private static final String SERIES_ID = "series_id";

	/**
	 * Default limit of five, also used when getLatestHistory receives a count below 1.
	 */
	private static final int DEFAUT_LATEST_COUNT = 5;
	private static SearchHistoryManager mInstance = null;
	private SQLiteDatabase mDB = null;

	public static SearchHistoryManager GetInstance() {
		if (mInstance == null) {
			mInstance = new SearchHistoryManager();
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
				long time = cursor.getLong(cursor.getColumnIndex(KEY_TIME));
				SearchHistory sh = new SearchHistory(keywords, time);

				// Both ids are null for rows written by the String overload, since it never puts
				// them.
				String brand_id = cursor.getString(cursor
						.getColumnIndex(BRAND_ID));
				String series_id = cursor.getString(cursor
						.getColumnIndex(SERIES_ID));

				// A Keywords object is attached only when at least one id is non-empty. The other
				// id is concatenated with "", so a null id becomes the string "null"; brand_id
				// "12" with no series gives series "null".
				if (!TextUtils.isEmpty(brand_id)
						|| !TextUtils.isEmpty(series_id)) {
					Keywords item = new Keywords(keywords, "" + brand_id,
							"" + series_id);
					sh.setKeysObj(item);
				}

				historyList.add(sh);
			}

		} catch (Exception e) {
			// Exceptions are logged and the list read so far is returned.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return historyList;
	}

	/**
	 * Records a plain keyword with the current time and no brand or series id, after deleting
	 * older rows with that keyword.
	 */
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
	 * Records a Keywords entry under its title, storing the brand and series ids only when they
	 * are non-empty, so absent ones stay null in the row. Returns false for a null object or an
	 * empty title.
	 */
	public boolean addHistory(Keywords keywords) {
		if (keywords == null) {
			return false;
		}

		String keys = keywords.getTitle();
		if (TextUtils.isEmpty(keys)) {
			return false;
		}

		try {
			mDB = CarDatabaseHelper.getInstance();
			mDB.beginTransaction();

			long currentTime = System.currentTimeMillis();
			ContentValues values = new ContentValues();
			values.put(KEY_KEYWORDS, keys);
			values.put(KEY_TIME, currentTime);
			if (!TextUtils.isEmpty(keywords.getBrand_id())) {
				values.put(BRAND_ID, keywords.getBrand_id());
			}
			if (!TextUtils.isEmpty(keywords.getSeries_id())) {
				values.put(SERIES_ID, keywords.getSeries_id());
			}

			String whereClause = KEY_KEYWORDS + " = ?";
			String[] whereArgs = new String[] { keys };
			// A title saved earlier, with or without ids, is replaced, so the newest save decides
			// which ids the entry carries.
			mDB.delete(TABLE_SEARCH_HISTORY, whereClause, whereArgs);
			mDB.insert(TABLE_SEARCH_HISTORY, null, values);
			// Committing needs this mark before endTransaction runs in finally. Any exception
			// skips it, and the delete is rolled back along with the insert.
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
			// Deletes every row; errors are only logged, so the caller cannot tell whether the
			// table was cleared.
			mDB.delete(TABLE_SEARCH_HISTORY, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
