/*
 * Caches department JSON per city in the department table, one row per city holding the raw
 * content and its write time in milliseconds. addDeptList replaces a city's row,
 * getDeptListByCityId parses it back into Department objects only while it is under a day old, and
 * clearDeptList empties the table. Each method first loads the database from CarDatabaseHelper
 * into the shared mDB field.
 */
package cn.zendalin.buss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.model.Department;
import cn.zendalin.parser.json.DepartmentParser;
import cn.zendalin.parser.json.GroupParser;

import java.util.ArrayList;

import org.json.JSONArray;

public class DepartmentManager {
    private SQLiteDatabase mDB = null;
    private static DepartmentManager mInstance = null;

    private static final String TABLE_DEPARTMENT = "department";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_CREATE_TIME = "create_time";
    private static final String KEY_CITY_ID = "city_id";

    /**
     * Creates the manager on the first call and returns that same object afterwards.
     */
    public static DepartmentManager GetInstance() {
        if (mInstance == null) {
            mInstance = new DepartmentManager();
        }
        return mInstance;
    }

    /**
     * 通过城市id 获取对应的部门数据（只取一天内缓存的）
     */
    public ArrayList<Department> getDeptListByCityId(Context context, int cityId) {
        // Ids below 1 return null without querying, the same result as a missing or stale row.
        if (cityId < 1) {
            return null;
        }
        Cursor cursor = null;
        ArrayList<Department> deptList = null;
        try {
            mDB = CarDatabaseHelper.getInstance();
            long l = System.currentTimeMillis() - (60 * 60 * 1000);
            // The cutoff is 24 hours back, 86,400,000 ms. Older rows are ignored rather than
            // deleted, so stale content reads as missing.
            long limitTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000;

            StringBuilder sb = new StringBuilder();
            sb.append("SELECT * FROM ").append(TABLE_DEPARTMENT);
            sb.append(" WHERE ").append(KEY_CITY_ID).append(" =  ").append(cityId);
            sb.append(" AND ").append(KEY_CREATE_TIME).append(" > ").append(limitTime);

            String sql = sb.toString();

            cursor = mDB.rawQuery(sql, null);
            // Only the first matching row is parsed; addDeptList keeps at most one row per city.
            if (cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex(KEY_CONTENT));
                if (!TextUtils.isEmpty(content)) {
                    JSONArray contentArray = new JSONArray(content);
                    deptList = new GroupParser<Department>(new DepartmentParser(context)).parse(contentArray);
                }
            }
        } catch (Exception e) {
            // Any failure, including malformed JSON, yields null.
            deptList = null;
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return deptList;
    }

    /**
     * 添加某个城市的部门数据，替换该城市已有的数据
     */
    public boolean addDeptList(int cityId, String content) {
        // An invalid id or empty content returns false without touching the database.
        if (cityId < 1 || TextUtils.isEmpty(content)) {
            return false;
        }
        boolean ret = false;
        try {
            mDB = CarDatabaseHelper.getInstance();
            // Delete and insert share one transaction. If the insert throws before
            // setTransactionSuccessful, endTransaction rolls the delete back and the old row
            // survives.
            mDB.beginTransaction();
            long createTime = System.currentTimeMillis();
            ContentValues contentValues = new ContentValues();
            contentValues.put(KEY_CITY_ID, cityId);
            contentValues.put(KEY_CONTENT, content);
            contentValues.put(KEY_CREATE_TIME, createTime);

            String whereClause = KEY_CITY_ID + " = ?";
            String[] whereArgs = {cityId + ""};
            mDB.delete(TABLE_DEPARTMENT, whereClause, whereArgs);
            mDB.insert(TABLE_DEPARTMENT, null, contentValues);
            mDB.setTransactionSuccessful();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            // Ends the transaction on every path; it commits only if setTransactionSuccessful was
            // reached.
            if (mDB.inTransaction()) {
                mDB.endTransaction();
            }
        }
        return ret;
    }

    /**
     * 清除所有的部门数据
     */
    public boolean clearDeptList() {
        boolean ret = false;
        try {
            mDB = CarDatabaseHelper.getInstance();
            // The table is emptied in a transaction: true once the delete is marked successful,
            // false if it throws.
            mDB.beginTransaction();
            mDB.execSQL("delete from " + TABLE_DEPARTMENT + ";");
            mDB.setTransactionSuccessful();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            if (mDB.inTransaction()) {
                mDB.endTransaction();
            }
        }
        return ret;
    }
}
