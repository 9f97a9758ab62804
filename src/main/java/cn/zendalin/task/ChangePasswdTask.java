/*
 * Runs a password change off the UI thread behind a cancelable progress dialog and reports the
 * outcome to a ChangePasswdResultListener. onPreExecute shows the dialog and notifies the
 * listener, doInBackground checks connectivity and calls ChangePasswdRequest, and onPostExecute
 * closes the dialog and passes on the success flag, error text, error code and returned User. The
 * fields error, errorCode, isSucc and returnUser are written on the worker thread and read back in
 * onPostExecute. Any cancel path sets mInterrupt, which stops the listener callback.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.model.User;
import cn.zendalin.request.api.ChangePasswdRequest;
import cn.zendalin.util.Utils;

public class ChangePasswdTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private ChangePasswdResultListener listener;

    /**
     * Stays empty unless the network check or a Car273Exception supplies a message; other
     * exceptions leave it empty.
     */
    private String error = "";
    /**
     * Zero unless a Car273Exception carries a code, so the offline case also reports 0.
     */
    private int errorCode = 0;
    private boolean isSucc = false;

    private User requestUser;
    /**
     * Starts as an empty User, which is what the listener receives if the request throws before
     * this is reassigned.
     */
    private User returnUser;
    private String oldPassWd = null;
    private boolean mInterrupt = false;

    private ProgressDialog mProgressDlg = null;

    public ChangePasswdTask(Context context, User user, String oldPassWd,
            ChangePasswdResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.oldPassWd = oldPassWd;
        this.requestUser = user;
        returnUser = new User();
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {

        // When offline no request is sent, and the listener later gets the localized network error
        // with code 0.
        if (!Utils.CheckNetworkConnection(context)) {
            this.error = context.getResources().getString(R.string.networkerror);
            this.isSucc = false;
            return isSucc;
        }
        try {

            // A null or empty old password selects the one-argument request; otherwise the old
            // password is sent along with the user.
            if (TextUtils.isEmpty(this.oldPassWd)) {
                returnUser = new ChangePasswdRequest().changePasswd(requestUser);
            } else {
                returnUser = new ChangePasswdRequest().changePasswd(requestUser, oldPassWd);
            }

            // Success rests only on a non-empty passport in the returned user; an empty passport
            // with no exception gives failure with an empty message.
            if (!TextUtils.isEmpty(returnUser.getPassport())) {
                this.isSucc = true;
            } else {
                isSucc = false;
            }
        } catch (Car273Exception e) {
            e.printStackTrace();
            this.error = e.getMessage();
            this.errorCode = e.getErrorCode();
            this.isSucc = false;
            return isSucc;
        } catch (Exception e) {
            e.printStackTrace();
            this.isSucc = false;
            return isSucc;
        }

        return this.isSucc;

    }

    /**
     * Lets the caller abort: marks the task interrupted, asks AsyncTask to cancel and interrupt
     * the worker, and closes the dialog at once instead of waiting for onCancelled.
     */
    public void onCancel() {
        mInterrupt = true;
        cancel(true);
        dismissProgressDlg();
    }

    @Override
    protected void onCancelled() {
        mInterrupt = true;
        dismissProgressDlg();

        super.onCancelled();
    }

    /**
     * AsyncTask's one-argument onCancelled exists only from Honeycomb on, so older platforms fall
     * back to the no-argument base method; on the newer path the base implementation forwards to
     * the onCancelled override above, which closes the dialog.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCancelled(Boolean result) {
        mInterrupt = true;
        if (Utils.hasHoneycomb()) {

            super.onCancelled(result);
        } else {

            super.onCancelled();
        }
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        dismissProgressDlg();

        if (!mInterrupt && listener != null) {
            listener.showResult(this.isSucc, this.error, this.errorCode, returnUser);
        }
    }

    @Override
    protected void onPreExecute() {
        String proText = context.getString(R.string.save_ing);
        mProgressDlg = ProgressDialog.show(context, null, proText);
        mProgressDlg.setCancelable(true);
        mProgressDlg.setCanceledOnTouchOutside(false);
        // Cancelling the dialog, for example with the back key, also cancels the task and marks it
        // interrupted so no result is delivered.
        mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mInterrupt = true;
                cancel(true);
            }
        });

        // Called without a null check, unlike onPostExecute, so a non-null listener is required
        // before execute.
        listener.onPreExecute();
    }

    private void dismissProgressDlg() {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
    }

    public interface ChangePasswdResultListener {
        public void showResult(boolean isSucc, String msg, int errorCode, User user);

        public void onPreExecute();
    }

}
