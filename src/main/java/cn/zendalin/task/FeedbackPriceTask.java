/*
 * Sends a price feedback for an evaluation on its own thread without reporting back; run makes a
 * single call to FeedbackPriceRequest.feedback and only when a connection is available.
 */
package cn.zendalin.task;

import android.content.Context;

import cn.zendalin.model.EvaluateEntity;
import cn.zendalin.request.api.FeedbackPriceRequest;
import cn.zendalin.util.Utils;

public class FeedbackPriceTask extends Thread  {
	private Context mContext = null;
	private EvaluateEntity mEntity;
	private String mExact = "";
	private String price_c="";

	public FeedbackPriceTask(Context context, String exact,String price_c, EvaluateEntity entity) {
		mContext = context;
		mExact = exact;
		this.price_c = price_c;
		mEntity = entity;
	}

	public void run() {
		super.run();
		// Without a connection nothing is sent, and any exception from the request is caught and
		// dropped, so callers see no result either way.
		if(Utils.CheckNetworkConnection(mContext)){
			try {
				FeedbackPriceRequest.feedback(mContext, mExact, price_c,mEntity);
			} catch (Exception e) {
			}
		}
	}
}
