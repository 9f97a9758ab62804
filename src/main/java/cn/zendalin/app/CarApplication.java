/*
 * Runs once per process at start-up. It publishes itself as the static application instance and as
 * the framework's Adapter, prepares the local databases and the image loader, then starts the
 * search-condition update service and the message pull service. Apart from appearance, every
 * Adapter call gets an empty body, null, false or the given path back.
 */
package cn.zendalin.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn._273.framework.Adapter;
import cn._273.framework.Appearance;
import cn._273.framework.Config;
import cn._273.framework.Framework;
import cn._273.framework.app.Application;
import cn._273.framework.input.InputManager;
import cn._273.framework.model.DataRequest;
import cn._273.framework.model.DataResponse;
import cn._273.framework.widget.DataStatusView;
import cn.zendalin.R;
import cn.zendalin.db.CarDatabaseHelper;
import cn.zendalin.db.ExtendsDataBase;
import cn.zendalin.service.MsgPullService;
import cn.zendalin.service.UpdateSearchConditionService;
import cn.zendalin.util.Utils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：准备数据库、图片加载器，启动搜索条件更新和新车消息服务；
 * 同时作为框架的 Adapter（网页按类名打开界面等）。
 */
public class CarApplication extends Application implements Adapter {
	private static CarApplication sApplication = null;

	public static CarApplication getApplication() {
		return sApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first, so code run by the steps below, and any later caller of getApplication,
		// sees this instance. Until then getApplication returns null.
		sApplication = this;
		Framework.setAdapter(this);

		// 城市、品牌库从 raw 资源复制，并删除旧版本的库
		ExtendsDataBase.initPhoneDb(this);
		ExtendsDataBase.deleteOldDB(this);
		// Runs after the raw-resource copy and the removal of old databases, so it opens what
		// those two steps leave in place.
		CarDatabaseHelper.initDatabase(this);

		// 图片缓存放在设置页“清除缓存”所清理的目录
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.discCache(new UnlimitedDiscCache(Utils.getUILCachDir(this, true))).build());

		// Only the update service receives an action string with its intent. The message service
		// is started with a plain intent.
		Intent intent = new Intent(this, UpdateSearchConditionService.class);
		intent.setAction(UpdateSearchConditionService.ACTION_UPDATE_SEARCH_CONDITION);
		startService(intent);
		startService(new Intent(this, MsgPullService.class));
	}

	// ---------------- cn._273.framework.Adapter ----------------
	// 本应用不改框架的配置，不定义自己的输入类型、缓存键和状态视图：这些方法都交回框架的默认处理。

	@Override
	public void initConfig(Config config) {
	}

	/** 框架的导航栏默认隐藏，只有自己打开它的界面（网页、选择器）显示；返回键与网页的分享键同一套图 */
	@Override
	public void initAppearance(Appearance appearance) {
		appearance.setNavHidden(true);
		appearance.setNavBackButtonResource(R.drawable.detail_back2);
	}

	/** 界面按其在清单中的类名打开，没有别名 */
	@Override
	public cn._273.framework.content.Intent getPushIntent(String clazz) {
		return null;
	}

	@Override
	public cn._273.framework.content.Intent getInputIntent(String type) {
		return null;
	}

	@Override
	public Class<? extends Activity> getInputPickerClass(String type) {
		return null;
	}

	@Override
	public void showInput(String type, CharSequence title, Object parameters, InputManager.OnInputListener listener) {
	}

	@Override
	public String getCacheKey(DataRequest request) {
		return null;
	}

	@Override
	public Class<? extends DataStatusView> getStatusViewClass() {
		return null;
	}

	@Override
	public String getHttpUrl(String urlPath) {
		// Hands back exactly the string it receives; no base address is prepended.
		return urlPath;
	}

	@Override
	public void initHttpResponse(DataResponse response, Object obj) {
	}

	@Override
	public boolean updateView(View view, String type, Object value) {
		return false;
	}

	@Override
	public Object formatValue(String type, String style, Object obj) {
		return null;
	}

	@Override
	public void postStats(String url) {
	}
}
