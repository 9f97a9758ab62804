/*
 * Installs the bundled database, stored as a raw resource, into the app's files directory and
 * removes files left from the older database name. It also keeps one static, lazily opened handle
 * to the installed file. The static context must be set, by initPhoneDb or deleteOldDB, before any
 * path method is called. Each initPhoneDb call deletes and recopies the file, so data written to
 * it does not survive a new init.
 */
package cn.zendalin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.zendalin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ExtendsDataBase {
    public static final String DATABASE_NAME_NEW = "car273_new.db";
    public static final String DATABASE_NAME_OLD = "car273_db.db";
    private static SQLiteDatabase mDb;
    private static ExtendsDataBase _instance;

    private static Context context;

    public static String getDBDir() {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String getDBPath() {
        String path = getDBDir() + DATABASE_NAME_NEW;
        return path;
    }

    /**
     * The context is stored only if none is set yet, so this can run before initPhoneDb. Every
     * file whose name contains the old name is deleted, which also catches side files such as
     * "car273_db.db-journal".
     */
    public static void deleteOldDB(Context ctx) {
        if (context == null) {
            context = ctx;
        }
        File oldDb = new File(getDBDir() + DATABASE_NAME_OLD);
        if (oldDb.exists()) {
            File dirDir = new File(getDBDir());
            File[] files = dirDir.listFiles();
            for (File f : files) {
                if (f.getName().contains(DATABASE_NAME_OLD)) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Removes any existing copy first, so the resource is always written to an empty target. Any
     * failure while copying is only printed, and the caller is not told.
     */
    private static void createPhoneDB() {
        File dirFile = new File(getDBPath());
        if (dirFile.exists()) {
            dirFile.delete();
        }
        File dirDir = new File(getDBDir());
        if (!dirDir.exists()) {
            dirDir.mkdirs();
        }
        try {
            InputStream in = context.getResources().openRawResource(R.raw.car273_new);

            File myCaptureFile = new File(getDBPath());

            writeToFile(in, myCaptureFile);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the stream to the file in chunks of up to 8192 bytes, writing exactly bytesRead bytes
     * each time, so the last short chunk is not padded.
     */
    private static void writeToFile(InputStream ins, File file) throws Exception {
        OutputStream os = new FileOutputStream(file);

        int bytesRead = 0;

        byte[] buffer = new byte[8192];

        while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {

            os.write(buffer, 0, bytesRead);

        }

        os.close();

        ins.close();
    }

    private ExtendsDataBase() {
        // Opens the shared handle once; close() closes it and drops the instance, so a later
        // getInstance opens a new handle.
        mDb = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
    }

    /**
     * The first call opens the handle; later calls return the same instance until close() clears
     * it.
     */
    public static ExtendsDataBase getInstance() {
        if (_instance == null) {
            _instance = new ExtendsDataBase();
        }

        return _instance;
    }

    public static void initPhoneDb(Context context) {
        ExtendsDataBase.context = context;
        createPhoneDB();
    }

    /**
     * Both the handle and the instance are static, so this affects every holder of getInstance().
     */
    public static void close() {
        if (mDb != null && mDb.isOpen())
            mDb.close();
        _instance = null;
    }

    public SQLiteDatabase getExtendsDB() {
        return mDb;
    }

}
