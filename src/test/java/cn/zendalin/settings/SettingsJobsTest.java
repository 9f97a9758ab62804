/*
 * Exercises the settings screen opened from the My tab and the app's built-in browser, launching
 * the app through AppHarness each time and checking results against the StandIn server,
 * Robolectric's shadows and the app's own config and database. openMy launches the app, declines
 * the offered upgrade and shows the My tab, keeping main and my in fields; openSettings reuses
 * them and opens settings, and row maps a table constant to its view. Browser tests reach the site
 * through openSite and call the page's JavaScript interfaces directly, as a page's script would.
 */
package cn.zendalin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn._273.framework.util.UrlUtils;
import cn._273.framework.webkit.WebActivity;
import cn._273.framework.webkit.WebView;
import cn._273.framework.widget.BarButtonItem;
import cn._273.framework.widget.NavigationBar;
import cn._273.framework.widget.PullWebView;
import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.AboutUsActivity;
import cn.zendalin.activity.FeedbackActivity;
import cn.zendalin.activity.FindingActivity;
import cn.zendalin.activity.LoginFastActivity;
import cn.zendalin.activity.MainActivity;
import cn.zendalin.activity.MyActivity;
import cn.zendalin.activity.NewsMainActivity;
import cn.zendalin.activity.RecommendedActivity;
import cn.zendalin.activity.SearchResultActivity;
import cn.zendalin.activity.SettingsActivity;
import cn.zendalin.activity.SharedAppActivity;
import cn.zendalin.activity.SharedArticleActivity;
import cn.zendalin.activity.UpgradeActivity;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.global.GlobalInfo;
import cn.zendalin.model.News;
import cn.zendalin.service.DeleteCacheService;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

/** Settings (cache, upgrade, feedback, log out, photos, sharing the app, about us, apps) and the app's browser with its news and articles, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	private static final String PHONE = "13612345678";
	/** rows of the settings table below "nice apps", in order */
	private static final int SHARE = 0, CLEAR_CACHE = 1, UPGRADE = 2, ABOUT = 3, FEEDBACK = 4;

	@Rule
	public final AppHarness app = new AppHarness();

	/**
	 * Set by openMy and read by showTab and openSettings, so openMy must run first, directly or
	 * through openSettings.
	 */
	private MainActivity main;
	private MyActivity my;

	/** starts the app, turns down the upgrade that it offers (and takes the located city that the home page offers) and shows the My tab */
	private MyActivity openMy() {
		main = app.launch();
		// Every launch offers an upgrade screen; its negative button declines it before the tabs
		// are used.
		app.click(app.follow(main, UpgradeActivity.class).findViewById(R.id.negative_tv));
		if (System.getProperty("location.city") != null) { // AppHarness.setLocation was called
			app.alert("定位到您在上海，是否切换到该城市？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// Index 4 of the tab widget is the My tab.
		showTab(4);
		my = app.tab(main, MainActivity.TAB_MY);
		return my;
	}

	private void showTab(int index) {
		app.click(((TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildAt(index));
	}

	private SettingsActivity openSettings() {
		// Tests that already opened My, to log in or to read it, keep that screen; others get it
		// opened here.
		if (my == null) {
			openMy();
		}
		app.bindable(DeleteCacheService.class);
		// The clickable part of the settings entry is its inner my_item_press_rl view.
		app.click(my.findViewById(R.id.my_setting_item).findViewById(R.id.my_item_press_rl));
		return app.follow(my, SettingsActivity.class);
	}

	/** a row of the table below "nice apps" (rows are separated by a divider) */
	private static View row(SettingsActivity settings, int index) {
		// Dividers sit between rows, so row n is child 2n: ABOUT (3) is child 6 and FEEDBACK (4)
		// child 8.
		return ((ViewGroup) settings.findViewById(R.id.tableView_other)).getChildAt(2 * index);
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Presses OK on the most recent alert, which each caller has just brought up.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** what a page's script hands to the app's bridge: the arguments joined with "||" and URI-encoded */
	private void invoke(WebActivity web, String method, String... args) {
		// The bridge is the object the app registered under androidNative on the page's web view,
		// taken from its shadow.
		WebView.NativeBridge bridge = (WebView.NativeBridge) shadowOf(web.getWebView()).getJavascriptInterface("androidNative");
		// With arguments /news/2 and from=site, the encoded text is that of /news/2||from=site.
		bridge.invoke(method, UrlUtils.encodeURI(String.join("||", args)));
		// Runs the work the bridge posted, so a started screen or bar change is visible on return.
		app.idle();
	}

	/** settings -> about us -> its mobile-site row: the site in the app's browser */
	private WebActivity openSite() {
		SettingsActivity settings = openSettings();
		app.click(row(settings, ABOUT));
		AboutUsActivity about = app.follow(settings, AboutUsActivity.class);
		// Child 2 of the about table is the mobile-site row.
		app.click(((ViewGroup) about.findViewById(R.id.tableView)).getChildAt(2));
		return app.follow(about, WebActivity.class);
	}

	@Test
	public void clearingTheCacheEmptiesItAndShowsZero() throws IOException {
		openMy();
		// A 10 KB file in the cache folder gives the measured size something above zero.
		File cached = new File(Utils.getCacheDir(my), "price.json");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[10 * 1024]);
		out.close();
		// A stored time that clearing must reset.
		ConfigHelper.getInstance(my).saveLongKey(ConfigHelper.CONFIG_KEY_PRICE_OPTION_TIME, 123);

		SettingsActivity settings = openSettings();
		// (the tap waits for the home page's pictures: one written while the cache is cleared would keep its folder)
		app.waitFor("the cache measured", () -> !"0.00".equals(ReflectionHelpers.getField(settings, "mCacheSize")));
		app.click(row(settings, CLEAR_CACHE));
		// The first tap asks for confirmation with the clear-cache message.
		assertEquals(settings.getString(R.string.clear_cache_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		// The confirmed clear is carried out by DeleteCacheService, run here by the harness.
		app.runService(DeleteCacheService.class);
		app.waitFor("the cache cleared", () -> "0.00".equals(ReflectionHelpers.getField(settings, "mCacheSize")));
		assertEquals(settings.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		// A default of -1 tells a stored 0 apart from a removed key: clearing must write 0.
		assertEquals(0, ConfigHelper.getInstance(my).loadLongKey(ConfigHelper.CONFIG_KEY_PRICE_OPTION_TIME, -1));

		// nothing left: a second tap says so without asking
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		// Clearing earlier toasts makes the next check see only what the second tap shows.
		ShadowToast.reset();
		app.click(row(settings, CLEAR_CACHE));
		assertEquals(settings.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
		// No new alert appeared: the latest is still the one the first tap raised.
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theUpgradeCheckOffersTheNewerVersionOrSaysThisIsTheNewest() throws Exception {
		SettingsActivity settings = openSettings();
		// The upgrade row's marker shows a newer version is on offer.
		assertEquals(View.VISIBLE, row(settings, UPGRADE).findViewById(R.id.uitable_title_iv).getVisibility());
		app.click(row(settings, UPGRADE));
		UpgradeActivity upgrade = app.follow(settings, UpgradeActivity.class);
		assertEquals(settings.getString(R.string.upgrade_version, "4.4.0"), text(upgrade.getWindow().getDecorView(), R.id.title));
		app.click(upgrade.findViewById(R.id.negative_tv));
		// Declining returns to settings so the row can be tapped again.
		app.returnResult(upgrade, settings);

		// once 4.4.0 is installed
		shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "4.4.0";
		// With 4.4.0 now the installed versionName, the offered version is no longer newer, so the
		// same check must answer upgrade_none.
		app.click(row(settings, UPGRADE));
		// The check is asynchronous; the test waits for its toast.
		app.waitFor("the answer", () -> settings.getString(R.string.upgrade_none).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void feedbackOfFourCharactersIsRefusedAndAValidOneReachesTheStandIn() {
		SettingsActivity settings = openSettings();
		app.click(row(settings, FEEDBACK));
		FeedbackActivity feedback = app.follow(settings, FeedbackActivity.class);
		// Four characters are too few; the length toast comes at once and nothing is sent.
		app.type((EditText) feedback.findViewById(R.id.context_et), "太慢了呀");
		app.type((EditText) feedback.findViewById(R.id.contract_et), PHONE);
		app.click(feedback.findViewById(R.id.btn_send));
		assertEquals(feedback.getString(R.string.content_length_limit), ShadowToast.getTextOfLatestToast());

		// Surrounding spaces are trimmed before sending, as the recorded content shows.
		app.type((EditText) feedback.findViewById(R.id.context_et), "  列表翻页太慢了  ");
		app.click(feedback.findViewById(R.id.btn_send));
		app.waitFor("the feedback sent", feedback::isFinishing);
		List<Map<String, String>> sent = StandIn.leads("feedback");
		assertEquals(1, sent.size());
		// Content, contact and source checked in one line; the source field arrives as 2.
		assertEquals("列表翻页太慢了 " + PHONE + " 2", sent.get(0).get("content") + " " + sent.get(0).get("contract") + " " + sent.get(0).get("source"));
		assertEquals(feedback.getString(R.string.feedback_send_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggingOutClearsTheUserFromTheDatabaseAndTheMyHeader() {
		openMy();
		// Tapping the user header while logged out opens fast login.
		app.click(my.findViewById(R.id.my_user_title).findViewById(R.id.my_item_press_rl));
		LoginFastActivity login = app.follow(my, LoginFastActivity.class);
		app.type((EditText) login.findViewById(R.id.et_telephone), PHONE);
		app.click(login.findViewById(R.id.tv_verificationCode));
		app.waitFor("an SMS code", () -> StandIn.lastCode(PHONE) != null);
		app.type((EditText) login.findViewById(R.id.et_shortMessageCode), StandIn.lastCode(PHONE));
		app.click(login.findViewById(R.id.bt_select));
		app.waitFor("logged in", login::isFinishing);
		// Kept as a reference so the check after logging out looks at the same view.
		TextView header = my.findViewById(R.id.my_user_title).findViewById(R.id.my_item_phone_tv);
		assertEquals(PHONE, header.getText().toString());

		SettingsActivity settings = openSettings();
		// Logging out is confirmed in a dialog, and idle then runs the work the confirmation
		// posts.
		app.click(settings.findViewById(R.id.login_out_btn));
		confirm();
		app.idle();
		// No user remains in the database.
		assertNull(CarDatabaseHelper.getUser(""));
		assertTrue(header.getVisibility() != View.VISIBLE);
		// Logging out also closes settings.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void thePhotoSwitchRedrawsTheCarListWithoutPhotos() {
		openMy();
		// Tab 1 shows the car list screen.
		showTab(1);
		SearchResultActivity buy = app.tab(main, MainActivity.TAB_HOME);
		ListView list = ((PullToRefreshListView) buy.findViewById(R.id.search_result_list)).getRefreshableView();
		// Waits for at least two items past the list's headers.
		app.waitFor("cars", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
		// The first car row; its adapter position equals the header count.
		int first = list.getHeaderViewsCount();
		// getView without a recycled view builds a fresh row, so it reflects the current photo
		// setting.
		assertTrue(list.getAdapter().getView(first, null, list).findViewById(R.id.sell_car_item_photo) != null);

		showTab(4);
		SettingsActivity settings = openSettings();
		// The switch starts checked, and one tap turns photos off.
		CheckBox photos = settings.findViewById(R.id.setting_switch_photo_display);
		assertTrue(photos.isChecked());
		app.click(photos);
		// The list built before settings opened now yields rows without a photo view, so the
		// switch applies without reloading.
		assertNull(list.getAdapter().getView(first, null, list).findViewById(R.id.sell_car_item_photo));
	}

	@Test
	public void sharingTheAppSharesItsPageAfterWeChatIsFound() {
		SettingsActivity settings = openSettings();
		app.click(row(settings, SHARE));
		SharedAppActivity share = app.follow(settings, SharedAppActivity.class);
		app.waitFor("the QR code", () -> share.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
		app.click(share.findViewById(R.id.LinearLayout_qqfriend));
		// The QQ platform's last share params record what the tap shared.
		Platform.ShareParams shared = ShareSDK.getPlatform(share, QQ.NAME).getLastShareParams();
		assertEquals("http://m.usedcars.example/page/about", shared.getTitleUrl());

		// WeChat: the first tap looks for it; once it is found, a tap shares
		shadowOf(share.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {
			{
				// A package with WeChat's name is all that is installed; no app code comes with
				// it.
				packageName = "com.tencent.mm";
			}
		});
		app.click(share.findViewById(R.id.linearLayout_weixin));
		// The first tap after installing still refuses with a toast while it looks for WeChat.
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		// The lookup stores its result in a config flag; once true, the next tap shares.
		app.waitFor("WeChat found", () -> ConfigHelper.getInstance(share).loadBooleanKey(ConfigHelper.CONFIG_KEY_IS_HAVE_WEIXIN, false));
		app.click(share.findViewById(R.id.linearLayout_weixin));
		shared = ShareSDK.getPlatform(share, Wechat.NAME).getLastShareParams();
		assertEquals("http://m.usedcars.example/page/about", shared.getUrl());
		assertEquals("273二手车", shared.getTitle());
	}

	@Test
	public void theSharePageOffersARetryWhenTheServerCannotBeReached() {
		SettingsActivity settings = openSettings();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			app.click(row(settings, SHARE));
			SharedAppActivity share = app.follow(settings, SharedAppActivity.class);
			// The top view serves as the retry control once loading fails.
			View retry = share.findViewById(R.id.top);
			app.waitFor("the retry", () -> retry.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, share.findViewById(R.id.sv_content).getVisibility());
			// Restoring the port before the retry lets the second load succeed.
			System.setProperty("http.proxyPort", port);
			app.click(retry);
			app.waitFor("the QR code", () -> share.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
		} finally {
			// Restored again so a failed assertion above cannot leave later tests without the
			// proxy.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void aboutUsShowsTheVersionCallsTheHotlineAndOpensTheSite() {
		SettingsActivity settings = openSettings();
		app.click(row(settings, ABOUT));
		AboutUsActivity about = app.follow(settings, AboutUsActivity.class);
		// The screen shows the installed version name.
		assertEquals("V4.3.2", text(about.getWindow().getDecorView(), R.id.version_tv));
		ViewGroup rows = about.findViewById(R.id.tableView);
		// a row keeps its layout's height
		assertEquals(Math.round(48 * about.getResources().getDisplayMetrics().density), rows.getChildAt(0).getLayoutParams().height);
		app.click(rows.getChildAt(0));
		// The hotline row starts a call intent whose scheme-specific part is the number.
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals("4000000000", call.getData().getSchemeSpecificPart());
		// Child 4 is the website row, opened in the app's browser.
		app.click(rows.getChildAt(4));
		WebActivity web = app.follow(about, WebActivity.class);
		assertEquals("http://www.usedcars.example/", shadowOf(web.getWebView()).getLastLoadedUrl());
		// the bar's 返回 closes the page
		app.click(ReflectionHelpers.<NavigationBar>getField(web, "mNavigationBar").getLeftItem(0));
		assertTrue(web.isFinishing());
	}

	@Test
	public void niceAppsAsksTheStandInWhetherToShowThem() {
		SettingsActivity settings = openSettings();
		View mark = settings.findViewById(R.id.showgood_image_new);
		assertEquals(View.VISIBLE, mark.getVisibility());
		app.click(settings.findViewById(R.id.nice_to_show));
		RecommendedActivity nice = app.follow(settings, RecommendedActivity.class);
		app.waitFor("the answer", () -> nice.getString(R.string.recommend_empty).equals(text(nice.getWindow().getDecorView(), R.id.index_select_loading_fail_tv)));
		assertEquals(View.GONE, mark.getVisibility());
	}

	/** the news page of a column, once loaded */
	private ListView column(NewsMainActivity news, String name) {
		// The view pager holds one page per column.
		ViewGroup pages = news.findViewById(R.id.vPager);
		// Columns load asynchronously, so the scan is polled until the named column has content.
		app.waitFor("the news of " + name, () -> column(pages, name) != null);
		return column(pages, name);
	}

	private static ListView column(ViewGroup pages, String name) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			ListView list = pages.getChildAt(i).findViewById(R.id.lv_news);
			// A page counts once its list holds more than one item and its first item's column
			// name matches; empty pages and other columns are passed over.
			if (list.getCount() > 1 && name.equals(((News) list.getItemAtPosition(0)).getColumn_name())) {
				return list;
			}
		}
		// Null tells the waiting caller to keep polling.
		return null;
	}

	@Test
	public void aPageOpensTheNewsByNameAndAnArticleIsShared() {
		WebActivity site = openSite();
		// push with a class name opens that screen from the page.
		invoke(site, "push", "NewsMainActivity");
		NewsMainActivity news = app.follow(site, NewsMainActivity.class);
		ListView first = column(news, "行业资讯");
		// Position 0 opens the first article in the app's browser.
		first.performItemClick(null, 0, 0);
		WebActivity article = app.follow(news, WebActivity.class);
		assertEquals("http://m.usedcars.example/news/1", shadowOf(article.getWebView()).getLastLoadedUrl());

		// sharing waits for the page; once loaded, it hands its first paragraph and picture to the app, and its title to the bar
		BarButtonItem share = ((NavigationBar) article.findViewById(android.R.id.title)).getRightItem(0);
		// The right bar item is the share button, identified by the drawable it was created from.
		assertEquals(R.drawable.detail_share2, shadowOf(share.getBackground()).getCreatedFromResId());
		app.click(share);
		// Before the page reports its content, sharing refuses with a toast and starts nothing.
		assertEquals("未加载完全", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(article).getNextStartedActivity());
		// The page's content arrives through the local_obj interface, called here as the loaded
		// page's script would.
		WebActivity.InJavaScriptLocalObj page = (WebActivity.InJavaScriptLocalObj) shadowOf(article.getWebView()).getJavascriptInterface("local_obj");
		page.showArticle("各地陆续取消二手车迁入限制");
		page.showImage("http://att.usedcars.example/news/1.jpg");
		// getMeta's fourth argument carries the title used for sharing; the others stay empty.
		invoke(article, "getMeta", "", "", "", "title=二手车限迁政策全面取消", "", "");
		// The bar's title stays fixed after the meta arrives.
		assertEquals("文章详情", article.getTitle().toString());
		app.click(share);
		SharedArticleActivity sharing = app.follow(article, SharedArticleActivity.class);
		app.click(sharing.findViewById(R.id.linearLayout_weixin));
		Platform.ShareParams shared = ShareSDK.getPlatform(sharing, Wechat.NAME).getLastShareParams();
		// Title, text and URL: the meta title, the first paragraph and the article's address.
		assertEquals("二手车限迁政策全面取消 各地陆续取消二手车迁入限制 http://m.usedcars.example/news/1",
				shared.getTitle() + " " + shared.getText() + " " + shared.getUrl());
		// Sharing to WeChat closes the share screen.
		assertTrue(sharing.isFinishing());

		// back from sharing, each article's 返回 closes that article and not the page under it
		app.returnResult(sharing, article);
		app.click(((NavigationBar) article.findViewById(android.R.id.title)).getLeftItem(0));
		assertTrue(article.isFinishing());
		app.returnResult(article, news);
		// Opening the same article again checks that back still closes only that article.
		first.performItemClick(null, 0, 0);
		WebActivity again = app.follow(news, WebActivity.class);
		app.click(((NavigationBar) again.findViewById(android.R.id.title)).getLeftItem(0));
		assertTrue(again.isFinishing());
		// The site page beneath the news stays open throughout.
		assertFalse(site.isFinishing());
	}

	@Test
	public void aPageOpensPagesAndTheDiscoveryScreenAndHearsWhatTheyReturn() {
		// A located city makes openMy accept the home page's switch-city alert, so GlobalInfo
		// holds that city for the discovery URL.
		app.setLocation(31.23, 121.47, "上海", "上海");
		WebActivity site = openSite();
		invoke(site, "push", "FindingActivity");
		FindingActivity finding = app.follow(site, FindingActivity.class);
		// The discovery page loads with the current city's id appended.
		assertEquals("http://m.usedcars.example/?_dir=static&_mod=Find&city_id=" + GlobalInfo.getCity(finding).getId(),
				shadowOf(((PullWebView) finding.findViewById(R.id.webView_links)).getContentView()).getLastLoadedUrl());

		// the page's title and a button of its own on the bar
		invoke(site, "getMeta", "", "", "", "title=手机站", "title=收藏,onclick=fav()", "");
		// The fifth getMeta argument described a bar button by its label and the script it runs.
		assertEquals("手机站", site.getTitle().toString());
		BarButtonItem fav = ((NavigationBar) site.findViewById(android.R.id.title)).getRightItem(0);
		assertEquals("收藏", fav.getText().toString());
		app.click(fav);
		// Tapping the button runs its onclick as a javascript: URL in the page.
		assertEquals("javascript:fav()", shadowOf(site.getWebView()).getLastLoadedUrl());

		// a page of the site by its path; what it returns reaches the page that opened it
		invoke(site, "push", "/news/2", "from=site");
		// push with a path opens that page of the site in a new browser screen; the extra argument
		// is not part of the loaded URL.
		WebActivity page = app.follow(site, WebActivity.class);
		assertEquals("http://m.usedcars.example/news/2", shadowOf(page.getWebView()).getLastLoadedUrl());
		// pop closes the page and passes its argument back to the opener.
		invoke(page, "pop", "liked=1");
		assertTrue(page.isFinishing());
		assertFalse(site.isFinishing());
		// The opener receives the value through the page's onpush callback.
		assertEquals("javascript:__WEB__.onpush('liked=1')", shadowOf(site.getWebView()).getLastLoadedUrl());
	}
}
