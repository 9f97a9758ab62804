/*
 * Returns the "name" of the city row with the given id, read from the same database file as the
 * car lookups. It opens and closes its own handle and returns null when no row matches.
 */
package cn.zendalin.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CityDatabase {

    public static String readCity(String cityId) {
        SQLiteDatabase compatDB = SQLiteDatabase.openOrCreateDatabase(ExtendsDataBase.getDBPath(), null);
        String citySql = "select * from city where id = '" + cityId + "'";
        String[] columns = new String[]{"id", "name", "full_name", "province_id", "full_spell", "first_char", "domain", "display_order"};
        Cursor cityCursor = compatDB.query("city", columns, "id = ?", new String[]{String.valueOf(cityId)}, null, null, null);
        String cityName = null;
        if (cityCursor != null && cityCursor.getCount() != 0) {
            // If several rows share the id, the last one wins.
            cityCursor.moveToLast();
            int col_name = cityCursor.getColumnIndex("name");
            System.out.println("readCity-->" + col_name);
            cityName = cityCursor.getString(col_name);
        }
        if (cityCursor != null) {
            cityCursor.close();
        }
        compatDB.close();
        return cityName;
    }
}
