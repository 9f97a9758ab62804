/*
 * Adds a car to the user's favourites in the background, posting the passport, car id and title
 * through OtherCarDataMgr while a cancelable progress dialog is shown. onPreExecute shows the
 * dialog and notifies the CollectResultListener, doInBackground builds the parameters and reads
 * the raw response, and onPostExecute closes the dialog and passes the success flag, error text
 * and response unless a cancel path set mInterrupt.
 */
package cn.zendalin.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.zendalin.R;
import cn.zendalin.exception.Car273Exception;
import cn.zendalin.manager.OtherCarDataMgr;
import cn.zendalin.model.CarDetailEntity;
import cn.zendalin.model.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CollectThread extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private CollectResultListener listener;

    private String error = "";
    /**
     * Raw server response, assigned only on success; null after a failure.
     */
    private String data;
    private boolean isSucc = false;

    private CarDetailEntity entity;
    private ArrayList<NameValuePair> postParams;
    private User user;
    private boolean mInterrupt = false;

    private ProgressDialog mProgressDlg = null;

    /**
     * Both user and entity must be non-null; a null one makes doInBackground fail with the generic
     * accident message.
     */
    public CollectThread(Context context, User user, CarDetailEntity entity,
            CollectResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.user = user;
        this.entity = entity;
        postParams = new ArrayList<NameValuePair>();

    }

    @Override
    protected Boolean doInBackground(Void... arg0) {

        try {
            postParams.add(new BasicNameValuePair("passport", user.getPassport()));
            postParams.add(new BasicNameValuePair("car_id", entity.getId()));
            // The title is posted along with the id, unlike the cancel request, which sends ids
            // only.
            postParams.add(new BasicNameValuePair("title", entity.getTitle()));

            // This local hides the field of the same name; the assignment below copies it over for
            // onPostExecute.
            String data = OtherCarDataMgr.collectCar(this.context, postParams);
            System.out.println("收藏返回结果:" + data);
            // A literal "timeout" response is failure with an empty error message.
            if (data.equals("timeout")) {
                this.isSucc = false;
                return isSucc;
            }
            this.data = data;
            this.isSucc = true;

        } catch (Car273Exception e) {
            e.printStackTrace();
            this.error = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            // Non-Car273 failures get the localized generic accident text.
            this.error = context.getString(R.string.accident);
        }

        return this.isSucc;

    }

    /**
     * Marks the task interrupted, requests cancellation with thread interruption, and closes the
     * dialog immediately.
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
     * Always calls the one-argument base method and closes the dialog itself, without the platform
     * check used by the password tasks.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCancelled(Boolean result) {
        mInterrupt = true;
        dismissProgressDlg();
        super.onCancelled(result);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        dismissProgressDlg();

        if (!mInterrupt && listener != null) {
            listener.showResult(this.isSucc, this.error, data);
        }
    }

    @Override
    protected void onPreExecute() {
        String proText = context.getString(R.string.sell_car_sumbit_running);
        mProgressDlg = ProgressDialog.show(context, null, proText);
        mProgressDlg.setCancelable(true);
        mProgressDlg.setCanceledOnTouchOutside(false);
        // Cancelling the dialog cancels the task and suppresses the listener callback.
        mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                mInterrupt = true;
                cancel(true);
            }
        });

        // Called without a null check, so a listener must be supplied.
        listener.onPreExecute();
    }

    private void dismissProgressDlg() {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
    }

    public interface CollectResultListener {
        public void showResult(boolean isSucc, String msg, String data);

        public void onPreExecute();
    }
}
