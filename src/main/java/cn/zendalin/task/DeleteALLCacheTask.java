/*
 * Clears cached data in the background in one of two modes chosen at construction, then reports a
 * success flag and a localized message to an IDeleteResultListener. The full mode deletes the
 * parent of the cache directory, resets the saved option timestamps, and clears ConfigCarDB and
 * the department list; the partial mode trims the directory from Utils.getUILCachDir by file age
 * once it holds too many files. mMsg starts as the success text and is replaced only when trimming
 * throws. Cancelling through cancel or the framework sets mInterrupt and suppresses the callback.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.buss.DepartmentManager;
import cn.zendalin.util.ConfigCarDB;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class DeleteALLCacheTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Trimming starts only when the directory holds more than this many entries.
     */
    public static final int MAX_FILE_COUNT = 250;
    /**
     * The product is evaluated in int arithmetic as 259,200,000, which fits in an int before
     * widening to long.
     */
    public static final long MAX_FILE_TIME = 1000 * 60 * 60 * 24 * 3;// 最大存储时间 3 天

    private Context mContext = null;
    private boolean isDeleteAll = false;
    private boolean mInterrupt = false;
    private IDeleteResultListener mListener = null;
    private String mMsg = "";

    public interface IDeleteResultListener {
        public void onResult(boolean result, String msg);
    }

    public DeleteALLCacheTask(Context context, boolean isdeleteall, IDeleteResultListener l) {
        mContext = context;
        isDeleteAll = isdeleteall;
        mListener = l;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        mMsg = mContext.getString(R.string.clear_cache_success);
        boolean result = true;

        if (isDeleteAll) {

            // Deleting the parent removes the cache directory together with anything else under
            // that parent.
            result = Utils.deleteDir(Utils.getCacheDir(mContext).getParentFile());
            // The timestamps and ConfigCarDB are reset only if the directory deletion succeeded.
            if (result) {
                // 筛选条件保存时间清零
                ConfigHelper ch = ConfigHelper.getInstance(mContext);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_PRICE_OPTION_TIME, 0);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_CAR_TYPE_OPTION_TIME, 0);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_HOT_CAR_BRAND_OPTION_TIME, 0);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_HOT_CITY_OPTION_TIME, 0);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_CAR_BRAND_OPTION_TIME, 0);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_CAR_AGE_OPTION_TIME, 0);
                ch.saveLongKey(ConfigHelper.CONFIG_KEY_KILOMETER_OPTION_TIME, 0);

                // 通过ConfigCarDB保存的东西清空
                ConfigCarDB.getInstance(mContext).clearkeys();
            }
            // The department list is cleared whatever the deletion outcome, and the AND means any
            // failure reports false.
            result &= DepartmentManager.GetInstance().clearDeptList();
        } else {
            result = deleteByCondition();
        }
        return result;
    }

    /* 按条件筛掉部分文件 */
    private boolean deleteByCondition() {
        // Returns true whenever the cache directory exists, even if trimming threw; it returns
        // false only for a null directory, with mMsg still holding the success text.
        boolean ret = false;
        File cacheDir = Utils.getUILCachDir(mContext, true);
        if (cacheDir != null) {
            try {
                TreeMap<Long, File> tm = new TreeMap<Long, File>();
                File[] subFile = cacheDir.listFiles();
                // A null from listFiles makes this throw, and the catch below turns that into the
                // failure message.
                int fileCount = subFile.length;
                if (fileCount > MAX_FILE_COUNT) {
                    for (int i = 0; i < fileCount; i++) {
                        Long tempLong = subFile[i].lastModified();
                        // Keying by last-modified time makes the TreeMap iterate oldest first;
                        // files with equal timestamps collapse to one entry, keeping the last one
                        // listed.
                        tm.put(tempLong, subFile[i]);
                    }
                    Set<Long> set = tm.keySet();
                    Iterator<Long> it = set.iterator();
                    // 从最旧的文件开始删除
                    for (int count = 0; it.hasNext() && count < 125; count++) {
                        // Deletes at most 125 of the oldest entries: 300 files with distinct times
                        // leave 175. Each delete result is only logged.
                        File tempFile = tm.get(it.next());
                        Log.out("delete file by count:" + tempFile.getAbsolutePath() + ",result:"
                                + tempFile.delete());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.out("delete file failed !!!");
                mMsg = mContext.getString(R.string.clear_cache_failed);
            }
            // Set even after an exception, so the listener can receive true together with the
            // failure message.
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        Log.out("delete cache ok or not ------------>" + result);
        if (!mInterrupt && mListener != null) {
            mListener.onResult(result, mMsg);
        }
    }

    public boolean isCancel() {
        return mInterrupt;
    }

    /**
     * Requests cancellation and sets the flag; either one keeps onPostExecute from calling the
     * listener.
     */
    public void cancel() {
        cancel(true);
        mInterrupt = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        mInterrupt = true;
        super.onCancelled();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCancelled(Boolean result) {
        mInterrupt = true;
        super.onCancelled(result);
    }

}
