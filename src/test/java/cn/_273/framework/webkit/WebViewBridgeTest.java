/*
 * Tests the native bridge that a WebView registers for page script under the name androidNative.
 * setUp builds an attached WebView in a Robolectric activity, loads a page, takes the registered
 * bridge object from the shadow, and records every listener call in mInvoked. Each test calls
 * invoke(method, data) directly with URL-encoded data. It then checks the effect: a toast, a call
 * forwarded to the listener, a dialog whose answer goes back to the page, or a finished activity
 * with result params.
 */
package cn._273.framework.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Toast;

import cn._273.framework.app.Activity;
import cn._273.framework.app.ActivityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Calls go through the object the page script reaches as androidNative, with data as the page's
 * encodeURI gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {
	private Activity mActivity;
	private WebView mWebView;
	private WebView.NativeBridge mBridge;
	/**
	 * Holds the last listener call as "method:data". It stays null until one arrives, and JUnit
	 * builds a new instance for each test, so nothing carries over between tests.
	 */
	private String mInvoked;

	@Before
	public void setUp() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mWebView = new WebView(mActivity);
		// attached, so that what the bridge posts runs
		mActivity.setContentView(mWebView);
		mWebView.loadUrl("http://m.usedcars.example/");
		// The cast relies on the WebView having registered a WebView.NativeBridge under
		// "androidNative" by this point, after loadUrl.
		mBridge = (WebView.NativeBridge) shadowOf(mWebView).getJavascriptInterface("androidNative");
		mWebView.setWebViewListener(new WebView.WebViewListener() {
			public void onPageStarted(WebView webview, String url) {}
			public void onPageFinished(WebView webview, String url) {}
			public void onJsInvoked(String method, String data) {
				mInvoked = method + ":" + data;
			}
		});
	}

	@Test
	public void decodesSplitsAndDispatches() {
		// toast("你好", 3)
		mBridge.invoke("toast", "%E4%BD%A0%E5%A5%BD%7C%7C3");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		// other methods reach the page's listener whole, escaped reserved characters kept
		mBridge.invoke("getMeta", "title=%E8%BD%A6%26%7C%7Cleft");
		// toast is handled by the bridge itself, while getMeta goes to onJsInvoked unsplit. The
		// assertion shows that the non-ASCII escapes and "%7C%7C" are decoded but "%26" stays
		// escaped.
		assertEquals("getMeta:title=车%26||left", mInvoked);
	}

	@Test
	public void anotherSitesPageIsNotHeard() {
		// Loading a page from a different host makes the bridge drop calls. Idling the main looper
		// runs anything the bridge posted, so a started activity or a toast would show up in the
		// asserts.
		mWebView.loadUrl("http://m.usedcars.other.example/");
		mBridge.invoke("push", "NewsMainActivity");
		mBridge.invoke("toast", "%E4%BD%A0%E5%A5%BD");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void confirmAnswersThePageAndPopReturnsParams() {
		// confirm posts a dialog, so the looper must run before the dialog exists. The negative
		// button answers the page by loading a javascript: URL that calls the named callback with
		// 2.
		mBridge.invoke("confirm", "t%7C%7Cs%7C%7Cok#no%7C%7Conconfirm");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:__WEB__.onconfirm(2)", shadowOf(mWebView).getLastLoadedUrl());

		// pop finishes the activity and stores the query-string params in its result intent, which
		// ActivityUtils.getPopParams parses back into a map.
		mBridge.invoke("pop", "id=5&from=web");
		assertTrue(mActivity.isFinishing());
		assertEquals("web", ActivityUtils.getPopParams(shadowOf(mActivity).getResultIntent()).get("from"));
	}
}
