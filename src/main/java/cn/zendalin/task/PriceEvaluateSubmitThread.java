/*
 * Submits a car valuation request and returns the parsed evaluation while a cancelable progress
 * dialog is shown. doInBackground builds year, month, city, kilometer and an optional model_id
 * from the EvaluateEntity. It posts them through OtherCarDataMgr.submitPriceAssess and parses any
 * non-timeout reply with PriceEvaluateRequest. onPostExecute dismisses the dialog and passes
 * isSucc, error and evModel to the listener unless a cancel path set mInterrupt.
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
import cn.zendalin.model.EvaluareResultModel;
import cn.zendalin.model.EvaluateEntity;
import cn.zendalin.request.api.PriceEvaluateRequest;
import cn.zendalin.util.log.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PriceEvaluateSubmitThread extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private PriceAssessSubmitResultListener listener;
	private ArrayList<NameValuePair> postParams;
	private String error = "";
	private EvaluateEntity entity;
	private boolean isSucc = false;
	private EvaluareResultModel evModel;
	private boolean mInterrupt = false;

	private ProgressDialog mProgressDlg = null;

	public PriceEvaluateSubmitThread(Context context, EvaluateEntity entity,
			PriceAssessSubmitResultListener listener) {
		this.context = context;
		this.listener = listener;
		this.entity = entity;
		postParams = new ArrayList<NameValuePair>();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// entity must be non-null; a null attribution map or a non-String "id" throws inside
			// the try and ends in the generic catch with the accident message.
			postParams.add(new BasicNameValuePair("year", entity.getYear()));
			postParams.add(new BasicNameValuePair("month", entity.getMonth()));
			postParams.add(new BasicNameValuePair("city", (String) entity
					.getMap_attribution().get("id")));
			postParams.add(new BasicNameValuePair("kilometer", entity
					.getMileage()));
			// model_id is sent only when a brand map is present.
			if (entity.getMap_brand() != null) {
				postParams.add(new BasicNameValuePair("model_id", (String) entity.getMap_brand().get("id")));
			}
			
			String data = OtherCarDataMgr.submitPriceAssess(context,
					postParams);
			Log.out("评估返回:" + data);
			// "timeout" fails with empty error text. Unlike HomeThread, no errorCode is inspected,
			// so any other reply counts as success as long as parsing does not throw.
			if (data.equals("timeout")) {
				isSucc = false;
				return isSucc;
			} else {
				evModel = new PriceEvaluateRequest().parse(new JSONObject(data));
				isSucc = true;
			}

		} catch (Car273Exception ce) {
			// Car273Exception supplies its own message, other exceptions give the accident string;
			// isSucc stays false in both.
			ce.printStackTrace();
			error = ce.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			error = context.getString(R.string.accident);
		}

		return isSucc;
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

	@SuppressLint("NewApi")
	@Override
	protected void onCancelled(Boolean result) {
		mInterrupt = true;
		// This variant also dismisses the dialog and calls the result-taking super method without
		// a version check.
		dismissProgressDlg();
		super.onCancelled(result);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		dismissProgressDlg();
		if (!mInterrupt && listener != null) {
			listener.showResult(isSucc, error, evModel);
		}
	}

	@Override
	protected void onPreExecute() {

		String message = context
				.getString(R.string.car_evaluate_sumbit_running);
		mProgressDlg = ProgressDialog.show(context, null, message);
		mProgressDlg.setCancelable(true);
		mProgressDlg.setCanceledOnTouchOutside(false);
		mProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mInterrupt = true;
				cancel(true);
			}
		});

		// listener must be non-null, since it is called here without a check.
		listener.onPreExecute();
	}

	private void dismissProgressDlg() {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
		}
	}

	public interface PriceAssessSubmitResultListener {
		public void onPreExecute();

		public void showResult(boolean isSucc, String errorMsg,
				EvaluareResultModel evModel);
	}
}
