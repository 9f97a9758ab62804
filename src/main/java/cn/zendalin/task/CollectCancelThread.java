/*
 * Removes one or more cars from the user's favourites by posting the passport and car ids through
 * OtherCarDataMgr while a cancelable progress dialog is shown. One constructor takes a single
 * CarDetailEntity, the other an array of ids; doInBackground builds postParams from whichever was
 * given, and onPostExecute passes the success flag, error text and raw response to a
 * CollectResultListener unless the task was interrupted. onCancel, the dialog's cancel listener
 * and both onCancelled overrides set mInterrupt and close the dialog.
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

public class CollectCancelThread extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private CollectResultListener listener;

    private String error = "";
    /**
     * Raw server response, assigned only on success and null otherwise.
     */
    private String data;
    private boolean isSucc = false;

    private CarDetailEntity entity;
    /**
     * Filled once in doInBackground; each instance gets its own list, and an AsyncTask runs only
     * once.
     */
    private ArrayList<NameValuePair> postParams;
    private User user;
    private String[] ids;
    private boolean mInterrupt = false;

    private ProgressDialog mProgressDlg = null;

    public CollectCancelThread(Context context, User user, CarDetailEntity entity,
            CollectResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.user = user;
        this.entity = entity;
        postParams = new ArrayList<NameValuePair>();

    }

    /**
     * Leaves entity null, which makes doInBackground take the multi-id branch.
     */
    public CollectCancelThread(Context context, User user, String[] ids, CollectResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.user = user;
        this.ids = ids;
        postParams = new ArrayList<NameValuePair>();

    }

    @Override
    protected Boolean doInBackground(Void... arg0) {

        try {
            postParams.add(new BasicNameValuePair("passport", user.getPassport()));
            // A non-null entity takes precedence; otherwise ids must be non-null, or the resulting
            // exception becomes the generic accident message.
            if (entity != null) {
                postParams.add(new BasicNameValuePair("car_id", entity.getId()));
            } else {
                for (int i = 0; i < ids.length; i++) {
                    if (ids[i] != null) {
                        // The repeated "car_id[]" key sends the ids as a list, and null entries
                        // are skipped: {"5", null, "9"} posts two car_id[] pairs.
                        postParams.add(new BasicNameValuePair("car_id[]", ids[i]));
                    }
                }
            }

            // This local hides the field of the same name, so the assignment below is what makes
            // the response visible to onPostExecute.
            String data = OtherCarDataMgr.collectCancelCar(this.context, postParams);
            System.out.println("取消收藏返回结果:" + data);
            // A literal "timeout" response counts as failure with an empty error message and
            // leaves the data field null.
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
            // Failures other than Car273Exception get the localized generic accident text.
            this.error = context.getString(R.string.accident);
        }

        return this.isSucc;

    }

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
     * Unlike the password tasks, this always calls the one-argument base method and also closes
     * the dialog itself.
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

    /**
     * Joins strings as a bracketed comma list: {"1","2","3"} adds "[1," then "2," then "3]",
     * giving "[1,2,3]"; an empty array gives "".
     */
    private String arrayToString(String[] sizes) {
        String info = "";
        for (int i = 0; i < sizes.length; i++) {
            if (i == sizes.length - 1) {
                info += sizes[i] + "]";
            } else if (i == 0) {
                info += "[" + sizes[i] + ",";
            } else {
                info += sizes[i] + ",";
            }
        }
        return info;
    }
}
