/*
 * Refreshes locally cached search option data (price, car type, hot brands, hot cities, car age,
 * kilometers) by downloading each one and writing it to a JSON file in the app cache directory.
 * onStartCommand starts at most one UpdateSearchConditionTask at a time. The task checks each
 * option's last save time in ConfigHelper and fetches again only the options older than three
 * days. recordInfo writes the file and stamps the time, and the service stops itself once the task
 * finishes, whatever the result.
 */
package cn.zendalin.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import cn.zendalin.exception.Car273Exception;
import cn.zendalin.request.api.SearchConditionRequest;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

import java.io.File;

/**
 * Used for update all the search condition(etc. price option, age option, car
 * type option and km option) to local file.
 */
public class UpdateSearchConditionService extends Service {

    private final static String TAG = "UpdateSearchConditionService";
    public final static String ACTION_UPDATE_SEARCH_CONDITION = "cn.zendalin.ACTION_UPDATE_SEARCH_CONDITION";
    /**
     * These are the file names under the cache directory that recordInfo writes for the options
     * fetched in doInBackground.
     */
    public final static String PRICE_FILE_NAME = "price.json";
    public final static String CAR_TYPE_FILE_NAME = "car_type.json";
    public final static String CAR_AGE_FILE_NAME = "car_age.json";
    public final static String KILOMETER_FILE_NAME = "kilometer.json";
    public final static String HOT_CAR_BRAND_FILE_NAME = "hot_car_brand.json";
    public final static String HOT_CITY_FILE_NAME = "hot_city.json";
    public final static String INDEX_FILE_NAME = "index.json";

    private final IBinder mBinder = new UpdateSearchConditionBinder();

    /**
     * Kept so that a repeated start while the task is running does not launch a second download
     * pass.
     */
    private UpdateSearchConditionTask mUpdateSearchConditionTask = null;

    @Override
    public void onCreate() {
        Log.i("UpdateSearchConditionServiceonCreate");
        super.onCreate();
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("UpdateSearchConditionServiceonStartCommand");

        // A null intent carries no action, so nothing is started.
        if (null == intent) {
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();
        if (action.equals(ACTION_UPDATE_SEARCH_CONDITION)) {
            // A task that finished or was never started is replaced by a new one, since an
            // AsyncTask instance can run only once.
            if (null == mUpdateSearchConditionTask
                    || AsyncTask.Status.RUNNING != mUpdateSearchConditionTask.getStatus()) {
                mUpdateSearchConditionTask = new UpdateSearchConditionTask(
                        getApplicationContext());

                // On Honeycomb and later the task goes to the shared thread pool rather than the
                // serial default executor, so it does not wait behind other AsyncTasks.
                if (Utils.hasHoneycomb()) {
                    mUpdateSearchConditionTask
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                    new Void[] {});
                } else {
                    mUpdateSearchConditionTask.execute(new Void[] {});
                }
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public ComponentName startService(Intent service) {
        Log.i("UpdateSearchConditionServicestartService");
        return super.startService(service);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("UpdateSearchConditionServiceonBind");
        return mBinder;
    }

    /**
     * Lets a bound client in the same process obtain this service instance directly.
     */
    public class UpdateSearchConditionBinder extends Binder {
        public UpdateSearchConditionService getService() {
            return UpdateSearchConditionService.this;
        }
    }

    private class UpdateSearchConditionTask extends
            AsyncTask<Void, Integer, Boolean> {

        private Context mContext = null;
        private boolean mInterrupt = false;

        public UpdateSearchConditionTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * Writes data only when it is non-empty and the cache directory exists, and only then
         * stamps configName with currentTime. An empty or failed download therefore keeps the old
         * time and is tried again on the next run.
         */
        public void recordInfo(ConfigHelper ch, long currentTime, long time,
                               String data, String fileName, String configName) throws Exception {

            if (!TextUtils.isEmpty(data)) {
                File dir = Utils.getCacheDir(mContext);
                if (null != dir && dir.isDirectory()) {
                    File f = new File(dir.getAbsoluteFile() + File.separator
                            + fileName);
                    if (f.exists()) {
                        f.delete();
                    }
                    Utils.writeFileData(mContext, f, data);
                    ch.saveLongKey(configName, currentTime);
                }

            }

        };

        @Override
        protected Boolean doInBackground(Void... params) {
            // Without a connection the task ends at once with false, and onPostExecute still stops
            // the service.
            if (!Utils.CheckNetworkConnection(mContext)) {
                return false;
            }

            String data = "";
            // 259,200,000 ms = 3 × 24 × 60 × 60 × 1000, the age after which an option is
            // downloaded again.
            long time = 259200000;// 3 days
            long currentTime = System.currentTimeMillis();
            ConfigHelper ch = ConfigHelper.getInstance(mContext);
            // A key that was never saved loads as 0, so currentTime minus 0 exceeds three days and
            // the first run fetches every option. Example: a saved time of 1,000,000,000 and a
            // current time of 1,300,000,000 give 300,000,000 > 259,200,000, so the price option is
            // fetched again.
            long priceOptionTime = ch.loadLongKey(
                    ConfigHelper.CONFIG_KEY_PRICE_OPTION_TIME, 0);

            if ((currentTime - priceOptionTime) > time) {

                // Each option has its own try block, so a failure in one download is logged and
                // the remaining options are still checked.
                try {
                    data = SearchConditionRequest.getPriceOption();

                    recordInfo(ch, currentTime, priceOptionTime, data,
                            PRICE_FILE_NAME,
                            ConfigHelper.CONFIG_KEY_PRICE_OPTION_TIME);
                } catch (Car273Exception e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // currentTime is read again before each option, so the stored time reflects when that
            // option was fetched, not when the pass began.
            currentTime = System.currentTimeMillis();
            long carTypeTime = ch.loadLongKey(
                    ConfigHelper.CONFIG_KEY_CAR_TYPE_OPTION_TIME, 0);

            if ((currentTime - carTypeTime) > time) {

                try {
                    data = SearchConditionRequest.getCarTypeOption();
                    recordInfo(ch, currentTime, carTypeTime, data,
                            CAR_TYPE_FILE_NAME,
                            ConfigHelper.CONFIG_KEY_CAR_TYPE_OPTION_TIME);
                } catch (Car273Exception e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            currentTime = System.currentTimeMillis();
            long carBrandTime = ch.loadLongKey(
                    ConfigHelper.CONFIG_KEY_HOT_CAR_BRAND_OPTION_TIME, 0);

            if ((currentTime - carBrandTime) > time) {

                try {
                    data = SearchConditionRequest.getHotCarBrandOption();
                    recordInfo(ch, currentTime, carBrandTime, data,
                            HOT_CAR_BRAND_FILE_NAME,
                            ConfigHelper.CONFIG_KEY_HOT_CAR_BRAND_OPTION_TIME);
                } catch (Car273Exception e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            currentTime = System.currentTimeMillis();
            long cityTime = ch.loadLongKey(
                    ConfigHelper.CONFIG_KEY_HOT_CITY_OPTION_TIME, 0);

            if ((currentTime - cityTime) > time) {

                try {
                    data = SearchConditionRequest.getHotCityOption();
                    recordInfo(ch, currentTime, cityTime, data,
                            HOT_CITY_FILE_NAME,
                            ConfigHelper.CONFIG_KEY_HOT_CITY_OPTION_TIME);
                } catch (Car273Exception e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            currentTime = System.currentTimeMillis();
            long ageTime = ch.loadLongKey(
                    ConfigHelper.CONFIG_KEY_CAR_AGE_OPTION_TIME, 0);

            if ((currentTime - ageTime) > time) {

                try {
                    data = SearchConditionRequest.getCarAgeOption();
                    recordInfo(ch, currentTime, ageTime, data, CAR_AGE_FILE_NAME,
                            ConfigHelper.CONFIG_KEY_CAR_AGE_OPTION_TIME);

                } catch (Car273Exception e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            currentTime = System.currentTimeMillis();
            long kmTime = ch.loadLongKey(
                    ConfigHelper.CONFIG_KEY_KILOMETER_OPTION_TIME, 0);

            if ((currentTime - kmTime) > time) {

                try {
                    data = SearchConditionRequest.getKilometerOption();
                    recordInfo(ch, currentTime, kmTime, data,
                            KILOMETER_FILE_NAME,
                            ConfigHelper.CONFIG_KEY_KILOMETER_OPTION_TIME);
                } catch (Car273Exception e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Returns true even if some downloads failed, and a failure shows only as an unchanged
            // time key.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);
            // Stopping here ends the service after one pass, so each refresh needs a new start
            // request.
            UpdateSearchConditionService.this.stopSelf();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            super.onProgressUpdate(values);
        }

        /**
         * cancel(true) also interrupts the worker thread if it is blocked in a download.
         */
        public void onCancel() {
            mInterrupt = true;
            cancel(true);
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
            // On versions before Honeycomb this delegates to the no-argument onCancelled instead
            // of the superclass form.
            if (Utils.hasHoneycomb()) {
                super.onCancelled(result);
            } else {
                onCancelled();
            }
        }
    }

}
