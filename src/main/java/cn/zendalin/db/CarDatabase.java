/*
 * Looks up the display names of car brands and car series by id in the local SQLite file whose
 * path comes from ExtendsDataBase.getDBPath(). Each method opens its own database handle, queries
 * one table with the id as a bound parameter, reads the "name" column and then closes both the
 * cursor and the handle. A method returns null when no row has that id. getDBPath dereferences
 * ExtendsDataBase's static context, so initPhoneDb or deleteOldDB must have run first.
 */
package cn.zendalin.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CarDatabase {


    public static String readBrand(String brand_id) {
        SQLiteDatabase compatDB = SQLiteDatabase.openOrCreateDatabase(ExtendsDataBase.getDBPath(), null);
        String brandSql = "select * from car_brand where id = '" + brand_id + "'";
        String[] columns = new String[]{"id", "name", "name", "english_name"};

        // The id is passed as a selection argument rather than spliced into the SQL text.
        Cursor brandCursor = compatDB.query("car_brand", columns, "id = ?", new String[]{String.valueOf(brand_id)}, null, null, null);
        String brandName = null;
        if (brandCursor != null && brandCursor.getCount() != 0) {
            // If more than one row shares the id, the last row in the cursor supplies the name.
            brandCursor.moveToLast();
            int col_name = brandCursor.getColumnIndex("name");
            // This prints the column index, not the name that was read.
            System.out.println("brandName-->" + col_name);
            brandName = brandCursor.getString(col_name);
        }
        if (brandCursor != null) brandCursor.close();
        // This handle is separate from the shared one held by ExtendsDataBase, so closing it here
        // does not affect that one.
        compatDB.close();
        return brandName;
    }


    /**
     * Works like readBrand, but against the car_series table.
     */
    public static String readSeries(String series_id) {
        SQLiteDatabase compatDB = SQLiteDatabase.openOrCreateDatabase(ExtendsDataBase.getDBPath(), null);
        String seriesSql = "select * from car_series where id = '" + series_id + "'";
        String[] columns = new String[]{"id", "name", "name", "english_name"};

        Cursor seriesCursor = compatDB.query("car_series", columns, "id = ?", new String[]{String.valueOf(series_id)}, null, null, null);
        String seriesName = null;
        if (seriesCursor != null && seriesCursor.getCount() != 0) {
            seriesCursor.moveToLast();
            int col_name = seriesCursor.getColumnIndex("name");
            System.out.println("SeriesName-->" + col_name);
            seriesName = seriesCursor.getString(col_name);
        }
        if (seriesCursor != null) seriesCursor.close();
        compatDB.close();
        return seriesName;
    }

}
