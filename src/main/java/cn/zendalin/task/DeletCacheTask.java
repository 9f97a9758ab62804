/*
 * Deletes the app's cache directory on a background thread and only logs whether Utils.deleteDir
 * reported success, with no callback to a caller.
 */
package cn.zendalin.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.zendalin.util.Utils;
import cn.zendalin.util.log.Log;

public class DeletCacheTask extends AsyncTask<Void, Void, Boolean> {

    private Context context = null;

    public DeletCacheTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The Boolean from deleteDir goes unchanged to onPostExecute.
        return Utils.deleteDir(Utils.getCacheDir(this.context));
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        Log.out("delete cache ok or not ------------>" + result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
