/*
 * Shows a pull-to-refresh web page whose address carries the current city, and loads it again when
 * the screen resumes with a different city. initView sets up the WebView once, with a custom user
 * agent, DOM storage and an app cache in the app's cache directory, and turns the failure layout
 * into a retry button. doUrl runs from onResume, builds the address and loads it.
 */
package cn.zendalin.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import cn._273.framework.widget.PullWebView;
import cn.zendalin.R;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.City;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.TitleLayout;

public class FindingActivity extends TabActivity{
	public static final String EXAT_FIND = "find";
	private static String UA = "273_android";
	private PullWebView webView;
	private String url_nocity = "http://m.usedcars.example/?_dir=static&_mod=Find";
	private String url_finding = "";
	private RelativeLayout mRefreshLoading = null;
	private String mCityName ="";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finding);
		initTitleView();
		initView();
	}

	private void doUrl() {
		City cityInfo = GlobalInfo.getCity(context);
		if (cityInfo != null) {
			// reload only when the city has changed
			if(mCityName == null || !mCityName.equals(cityInfo.getName())){
				// mCityName starts empty, so the first resume that finds a city always loads the
				// page.
				mCityName = cityInfo.getName();
				url_finding = url_nocity;
				// A getProvince_city value of 0 makes the query select by province_id; any other
				// value selects by city_id, and the id is appended either way.
				if (cityInfo.getProvince_city() == 0) {
					url_finding = url_nocity + "&province_id=" + cityInfo.getId();
				} else {
					url_finding = url_nocity + "&city_id=" + cityInfo.getId();
				}
				// The toast only warns; the page is still requested without a connection.
				if (!Utils.CheckNetworkConnection(context)) {
					Utils.showToast(this, getString(R.string.networkerror));
				}
				webView.loadUrl(url_finding);
			}
		} else {
			Utils.showToast(this, "获取城市信息失败");
		}
	}

	private void initView() {
		webView = (PullWebView) findViewById(R.id.webView_links);
		webView.setRefreshEnabled(true);
		webView.setLoadingView(R.layout.web_loading_view2);
		
		mRefreshLoading = (RelativeLayout) findViewById(R.id.status_fail_layout);
		mRefreshLoading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadUrl();
			}
		});
		WebSettings settings = webView.getContentView().getSettings();
        settings.setUserAgentString(UA);
		settings.setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cache limit.
		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		settings.setAppCachePath(appCachePath);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
	}
	private void LoadUrl() {
		if (!Utils.CheckNetworkConnection(context)) {
			Utils.showToast(this, getString(R.string.networkerror));
		} else {
			// Retry reloads the page already in the WebView rather than calling doUrl, so the
			// address is not rebuilt.
			webView.reload();
		}
	}

	private void initTitleView() {
		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.tab_find));
	}

	@Override
	protected void onResume() {
		super.onResume();
		doUrl();
	}
}
