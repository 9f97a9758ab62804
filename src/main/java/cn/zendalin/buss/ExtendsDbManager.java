/*
 * Reads province, city and district lookups from the database returned by
 * ExtendsDataBase.getExtendsDB(). It also reads and replaces per-city coordinates in the database
 * returned by CarDatabaseHelper.getInstance(). Each region query opens a rawQuery cursor, walks it
 * once into City objects, closes it, and returns either the first row or the whole list. Province
 * rows also pass their id through getMunicipalityId and carry the municipality flag. A null
 * database or null cursor yields null, while a query with no matching rows yields null for single
 * lookups and an empty list for list methods.
 */
package cn.zendalin.buss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.db.ExtendsDataBase;
import cn.zendalin.model.City;
import cn.zendalin.model.LocationPoint;

import java.util.ArrayList;

/**
 * One shared instance is kept in mInstance; it holds no database handle of its own, so every call
 * fetches the current connection again.
 */
public class ExtendsDbManager {

	/**
	 * The province table's full_spell column is the sort key for every province query below.
	 */
	private static final String PROVINCE_TABLE = "province";
	private static final String PROVINCE_ID = "id";
	private static final String PROVINCE_NAME = "name";
	private static final String PROVINCE_FULL_SPELL = "full_spell";
	/**
	 * Read as an int and copied into City.setProvince_city for province rows only.
	 */
	private static final String PROVINCE_MUNICIPALITIES = "municipality";

	private static final String CITY_TABLE = "city";
	private static final String CITY_KEY_ID = "id";
	private static final String CITY_KEY_NAME = "name";
	private static final String CITY_KEY_SPELL = "full_spell";
	private static final String CITY_DOMAIN = "domain";

	/**
	 * The district table is read with the city table's column names id, name and full_spell.
	 */
	private static final String DISTRICT_TABLE = "district";

	private static ExtendsDbManager mInstance = null;

	/**
	 * Creates the instance on the first call; later calls return that same object whatever context
	 * is passed.
	 */
	public static ExtendsDbManager getInstance(Context context) {
		// TODO:根据context新建、或者重置实例
		if (mInstance == null) {
			mInstance = new ExtendsDbManager();
		}

		return mInstance;
	}

	/**
	 * 根据城市名称，返回城市信息
	 * 
	 * @param cityName
	 * @return
	 */
	public City getCityByName(String cityName) {
		System.out.println("getCityByName()----" + cityName);
		City city = null;
		ArrayList<City> cityList = new ArrayList<City>();
		ExtendsDataBase edb = ExtendsDataBase.getInstance();
		SQLiteDatabase sqlDatabase = edb.getExtendsDB();
		if (sqlDatabase == null) {
			city = null;
		} else {
			// Prefix match: the name plus a trailing % means "abc" matches any province name
			// starting with "abc", and ordering by full_spell decides which match comes first.
			String sql = "select * from " + PROVINCE_TABLE + " WHERE "
					+ PROVINCE_NAME + " like ? " + " ORDER BY "
					+ PROVINCE_FULL_SPELL;

			Cursor cursor = sqlDatabase.rawQuery(sql,
					new String[] { cityName + "%" });
			if (cursor == null) {
				System.out.println("cursor==null");
				city = null;
			} else {
				// moveToFirst returns false for an empty result, which leaves cityList empty and
				// makes the method return null.
				if (cursor.moveToFirst()) {
					System.out.println("cursor.moveToFirst()");
					while (cursor.isAfterLast() == false) {
						int id = cursor.getInt(cursor
								.getColumnIndex(PROVINCE_ID));
						String pname = cursor.getString(cursor
								.getColumnIndex(PROVINCE_NAME));
						String pspell = cursor.getString(cursor
								.getColumnIndex(PROVINCE_FULL_SPELL));
						int pcity = cursor.getInt(cursor
								.getColumnIndex(PROVINCE_MUNICIPALITIES));

						// Municipality province ids are swapped for their city-level ids before
						// the City is built, so a row stored with id 11 comes back as 439.
						id = getMunicipalityId(id);
						City c = new City(id, pname, pspell);
						c.setProvince_city(pcity);
						cityList.add(c);
						// Advancing inside the loop is what eventually makes isAfterLast true;
						// without it the loop would not end.
						cursor.moveToNext();
						System.out.println("province表----" + cityName + "----"
								+ c.toString());
					}
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}

				// Only the first row in spelling order is returned; further matches are discarded.
				if (cityList != null && cityList.size() > 0) {
					city = cityList.get(0);
				} else {
					city = null;
				}

			}

		}

		return city;
	}



	/**
	 * 根据cityid获取城市
	 * @param cityId
	 * @return
	 */
	public City getCityByID(int cityId){
		City city = null;
		ArrayList<City> cityList = new ArrayList<City>();
		ExtendsDataBase edb = ExtendsDataBase.getInstance();
		SQLiteDatabase sqlDatabase = edb.getExtendsDB();
		if (sqlDatabase == null) {
			city = null;
		} else {
			// Exact match on the stored province id, bound as a string, so 11 becomes "11". The
			// lookup uses the stored id but the returned City carries the mapped one, so
			// getCityByID(11) returns a City whose id is 439.
			String sql = "select * from " + PROVINCE_TABLE + " WHERE "+ PROVINCE_ID 
				+ " = ? " + " ORDER BY "+ PROVINCE_FULL_SPELL;
			Cursor cursor = sqlDatabase.rawQuery(sql, new String[] {cityId+""});
			
			if(cursor == null){
				city = null;
			}else{
				if(cursor.moveToFirst()){
					while (cursor.isAfterLast() == false) {
						int id = cursor.getInt(cursor
								.getColumnIndex(PROVINCE_ID));
						String pname = cursor.getString(cursor
								.getColumnIndex(PROVINCE_NAME));
						String pspell = cursor.getString(cursor
								.getColumnIndex(PROVINCE_FULL_SPELL));
						int pcity = cursor.getInt(cursor
								.getColumnIndex(PROVINCE_MUNICIPALITIES));
						id = getMunicipalityId(id);
						City c = new City(id, pname, pspell);
						c.setProvince_city(pcity);
						cityList.add(c);
						cursor.moveToNext();
					}
				}
				
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				
				if (cityList != null && cityList.size() > 0) {
					city = cityList.get(0);
				} else {
					city = null;
				}
			}
		}

		return city;
	}
	
	
	/**
	 * 获取所有的城市列表
	 * 
	 * @return
	 */
	public ArrayList<City> getCityList() {
		ArrayList<City> cityList = new ArrayList<City>();
		ExtendsDataBase edb = ExtendsDataBase.getInstance();
		SQLiteDatabase sqlDatabase = edb.getExtendsDB();
		if (sqlDatabase == null) {
			cityList = null;
		} else {
			// Rows without a full_spell are left out; every remaining province is returned in
			// spelling order with municipality ids remapped.
			String sql = "select * from " + PROVINCE_TABLE + " WHERE "
					+ PROVINCE_FULL_SPELL + " IS NOT NULL" + " ORDER BY "
					+ PROVINCE_FULL_SPELL+";";
			// No placeholders in this query, so the selection arguments are null.
			Cursor cursor = sqlDatabase.rawQuery(sql, null);

			if (cursor == null) {
				cityList = null;
			} else {
				if (cursor.moveToFirst()) {
					while (cursor.isAfterLast() == false) {
						int id = cursor.getInt(cursor
								.getColumnIndex(PROVINCE_ID));
						String pname = cursor.getString(cursor
								.getColumnIndex(PROVINCE_NAME));
						String pspell = cursor.getString(cursor
								.getColumnIndex(PROVINCE_FULL_SPELL));
						int pcity = cursor.getInt(cursor
								.getColumnIndex(PROVINCE_MUNICIPALITIES));
						id = getMunicipalityId(id);
						City c = new City(id, pname, pspell);
						c.setProvince_city(pcity);
						cityList.add(c);
						cursor.moveToNext();
					}
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		return cityList;
	}

	/**
	 * 根据省级ID获取市级列表
	 * 
	 * @return
	 */
	public ArrayList<City> getLocalCityListByProvinceId(String province_id) {
		ArrayList<City> cityList = new ArrayList<City>();

		ExtendsDataBase edb = ExtendsDataBase.getInstance();
		SQLiteDatabase sqlDatabase = edb.getExtendsDB();

		if (sqlDatabase == null) {
			cityList = null;
		} else {
			// Filters the city table by its province_id column, passing the caller's string
			// straight through as the bind argument. City rows are not remapped and no
			// municipality flag is read.
			String sql = "select * from " + CITY_TABLE + " WHERE "
					+ "province_id" + " = ? " +" ORDER BY "
					+ CITY_KEY_SPELL+";";
			Cursor cursor = sqlDatabase.rawQuery(sql,
					new String[] { province_id });

			if (cursor == null) {
				cityList = null;
			} else {
				if (cursor.moveToFirst()) {
					while (cursor.isAfterLast() == false) {
						int id = cursor
								.getInt(cursor.getColumnIndex(CITY_KEY_ID));
						String cname = cursor.getString(cursor
								.getColumnIndex(CITY_KEY_NAME));
						String cspell = cursor.getString(cursor
								.getColumnIndex(CITY_KEY_SPELL));
						City c = new City(id, cname, cspell);
						cityList.add(c);
						cursor.moveToNext();
					}
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return cityList;
	}

	/**
	 * 根据市级ID获取县级列表
	 * 
	 * @return
	 */
	public ArrayList<City> getLocalDistrictListByCityId(String city_id) {
		ArrayList<City> cityList = new ArrayList<City>();

		ExtendsDataBase edb = ExtendsDataBase.getInstance();
		SQLiteDatabase sqlDatabase = edb.getExtendsDB();

		if (sqlDatabase == null) {
			cityList = null;
		} else {
			// Same shape as the city query, but on the district table keyed by city_id; each
			// district is returned as a City.
			String sql = "select * from " + DISTRICT_TABLE + " WHERE "
					+ "city_id" + " = ? " +" ORDER BY "
					+ CITY_KEY_SPELL+";";
			Cursor cursor = sqlDatabase.rawQuery(sql,
					new String[] { city_id });

			if (cursor == null) {
				cityList = null;
			} else {
				if (cursor.moveToFirst()) {
					while (cursor.isAfterLast() == false) {
						int id = cursor
								.getInt(cursor.getColumnIndex(CITY_KEY_ID));
						String dname = cursor.getString(cursor
								.getColumnIndex(CITY_KEY_NAME));
						String dspell = cursor.getString(cursor
								.getColumnIndex(CITY_KEY_SPELL));
						City c = new City(id, dname, dspell);
						cityList.add(c);
						cursor.moveToNext();
					}
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		}
		return cityList;
	}

	// 将直辖市的省级ID映射为对应的市级ID
	private int getMunicipalityId(int id) {
		// Only four ids are rewritten, 11, 16, 43 and 52; any other id falls through the switch
		// unchanged.
		switch (id) {
		case 11:
			id = 0x01b7; // 439
			break;
		case 16:
			id = 0x01b6; // 438
			break;
		case 43:
			id = 0x01b5; // 437
			break;
		case 52:
			id = 0x01b8; // 440
			break;
		}
		return id;
	}

	/**
	 * Prefix-matches the city table's name column and returns the first row in full_spell order.
	 * Returns null when the database or cursor is null or nothing matches; unlike the province
	 * lookups, ids are not remapped and no municipality flag is set.
	 */
	public City getCityByCityName(String cityname) {
		City city = null;
		ArrayList<City> cityList = new ArrayList<City>();
		ExtendsDataBase edb = ExtendsDataBase.getInstance();
		SQLiteDatabase sqlDatabase = edb.getExtendsDB();
		if (sqlDatabase != null) {
			String sql = "select * from " + CITY_TABLE + " WHERE "
					+ CITY_KEY_NAME + " like ? " + " ORDER BY "
					+ CITY_KEY_SPELL;
			Cursor cursor = sqlDatabase.rawQuery(sql,
					new String[] { cityname + "%" });
			if (cursor != null) {

				// moveToNext from the initial before-first position visits every row, so no
				// moveToFirst check is needed here.
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex(CITY_KEY_ID));
					String name = cursor.getString(cursor
							.getColumnIndex(CITY_KEY_NAME));
					String spell = cursor.getString(cursor
							.getColumnIndex(CITY_KEY_SPELL));
					City tempCity = new City(id, name, spell);
					cityList.add(tempCity);
				}

				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (null != cityList && 0 < cityList.size()) {
					city = cityList.get(0);
				}
			}
		}

		return city;
	}

	/**
	 * Looks up an exact city_name row in the coordinate table and parses its latitude and
	 * longitude strings into a LocationPoint. An empty or null name returns null without querying.
	 */
	public LocationPoint getCoordinateByCityName(String cityname) {
		LocationPoint point = null;
		if (TextUtils.isEmpty(cityname)) {
			return point;
		}

		Cursor cursor = null;
		SQLiteDatabase mDB = null;
		try {
			mDB = CarDatabaseHelper.getInstance();
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * FROM ");
			sb.append("coordinate");
			sb.append(" WHERE ");
			sb.append("city_name");
			sb.append(" = ?");
			String sql = sb.toString();
			cursor = mDB.rawQuery(sql, new String[] { cityname });
			// Only the first matching row is used. A null or non-numeric column makes
			// Double.parseDouble throw, which is caught, so the method returns null rather than a
			// partial point.
			if (cursor.moveToNext()) {
				String latitude = cursor.getString(cursor
						.getColumnIndex("latitude"));
				String longitude = cursor
						.getString(cursor
								.getColumnIndex("longitude"));
				point = new LocationPoint(Double.parseDouble(latitude),
						Double.parseDouble(longitude));
			}
		} catch (Exception e) {
			e.printStackTrace();
			point = null;
		} finally {
			// Closing in finally releases the cursor on both the success path and the exception
			// path.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return point;
	}

	/**
	 * Replaces the coordinate row for a city name by deleting the rows with that name and
	 * inserting a new one inside one transaction, so both take effect or neither does. Returns
	 * false on empty latitude, longitude or name, or on any exception.
	 */
	public boolean addCoordinate(String cityId, String latitude,
			String longitude, String cityName) {
		if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)
				|| TextUtils.isEmpty(cityName)) {
			return false;
		}
		SQLiteDatabase mDB = null;
		try {

			mDB = CarDatabaseHelper.getInstance();
			mDB.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("latitude", latitude);
			values.put("longitude", longitude);
			values.put("city_name", cityName);
			values.put("city_id", cityId);

			String whereClause = "city_name"
					+ " = ?";
			String[] whereArgs = new String[] { cityName };
			// Deleting first keeps at most one row per city name among those written by this
			// method.
			mDB.delete("coordinate", whereClause,
					whereArgs);
			mDB.insert("coordinate", null, values);
			// The success mark lets endTransaction in finally commit. An exception skips it, so
			// endTransaction rolls back both the delete and the insert.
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
}
