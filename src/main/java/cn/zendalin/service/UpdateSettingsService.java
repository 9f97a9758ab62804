/*
 * Service that fetches server settings once per start request unless they are already synced, and
 * saves the new settings when the fetch succeeds. onStartCommand guards against duplicate work and
 * starts a SettingsUpdateTask with the current settings, and onDestroy cancels that task.
 */
package cn.zendalin.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import cn.zendalin.model.Settings;
import cn.zendalin.task.SettingsUpdateTask;
import cn.zendalin.util.SettingsUtil;
import cn.zendalin.util.Utils;

public class UpdateSettingsService extends Service {

    private SettingsUpdateTask mSettingsUpdateTask = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Context context = getApplicationContext();
        // Settings that are already synced, or a task that is still running, both make the request
        // do nothing.
        if (SettingsUtil.getInstance(context).isSettingsSync()) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (null != mSettingsUpdateTask && mSettingsUpdateTask.getStatus() == AsyncTask.Status.RUNNING) {
            return super.onStartCommand(intent, flags, startId);
        }

        Settings settings = SettingsUtil.getInstance(context).getSettings(true);
        mSettingsUpdateTask = new SettingsUpdateTask(context, settings,
                new SettingsUpdateTask.IResultListener() {
                    @Override
                    public void onResult(boolean success, String msg, Settings newSettings) {
                        // Only a successful result is saved, and on failure the stored settings
                        // stay unchanged.
                        if (success) {
                            SettingsUtil.getInstance(context).saveSettings(newSettings);
                        }
                    }
                });

        if (Utils.hasHoneycomb()) {
            mSettingsUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
        } else {
            mSettingsUpdateTask.execute(new Void[] {});
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is null when no start request ever got past the guards in onStartCommand.
        if (mSettingsUpdateTask != null) {
            mSettingsUpdateTask.onCancel();
        }
    }
}
