/*
 * Submits a sell-car form to the server while a cancellable progress dialog is shown. onPreExecute
 * opens the dialog and tells the listener. doInBackground copies fields of the SellCarEntity, the
 * optional code and the current user's passport into name/value pairs, then posts them through
 * OtherCarDataMgr.submitSellCar. isSucc, error and data are filled in the background step and
 * handed to showResult in onPostExecute. That call is skipped if mInterrupt was set by onCancel,
 * the dialog's cancel listener or either onCancelled. Completion and cancellation both dismiss the
 * dialog.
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
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.manager.OtherCarDataMgr;
import cn.zendalin.model.SellCarEntity;
import cn.zendalin.model.User;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 异步提交卖车信息
 */

public class SellCarSubmitThread extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	/**
	 * Filled once in doInBackground; the list lives with the task, which AsyncTask runs at most
	 * once.
	 */
	private ArrayList<NameValuePair> postParams;

	private SellCarEntity entity;
	private SellCarSubmitResultListener listener;
	private String code;
	private boolean isSucc = false;
	private String error = "";

	private boolean mInterrupt = false;

	/** 加载等待框 */
	private ProgressDialog mProgressDlg = null;
	/**
	 * Server reply kept for the listener; it stays null unless the submit returned something other
	 * than "timeout".
	 */
	private String data;

	public SellCarSubmitThread(Context context, SellCarEntity entity,
			String code, SellCarSubmitResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.entity = entity;
		this.code = code;
		postParams = new ArrayList<NameValuePair>();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// city_id is read without a null check; if the attribution map is null, the resulting
			// exception lands in the generic handler and becomes the accident message.
			postParams.add(new BasicNameValuePair("city_id", (String) entity
					.getMap_attribution().get("city_id")));
			// The four brand and series fields are sent together, and only when a brand map
			// exists.
			if (entity.getMap_brand() != null) {
				postParams.add(new BasicNameValuePair("series_id", (String) entity.getMap_brand().get(
						"series_id")));
				postParams.add(new BasicNameValuePair("brand_id", (String) entity.getMap_brand().get(
						"brand_id")));
				postParams.add(new BasicNameValuePair("series_name", (String) entity.getMap_brand().get(
						"series_name")));
				postParams.add(new BasicNameValuePair("brand_name", (String) entity.getMap_brand().get(
						"brand_name")));
			}
			postParams.add(new BasicNameValuePair("mobile", entity
					.getTelephone()));
			// A null code is left out, but an empty one is still sent.
			if (code != null) {
				postParams.add(new BasicNameValuePair("code", code));
			}
			User user = GlobalInfo.getCurrentUser();
			// passport is added only for a current user with a non-empty passport.
			if (user!=null&&user.getPassport() != null&&!TextUtils.isEmpty(user.getPassport())) {
				postParams.add(new BasicNameValuePair("passport", user
						.getPassport()));
			}
			// price, kilometer and card_time are optional and are skipped when null or empty.
			if (entity.getPrice() != null&&!TextUtils.isEmpty(entity.getPrice())) {
				postParams.add(new BasicNameValuePair("price", entity.getPrice()));
			}
			if (entity.getMileage() != null&&!TextUtils.isEmpty(entity.getMileage())) {
				postParams.add(new BasicNameValuePair("kilometer", entity.getMileage()));
			}
			if (entity.getTime() != null&&!TextUtils.isEmpty(entity.getTime())) {
				postParams.add(new BasicNameValuePair("card_time", entity.getTime()+""));
			}
			String data = OtherCarDataMgr.submitSellCar(context, postParams);
			System.out.println("卖车提交返回结果:"+data);
			// A "timeout" reply fails with error still "", so the listener gets no message; a null
			// reply throws here and becomes the accident message.
			if (data.equals("timeout")) {
				this.isSucc = false;
				return isSucc;
			}
			// The local variable shadows the field, so this line is what stores the reply for
			// onPostExecute.
			this.data = data;
			isSucc = true;

		} catch (Car273Exception e) {
			e.printStackTrace();
			error = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			error = context.getString(R.string.accident);
		}
		return isSucc;
	}

	/**
	 * 取消请求
	 */
	public void onCancel() {
		this.mInterrupt = true;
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
	 * This overload exists only on newer API levels, hence the lint suppression; it repeats the
	 * no-argument version's work.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCancelled(Boolean result) {
		mInterrupt = true;
		dismissProgressDlg();
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		dismissProgressDlg();

		if (!mInterrupt && listener != null) {
			listener.showResult(isSucc, error, data);
		}
	}

	protected void onPreExecute() {
		String tips;
		tips = context.getString(R.string.sell_car_sumbit_running);

		mProgressDlg = ProgressDialog.show(context, null,
				tips);
		// The back key cancels the dialog but an outside touch does not; cancelling it interrupts
		// the task through the listener below.
		mProgressDlg.setCancelable(true);
		mProgressDlg.setCanceledOnTouchOutside(false);
		mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mInterrupt = true;
				cancel(true);
			}
		});
		// Called with no null check, so this task needs a non-null listener.
		listener.onPreExecute();
	}

	private void dismissProgressDlg() {
		// The null check covers cancellation before onPreExecute has created the dialog.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
		}
	}

	public interface SellCarSubmitResultListener {

		public void showResult(boolean isSucc, String errStr, String data);

		public void onPreExecute();
	}

}
