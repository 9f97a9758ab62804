/*
 * Shows a report page in a ProgressWebView with JavaScript enabled, with its address built from
 * the "id" extra; the back icon closes the screen.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.widget.ProgressWebView;

public class CarCkbReportActivity extends BaseActivity implements View.OnClickListener{
	private ImageView img_back;
	private TextView tv_title;	
	private ProgressWebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ckb_report);
		initView();
		initOnclick();
	}
	private void initView() {
		img_back = (ImageView)findViewById(R.id.back_iv);
		tv_title = (TextView)findViewById(R.id.title_tv);
		tv_title.setText(getResources().getString(R.string.car_ckb_report));
		img_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);		
		initWebView();
	}
	private void initOnclick() {
		img_back.setOnClickListener(this);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		mWebView = (ProgressWebView) findViewById(R.id.car_evaluate_wv);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The id is URL-encoded so that characters such as & or spaces stay inside the report_id
		// value.
		String id = Uri.encode(getIntent().getStringExtra("id"));
		mWebView.loadUrl(String.format("http://m.usedcars.example/?_mod=WapDetail&_act=checkReport&report_id=%1s&from_app=1", id));
	}
	@Override
	public void onClick(View v) {
		// Only the back icon registers this listener.
		finish();
	}
}
