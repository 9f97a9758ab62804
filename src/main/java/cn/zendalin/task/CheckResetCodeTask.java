/*
 * Verifies a code sent to a telephone number in the background while a cancelable progress dialog
 * is shown, and reports to a CheckResetCodeResultListener. onPreExecute shows the dialog and
 * notifies the listener, doInBackground checks connectivity and calls CheckResetCodeRequest, and
 * onPostExecute closes the dialog and, unless interrupted, passes the success flag, message and
 * returned User. No error code is carried, unlike the password-change task.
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
import cn.zendalin.request.api.CheckResetCodeRequest;
import cn.zendalin.util.Utils;

public class CheckResetCodeTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private CheckResetCodeResultListener listener;

    private String error = "";

    private boolean isSucc = false;

    /**
     * Starts as an empty User, which the listener receives when the request throws before this is
     * reassigned.
     */
    private User returnUser;
    private String telephone = "";
    private String msgCode = "";
    private boolean mInterrupt = false;

    private ProgressDialog mProgressDlg = null;

    public CheckResetCodeTask(Context context, String telephone, String code,
            CheckResetCodeResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.telephone = telephone;
        this.msgCode = code;
        returnUser = new User();

    }

    @Override
    protected Boolean doInBackground(Void... arg0) {

        // When offline no request is sent and the localized network error becomes the message.
        if (!Utils.CheckNetworkConnection(context)) {
            this.error = context.getResources().getString(R.string.networkerror);
            this.isSucc = false;
            return isSucc;
        }
        try {

            // The telephone and code are passed exactly as given to the constructor.
            returnUser = new CheckResetCodeRequest().checkResetCode(this.telephone, this.msgCode);

            // A non-empty passport in the returned user is the only success signal; an empty one
            // gives failure with an empty message.
            if (!TextUtils.isEmpty(returnUser.getPassport())) {
                this.isSucc = true;
            } else {
                isSucc = false;
            }
        }

        catch (Car273Exception e) {
            e.printStackTrace();
            this.error = e.getMessage();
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
     * Marks the task interrupted, asks AsyncTask to cancel and interrupt the worker, and closes
     * the dialog immediately.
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
     * Before Honeycomb there is no one-argument base method, so the no-argument one is called; on
     * newer platforms the base forwards to the override above, which closes the dialog.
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
            listener.showResult(this.isSucc, this.error, returnUser);
        }
    }

    @Override
    protected void onPreExecute() {
        String proText = context.getString(R.string.comit_ing);
        mProgressDlg = ProgressDialog.show(context, null, proText);
        mProgressDlg.setCancelable(true);
        mProgressDlg.setCanceledOnTouchOutside(false);
        // Cancelling the dialog cancels the task and sets the flag that stops onPostExecute from
        // calling the listener.
        mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mInterrupt = true;
                cancel(true);
            }
        });

        // No null check here, so the listener must be non-null when the task runs.
        listener.onPreExecute();
    }

    private void dismissProgressDlg() {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
    }

    public interface CheckResetCodeResultListener {
        public void showResult(boolean isSucc, String msg, User user);

        public void onPreExecute();
    }

}
