/*
 * Checks for a newer app version. It reads the installed versionName, asks
 * UpgradeRequest.getUpgradeInfo, and stores any returned UpgradeInfo's version, remark, download
 * URL, force flag and the check time through ConfigHelper. The listener's hasUpgrade argument
 * receives the task result, which is true whenever the check completed, including when no
 * UpgradeInfo came back. A null info therefore marks the no-upgrade case. A waiting dialog is
 * shown only when requested through the three-argument constructor.
 */
package cn.zendalin.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.UpgradeInfo;
import cn.zendalin.request.api.UpgradeRequest;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;

public class UpgradeTask extends AsyncTask<Void, Void, Boolean> {
    
    public interface IResultListener {
        void onResult(Context context, boolean hasUpgrade, String err, UpgradeInfo info);
    }
    
    private boolean mInterrupt = false;
    /**
     * Only the three-argument constructor can set this to true; otherwise no dialog is created and
     * dismissProgressDlg does nothing.
     */
    private boolean mShowWaitingDlg = false;
    private Context mContext = null;
    private String mError = "";
    private ProgressDialog mProgressDlg = null;
    private UpgradeInfo mUpgradeInfo = null;
    private IResultListener mResultListener = null;

    public UpgradeTask(Context context, IResultListener l) {
        this.mContext = context;
        this.mShowWaitingDlg = false;
        this.mResultListener = l;
    }

    public UpgradeTask(Context context, boolean showWaitingDlg, IResultListener l) {
        this.mContext = context;
        this.mShowWaitingDlg = showWaitingDlg;
        this.mResultListener = l;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (!Utils.CheckNetworkConnection(mContext)) {
            mError = mContext.getString(R.string.networkerror);
            return false;
        }
        String versionName = null;
        try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // A failed package lookup returns false with mError still "".
        if (versionName == null) {
            return false;
        }

        try {
            mUpgradeInfo = UpgradeRequest.getUpgradeInfo(versionName);
            // A null reply means the check finished with nothing to store; the listener gets true
            // and a null info.
            if (mUpgradeInfo == null) {
                return true;
            }

            // 存储升级信息
            ConfigHelper ch = ConfigHelper.getInstance(mContext);
            ch.saveKey(ConfigHelper.CONFIG_KEY_UPGRADE_VERSION, mUpgradeInfo.getVersion());
            ch.saveKey(ConfigHelper.CONFIG_KEY_UPGRADE_MSG, mUpgradeInfo.getRemark());
            ch.saveKey(ConfigHelper.CONFIG_KEY_UPGRADE_URL, mUpgradeInfo.getDownloadUrl());
            ch.saveBooleanKey(ConfigHelper.CONFIG_KEY_FORCE_UPGRADE, mUpgradeInfo.isForceUpgrade());
            // The check time is saved as current milliseconds, and only when upgrade info was
            // returned.
            ch.saveLongKey(ConfigHelper.CONFIG_KEY_UPGRADE_CHECK_TIME, System.currentTimeMillis());
        } catch (Exception e) {

            // A Car273Exception keeps its own message; any other exception reports upgrade_failed.
            if (e instanceof Car273Exception) {
                mError = e.getMessage();
            } else {
                mError = mContext.getString(R.string.upgrade_failed);
            }

            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The dialog is dismissed before the listener runs, even when mInterrupt suppresses the
        // callback.
        dismissProgressDlg();
        if (!mInterrupt && mResultListener != null) {
            mResultListener.onResult(mContext, result, mError, mUpgradeInfo);
        }
    }

    @Override
    protected void onPreExecute() {
        if (mShowWaitingDlg) {
            String message = mContext.getString(R.string.upgrade_waiting);
            mProgressDlg = ProgressDialog.show(mContext, null, message);
            mProgressDlg.setCancelable(true);
            mProgressDlg.setCanceledOnTouchOutside(false);
            mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Setting mInterrupt together with cancel(true) keeps onPostExecute from
                    // reporting after Back dismisses the dialog.
                    mInterrupt = true;
                    UpgradeTask.this.cancel(true);
                }
            });
        }
    }

    private void dismissProgressDlg() {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
    }
    
    /**
     * mInterrupt is set first, so a result already pending is not delivered to the listener.
     */
    public void onCancel(){
        mInterrupt = true;
        dismissProgressDlg();
        this.cancel(true); 
    }
    
    @Override
    protected void onCancelled() {
        mInterrupt = true; 
        dismissProgressDlg();
        super.onCancelled();
    }

    @Override
    protected void onCancelled(Boolean result) {
        mInterrupt = true;
        dismissProgressDlg();
        super.onCancelled(result);
    }
}
