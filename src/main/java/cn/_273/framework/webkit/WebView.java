/*
 * Extends the platform web view so that pages from the app's own host can call native UI through a
 * JavaScript bridge, and tracks each web load as a DataStatus. loadUrl records the URL and starts
 * a background timeout thread. When a tracked load finishes, the bridge script is injected and
 * exposed under an app name. Its calls reach NativeBridge.invoke as a method name plus a
 * '||'-joined, URI-encoded argument string. NativeBridge shows toasts, confirm dialogs, progress
 * HUDs and input pickers, and pushes or pops pages; one pending callback name in mCallback is
 * answered later through invokeJs.
 */
package cn._273.framework.webkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn._273.framework.app.ActivityUtils;
import cn._273.framework.input.InputData;
import cn._273.framework.input.InputManager;
import cn._273.framework.util.Log;
import cn._273.framework.util.RecordMap;
import cn._273.framework.util.UrlUtils;
import cn._273.framework.widget.DataStatus;
import cn._273.framework.widget.OnStatusChangeListener;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WebView extends android.webkit.WebView {
	/**
	 * Prefix that loadJs adds to a script when it is missing.
	 */
	private static final String SCHEME_JS = "javascript:";
	/** The app's own site: only its pages may call the native bridge. */
	private static final String APP_HOST = "usedcars.example";
	
	/**
	 * Global function defined by INTERNAL_JS; _onPageFinished calls it with the app name, which
	 * moves __CY_native to window[name] and clears the original.
	 */
	private static final String INTERNAL_JS_METHOD = "__CY_initNative";
	/**
	 * Injected after each tracked finish. __APP__.invoke joins every argument after the method
	 * with '||', URI-encodes it and passes it to androidNative.invoke. confirm, input and push
	 * park their JS callback on __WEB__ under a fixed name, so native code can answer later with
	 * invokeJs. Example: confirm('T','S',['OK','No'],f) sends 'confirm' with
	 * "T||S||OK#No||onconfirm" encoded.
	 */
	private static final String INTERNAL_JS =
		"__WEB__={};" +
		"__APP__={invoke:function(m){" +
		"var a=[].slice.call(arguments,1);" +
		"var p=encodeURI(a.join('||'));" +
		"androidNative.invoke(m,p);}};" +
		"HUD={Loading:0,Succeed:1,Failed:2,Hide:3};" +
		"__CY_native={toast:function(){" +
		"[].unshift.call(arguments,'toast');" +
		"__APP__.invoke.apply(null,arguments);},"+
		"confirm:function(t,s,b,c) {" +
		"__WEB__.onconfirm=c;" +
		"__APP__.invoke('confirm',t,s,b.join('#'),'onconfirm');}," +
		"hud:function() {" +
		"[].unshift.call(arguments,'hud');" +
		"__APP__.invoke.apply(null,arguments);}," +
		"input:function(t,s,v,c) {" +
		"__WEB__.oninput=c;" +
		"__APP__.invoke('input',t,s?s:'',v?v:'','oninput');}," +
		"navigation:{" +
		"push:function(u,p,c){" +
		"__WEB__.onpush=c;" +
		"__APP__.invoke('push',u,p);}," +
		"pop:function(){" +
		"[].unshift.call(arguments,'pop');" +
		"__APP__.invoke.apply(null,arguments);}}};" +
		"__CY_initNative=function(name){" +
		"window[name]=window.__CY_native;" +
		"window.__CY_native=null;}";
	
	/**
	 * Matches the HUD object in the script; showHud compares against ordinal(), which equals value
	 * for each constant here.
	 */
	private enum HUDMode {
		Loading(0),
		Succeed(1),
		Failed(2),
		Hide(3);
		
		private final int value;
	    HUDMode(int value) {
	        this.value = value;
	    }
	    
	    public int getValue() {
	        return value;
	    }
	}
	
	/**
	 * Receives start and finish of web URLs only, plus any bridge method that NativeBridge does
	 * not handle itself.
	 */
	public interface WebViewListener {
		public void onPageStarted(WebView webview, String url);
		public void onPageFinished(WebView webview, String url);
		public void onJsInvoked(String method, String data);
	}
	
	/**
	 * Set by pushPage and read by popPage on whichever view receives the pop. Being static, it
	 * remembers only the latest push across all instances. Being weak, it does not keep the
	 * pushing view alive.
	 */
	private static WeakReference<WebView> weakPrevWebView;
	
	private WebViewListener mListener = null;
	/**
	 * Name of the __WEB__ function awaiting a native answer. Confirm and input share it, so a new
	 * request overwrites a pending one; it is cleared once answered.
	 */
	private String mCallback = null;
	/**
	 * Maps dialog button constants to the 1-based order in which the page listed the labels.
	 */
	private SparseIntArray mConfirmButtonIndexes = null;
	/**
	 * Stack of web URLs whose start was seen; each tracked finish removes the last one.
	 */
	private List<String> mConnectedUrls = new ArrayList<String>();
	private DataStatus mDataStatus = DataStatus.READY;
	private OnStatusChangeListener<WebView> mOnStatusChangeListener = null;
	private ProgressDialog mProgressDlg = null;
	/**
	 * Lowercases the event name and passes it with the text and value to the stored callback, then
	 * clears it, so a second event for the same request is dropped.
	 */
	private InputManager.OnInputListener mInputListener = new InputManager.OnInputListener() {
		
		@Override
		public void onInput(InputManager.InputEvent e, CharSequence text, Object value) {
			String es = e.toString().toLowerCase(Locale.getDefault());
			if (mCallback != null) {
				invokeJs(mCallback, es, text, value);
				mCallback = null;
			}
		}
	};
	
	/**
	 * With a value of 1, the first timeout raises mRetryCount to 1, and since 1 < 1 is false it
	 * goes straight to the error branch; a value of 2 would allow one super.reload retry.
	 */
	private static final int RETRY_COUNT = 1;
	private static final int TIMEOUT = 10000; //10s
	private int mRetryCount = 0;
	private boolean mFinished = false;
	/**
	 * Hash of the latest timeout thread; a check from any other thread is ignored, so threads left
	 * over from earlier loads do nothing.
	 */
	private int mCurrentThreadHash = 0;
	/**
	 * Runs on its own thread and waits TIMEOUT ms on its own monitor, which nothing in this class
	 * notifies. It then posts the check to the UI thread, where the fields are read.
	 */
	private final Runnable mTimeoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				synchronized (this) {
					wait(TIMEOUT);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Taken on the timeout thread before posting, so the UI-thread check compares against
			// this thread and not the main thread.
			final int threadHash = Thread.currentThread().hashCode();
			post(new Runnable() {
				
				@Override
				public void run() {
					// A finish since this thread started, or a newer timeout thread, turns this
					// check into a no-op.
					if (!mFinished && mCurrentThreadHash == threadHash) {
						mRetryCount++;
						if (mRetryCount < RETRY_COUNT) {
							// retry
							Log.d("WebView", "Retry " + mRetryCount);
							retry();
						} else {
							Log.d("WebView", "Timeout " + mRetryCount);
							// The code and message are set before the status, so the status
							// listener can read them.
							setErrorCode(ErrorCode.ERROR_TIMEOUT);
							setErrorMessage("连接超时");
							setDataStatus(DataStatus.CONN_ERROR);
						}
					}
				}
			});
		}
	};

	public WebView(Context context) {
		super(context);
		initView(context);
	}
	
	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Runs from both constructors. It registers NativeBridge as 'androidNative', the name that
	 * INTERNAL_JS calls.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initView(Context context) {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new NativeWebClient());
		setWebChromeClient(new NativeChromeClient());
		addJavascriptInterface(new NativeBridge(), "androidNative");

		// Appends " Native" to the default user agent that the view sends.
		StringBuffer agent = new StringBuffer(getSettings().getUserAgentString());
		agent.append(" Native");
		getSettings().setUserAgentString(agent.toString());
	}
	
	public DataStatus getDataStatus() {
		return mDataStatus;
	}
	
	/**
	 * Stores the status and, on CONN_ERROR, posts a load of empty HTML that replaces the failed
	 * page. The listener is notified synchronously on the caller's thread.
	 */
	public void setDataStatus(DataStatus status) {
		mDataStatus = status;
		if (status == DataStatus.CONN_ERROR) {
			post(new Runnable() {
				
				@Override
				public void run() {
					loadData("", "text/html", "utf-8");
				}
			});
		}
		
		if (mOnStatusChangeListener != null) {
			mOnStatusChangeListener.onStatusChange(this, status);
		}
	}

	public OnStatusChangeListener<WebView> getOnStatusChangeListener() {
		return mOnStatusChangeListener;
	}

	public void setOnStatusChangeListener(
			OnStatusChangeListener<WebView> mOnStatusChangeListener) {
		this.mOnStatusChangeListener = mOnStatusChangeListener;
	}
	
	/**
	 * Begins a fresh cycle for a new load: it resets retries and the finished flag, then launches
	 * a timeout thread.
	 */
	private void startCheckTimeout() {
		mRetryCount = 0;
		mFinished = false;
		recheckTimeout();
	}
	
	private void recheckTimeout() {
		// Storing the new thread's hash invalidates any earlier thread that is still waiting.
		Thread thread = new Thread(mTimeoutRunnable);
		mCurrentThreadHash = thread.hashCode();
		thread.start();
	}
	
	/**
	 * javascript: URLs from loadJs also pass through loadUrl, but only http, https and file URLs
	 * count as loads here.
	 */
	private void _onPageStarted(String url) {
		if (isWebUrl(url)) {
			// Set by refresh() so that this start reports LOADING_FRESH instead of LOADING; it is
			// reset after one use.
			if (mIsRefreshing) {
				setDataStatus(DataStatus.LOADING_FRESH);
			} else {
				setDataStatus(DataStatus.LOADING);
			}
			mIsRefreshing = false;
			mConnectedUrls.add(url);
			if (mListener != null) {
				mListener.onPageStarted(this, url);
			}
			startCheckTimeout();
		}
	}
	
	private boolean isWebUrl(String url) {
		return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://");
	}
	
	/**
	 * Pairs a finish with the latest start and sets mFinished so the pending timeout ignores
	 * itself. Injection and RESP_OK happen only while the status is still loading, so a load
	 * already marked CONN_ERROR stays in error.
	 */
	private void _onPageFinished(String url) {
		if (isWebUrl(url)) {
			mFinished = true;
			int size = mConnectedUrls.size();
			if (size == 0) {
				setDataStatus(DataStatus.UNKNOWN);
				Log.d("WebView", "Missing start url");
			} else {
				String startUrl = mConnectedUrls.get(size - 1);
				mConnectedUrls.remove(startUrl);
				if (getDataStatus().isLoading()) {
					// The name that __CY_initNative receives, so the bridge appears in the page as
					// window.car273.
					String app = "car273";
					if (!TextUtils.isEmpty(app)) {
						loadJs(INTERNAL_JS);
						loadJs(INTERNAL_JS_METHOD + "('" + app + "')");
					}
					if (mListener != null) {
						mListener.onPageFinished(this, url);
					}
					setDataStatus(DataStatus.RESP_OK);
				}
			}
		}
	}
	
	@Override
	public void loadUrl(String url) {
		// Only web URLs update mUrl, so getUrl keeps the page address after javascript: calls.
		// Tracking and the timeout start before the platform begins loading.
		Log.i("url-->"+url);
		android.util.Log.i("web", "url-->"+url);
		if (isWebUrl(url)) {
			mUrl = url;
		}
		_onPageStarted(url);
		super.loadUrl(url);
	}
	
	/**
	 * Clearing mDetectLoading makes the next finish skip tracking and lets links load natively.
	 * NativeWebClient sets it back once a finish with enough progress arrives.
	 */
	public void showAsset(String path) {
		mDetectLoading = false;
		super.loadUrl("file:///android_asset/" + path);
	}
	
	/**
	 * Returned by getUrl in place of the platform's current URL; the bridge host check and
	 * relative path resolution use it.
	 */
	private String mUrl;
	@Override
	public String getUrl() {
		return mUrl;
	}
	
	/**
	 * Goes through loadUrl, so a reload is tracked like a new load; it does nothing before any web
	 * URL has been loaded.
	 */
	@Override
	public void reload() {
		String url = getUrl();
		if (url != null) {
			loadUrl(url);
		}
	}
	
	private boolean mIsRefreshing = false;
	public void refresh() {
		mIsRefreshing = true;
		reload();
	}
	
	/**
	 * super.reload skips loadUrl, so no URL is pushed and the retry count is kept; only a new
	 * timeout thread starts.
	 */
	private void retry() {
		recheckTimeout();
		super.reload();
	}
	
	/**
	 * Posting lets the bridge and timeout threads queue script for the UI thread. The script then
	 * runs through loadUrl, where _onPageStarted ignores the javascript: scheme.
	 */
	public void loadJs(String js) {
		if (js == null || TextUtils.isEmpty(js)) {
			return;
		}
		final String url = js.startsWith(SCHEME_JS) ? js : SCHEME_JS + js;
		post(new Runnable() {
			
			@Override
			public void run() {
				loadUrl(url);
			}
		});
	}
	
	/**
	 * Integers are written bare; anything else becomes a single-quoted string, and null becomes
	 * 'null'. Example: invokeJs("onconfirm", 2) gives __WEB__.onconfirm(2), and
	 * invokeJs("oninput", "ok", "it's") gives __WEB__.oninput('ok','it\'s').
	 */
	public void invokeJs(String method, Object... params) {
		if (method == null || TextUtils.isEmpty(method)) {
			return;
		}
		StringBuffer js = new StringBuffer("__WEB__.");
		js.append(method).append("(");
		int n = params.length;
		for (int i = 0; i < n; i++) {
			Object param = params[i];
			if (param instanceof Integer) {
				js.append(param.toString()); // except null
			} else {
				// escape so the value stays inside the JS string literal
				js.append("'").append(String.valueOf(param).replace("\\", "\\\\").replace("'", "\\'")).append("'");
			}
			if (i < n - 1) {
				js.append(",");
			}
		}
		js.append(")");
		// Turns each newline into the two characters \n, so a multi-line value stays inside its
		// string literal.
		String aJs = js.toString().replace("\n", "\\n");
		loadJs(aJs);
	}
	
	public void setWebViewListener(WebViewListener listener) {
		mListener = listener;
	}
	
	public String getAbsoluteUrl(String path) {
		if (path.startsWith("./")
				|| path.startsWith("../")
				|| path.startsWith("/")) {
			URL url;
			try {
				url = new URL(new URL(getUrl()), path);
				path = url.toString();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return path;
	}
	
	/**
	 * -101 marks the timeout; onReceivedError stores the platform's own codes in the same field.
	 */
	private static final class ErrorCode {
		private static final int ERROR_TIMEOUT = -101;
	}
	
	private int mErrorCode;
	public int getErrorCode() {
		return mErrorCode;
	}
	public void setErrorCode(int mErrorCode) {
		this.mErrorCode = mErrorCode;
	}
	
	private String mErrorMessage;
	public String getErrorMessage() {
		return mErrorMessage;
	}
	public void setErrorMessage(String mErrorMessage) {
		this.mErrorMessage = mErrorMessage;
	}
	
	public final class NativeBridge {
		/**
		 * Translates the clicked button constant into the page's 1-based index and answers the
		 * stored callback once. Both pending fields are then cleared, so a stale click does
		 * nothing.
		 */
		private DialogInterface.OnClickListener mOnConfirm = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (mCallback != null && mConfirmButtonIndexes != null) {
					int index = mConfirmButtonIndexes.get(arg1);
					invokeJs(mCallback, index);
					mCallback = null;
					mConfirmButtonIndexes = null;
				}
			}
		};
		
		/**
		 * Called from page script on the bridge thread, which is why UI work is posted. Calls are
		 * dropped unless mUrl's host is APP_HOST or a subdomain of it; the dot prefix rejects
		 * hosts that merely end with the same letters.
		 */
		@JavascriptInterface
		public void invoke(String method, String data) {
			String host = mUrl == null ? null : Uri.parse(mUrl).getHost();
			if (host == null || !(host.equals(APP_HOST) || host.endsWith("." + APP_HOST))) {
				return;
			}
			data = UrlUtils.decodeURI(data);
			Log.d(method + ":" + data);
			// split drops trailing empty strings but keeps inner ones. Example: "t||||||oninput"
			// gives four parts ("t", "", "", "oninput"), while "a||b||" gives only two.
			String[] aParams = data.split("\\|\\|");
			
			System.out.println("pushPage-->invoke--233>"+method+"--"+data+"--"+aParams.length);
			if ("toast".equals(method)) {
				showToast(aParams);
			} else if ("confirm".equals(method)) {
				showConfirm(aParams);
			} else if ("hud".equals(method)) {
				showHud(aParams);
			}else if ("push".equals(method)) {
				System.out.println("pushPage-->invoke-->"+method);
				pushPage(aParams);
			}else if ("pop".equals(method)) {
				popPage(aParams);
			} else if ("input".equals(method)) {
				showInput(aParams);
			}else {
				if (mListener != null) {
					mListener.onJsInvoked(method, data);
				}
			}
		}
		/**
		 * Takes one optional argument. If the pushing web view is still alive, the argument goes
		 * to its __WEB__.onpush before the pop. Otherwise the argument is parsed as key=value
		 * pairs joined by '&' and passed to the pop.
		 */
		private void popPage(String[] aParams) {
			String param = null;
			if (aParams.length == 1) {
				param = aParams[0];
			}
			
			if (weakPrevWebView != null) {
				WebView prevWebView = weakPrevWebView.get();
				if (prevWebView != null) {
					prevWebView.invokeJs("onpush", param);
				}
				weakPrevWebView = null;
				ActivityUtils.pop();
			} else {
				RecordMap map = new RecordMap(param, "&", "=");
				ActivityUtils.pop(map);
			}
		}
		/**
		 * Expects a mode, or a mode plus text; a non-numeric mode throws NumberFormatException out
		 * of invoke. With one argument only Hide acts. Loading shows an indeterminate dialog,
		 * while Succeed and Failed show a determinate one; each replaces any dialog already shown.
		 */
		private void showHud(String[] params) {
			final Activity activity = ActivityUtils.topActivity();
			if (activity == null) {
				return;
			}
			int n = params.length;
			if (n < 1 || n > 2) {
				return;
			}
			String type = params[0];
			final int mode = Integer.parseInt(type);
			if (n == 1) {
				if (mode == HUDMode.Hide.ordinal()) {
					post(new Runnable() {
						
						@Override
						public void run() {
							if (mProgressDlg != null) {
								mProgressDlg.dismiss();
								mProgressDlg = null;
							}
						}
					});
				}
				return;
			}
			final String text = params[1];
			post(new Runnable() {
				
				@Override
				public void run() {
					if (mode == HUDMode.Loading.ordinal()) {
						if (mProgressDlg != null) {
							mProgressDlg.dismiss();
						}
						mProgressDlg = ProgressDialog.show(activity, "", text, true);
					} else if (mode == HUDMode.Succeed.ordinal()) {
						if (mProgressDlg != null) {
							mProgressDlg.dismiss();
						}
						mProgressDlg = ProgressDialog.show(activity, "", text, false);
					} else if (mode == HUDMode.Failed.ordinal()) {
						if (mProgressDlg != null) {
							mProgressDlg.dismiss();
						}
						mProgressDlg = ProgressDialog.show(activity, "", text, false);
					}
				}
			});
		}
		
		/**
		 * Needs exactly type, text, value and callback. The callback is stored before the input is
		 * shown on the UI thread, and mInputListener answers it.
		 */
		private void showInput(String[] params) {
			final Activity activity = ActivityUtils.topActivity();
			if (activity == null) {
				return;
			}
			if (params.length != 4) {
				return;
			}
			
			String callback = params[3];// callback
			if (callback != null) {
				mCallback = callback;

				String type = params[0];
				final String text = params[1];
				final String value = params[2];
				post(new Runnable() {
					
					@Override
					public void run() {
						InputManager.sharedManager().showInput(type,
							new InputData(text, value), mInputListener);
					}
				});
			}
		}
		
		/**
		 * Takes a path and an optional 'k=v&k2=v2' string. http(s) paths open WebActivity with a
		 * url param, and relative paths are first resolved against getUrl. Any other path is
		 * looked up as a named intent. This view is recorded for popPage before the intent is
		 * resolved, even if nothing is pushed.
		 */
		private void pushPage(String[] params) {
			final Context activity = ActivityUtils.topActivity();
			if (activity == null) {
				return;
			}
			int n = params.length;
			if (n > 2) {
				return;
			}
			WebView.weakPrevWebView = new WeakReference<WebView>(WebView.this);
			String path = params[0];
			final cn._273.framework.content.Intent intent;
			String param = null;
			if (n == 2) {
				param = params[1];
			}
			System.out.println("pushPage-->"+param);
			
			// Encoding comes before the scheme and prefix tests, so the tests see the encoded
			// path.
			path = UrlUtils.encodeURI(path);
			if (path.startsWith("http://") || path.startsWith("https://")) {
				RecordMap activityParams;
				if (param != null) {
					activityParams = new RecordMap(param, "&", "=");
				} else {
					activityParams = new RecordMap();
				}
				activityParams.put("url", path);
				intent = new cn._273.framework.content.Intent("WebActivity", activityParams);
			} else if (path.startsWith("/") || path.startsWith("./") || path.startsWith("../")) {
				RecordMap activityParams = null;
				try {
					URL url = new URL(new URL(getUrl()), path);
					if (param != null) {
						activityParams = new RecordMap(param, "&", "=");
					} else {
						activityParams = new RecordMap();
					}
					activityParams.put("url", url.toString());
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				intent = new cn._273.framework.content.Intent("WebActivity", activityParams);
			} else {
				intent = ActivityUtils.getIntent(path);
				if (intent != null && param != null) {
					RecordMap activityParams = new RecordMap(param, "&", "=");
					intent.addParams(activityParams);
				}
			}
			if (intent != null) {
				post(new Runnable() {
					
					@Override
					public void run() {
						
						ActivityUtils.push(activity, intent);
					}
				});
			}
		}

		/**
		 * Takes text and an optional delay in seconds. A delay of 3 or more gives a long toast;
		 * less, missing or unparseable gives a short one. Example: "2.5" is short, "3" is long.
		 */
		private void showToast(String[] params) {
			int n = params.length;
			if (n > 2) {
				return;
			}
			String text = params[0];
			float delay = 0;
			if (n == 2) {
				try {
					delay = Float.parseFloat(params[1]);
				} catch (NumberFormatException e) {}
			}
			int i;
			if (delay >= 3f) {
				i = Toast.LENGTH_LONG;
			} else {
				i = Toast.LENGTH_SHORT;
			}
			Toast.makeText(getContext(), text, i).show();
		}
		
		/**
		 * Needs title, text, '#'-joined labels and callback, with 1 to 3 buttons. Label order maps
		 * to constants as follows: the first is always positive (1). With two labels the second is
		 * negative (2). With three, the second is neutral (2) and the third negative (3).
		 */
		private void showConfirm(String[] params) {
			Context activity = ActivityUtils.topActivity();
			if (activity == null) {
				return;
			}
			if (params.length != 4) {
				return;
			}
			String[] btns = params[2].split("#");
			int nBtn = btns.length;
			if (nBtn < 1 || nBtn > 3) {
				return;
			}
			String title = params[0];
			String text = params[1];
			mCallback = params[3];// callback
			
			if (mConfirmButtonIndexes == null) {
				mConfirmButtonIndexes = new SparseIntArray();
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(text);
			// Not cancelable, so the callback is reached only through a button.
			builder.setCancelable(false);
			
			switch (nBtn) {
			case 1:
				builder.setPositiveButton(btns[0], mOnConfirm);
				mConfirmButtonIndexes.put(DialogInterface.BUTTON_POSITIVE, 1);
				break;
			case 2:
				builder.setPositiveButton(btns[0], mOnConfirm);
				builder.setNegativeButton(btns[1], mOnConfirm);
				mConfirmButtonIndexes.put(DialogInterface.BUTTON_POSITIVE, 1);
				mConfirmButtonIndexes.put(DialogInterface.BUTTON_NEGATIVE, 2);
				break;
			case 3:
				builder.setPositiveButton(btns[0], mOnConfirm);
				builder.setNeutralButton(btns[1], mOnConfirm);
				builder.setNegativeButton(btns[2], mOnConfirm);
				mConfirmButtonIndexes.put(DialogInterface.BUTTON_POSITIVE, 1);
				mConfirmButtonIndexes.put(DialogInterface.BUTTON_NEUTRAL, 2);
				mConfirmButtonIndexes.put(DialogInterface.BUTTON_NEGATIVE, 3);
				break;
			}
			final AlertDialog.Builder fBuilder = builder;
			post(new Runnable() {
				
				@Override
				public void run() {
					fBuilder.create().show();
				}
			});
		}
	}

	/**
	 * Routes clicked links through loadUrl so they are tracked, and hands tel, sms and apk links
	 * to other activities.
	 */
	private final class NativeWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
			// While an asset page is showing, the platform loads links itself without tracking.
			if (!mDetectLoading) {
				return false;
			}
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				ActivityUtils.topActivity().startActivity(intent);
			} else if (url.startsWith("sms:")) {
				// Rewritten to smsto: for ACTION_SENDTO.
				String s = url.replace("sms:", "smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(s));
				ActivityUtils.topActivity().startActivity(intent);
			} else
			if (url.endsWith(".apk")){
				Log.i("===apk:"+url);
				Intent intent = new Intent(); 
				intent.setAction(Intent.ACTION_VIEW); 
				Uri content_url = Uri.parse(url);
				intent.setData(content_url); 
				ActivityUtils.topActivity().startActivity(intent);
				// The top activity is finished after the apk URL is handed to a viewer.
				ActivityUtils.topActivity().finish();
			}else {
				// Returning true stops the platform from loading the URL a second time after this
				// tracked load.
				loadUrl(url);
			}
			return true;
		}
		
		@Override
		public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(android.webkit.WebView view, String url) {
			super.onPageFinished(view, url);
			
			// Finishes below 50% progress are ignored; the first qualifying one after showAsset
			// only re-enables detection.
			if (getProgress() >= 50) {
				if (mDetectLoading) {
					_onPageFinished(url);
				}
				mDetectLoading = true;
			}

			view.loadUrl("javascript:window.local_obj.showArticle(document.getElementsByTagName('p')[0].innerText);");
			view.loadUrl("javascript:window.local_obj.showImage(document.getElementsByTagName('img')[0].src);");
		}
		
		@Override
		public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// CONN_ERROR is raised only for tracked loads, but the code and description are stored
			// in every case.
			if (mDetectLoading) {
				setDataStatus(DataStatus.CONN_ERROR);
			}
			setErrorCode(errorCode);
			setErrorMessage(description);
		}
		
	}
	
	/**
	 * False only between showAsset and the next finish at 50% progress or more.
	 */
	private boolean mDetectLoading = true;
	
	/**
	 * Shows JS alerts as a non-cancelable dialog whose key listener consumes every key press.
	 */
	private class NativeChromeClient extends WebChromeClient {

	    @Override
	    public boolean onJsAlert(android.webkit.WebView view, String url, String message,
	            final JsResult result) {
	        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(view.getContext());

	        builder.setMessage(message).setPositiveButton("确定", null);
	        
	       builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					Log.v("onJsAlert", "keyCode==" + keyCode + "event="+event);
	                return true;
				}
			});
	        
	        builder.setCancelable(false);
	        AlertDialog dialog = builder.create();
	        dialog.show();

	        // Confirmed at once rather than on click, so page script resumes without waiting for
	        // the dialog.
	        result.confirm();
	        return true;
	    }
	}
}
