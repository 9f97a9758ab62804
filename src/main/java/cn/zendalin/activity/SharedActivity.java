/*
 * Shares one car's detail link to three platforms through ShareSDK. onCreate reads the titles and
 * the car id, builds the link, and starts loading the car's thumbnail; when it arrives, the
 * thumbnail is kept in memory and also written to storage. share then builds platform-specific
 * parameters from those fields. The SDK's result callbacks all go to showResult, which shows a
 * toast on the UI thread and closes the screen only on success.
 */
package cn.zendalin.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import cn.zendalin.R;
import cn.zendalin.util.Utils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.HashMap;

/**
 * 分享车源：微信好友、朋友圈、QQ好友。链接是该车源的详情地址，与清单里车源详情的链接入口相同，
 * 在装有本应用的手机上打开即进入车源详情。
 */
public class SharedActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
	public static final String EXTRA_BIG_TITLE = "extra_big_title";
	public static final String EXTRA_LITTLE_TITLE = "extra_little_title";
	public static final String EXTRA_CAR_ID = "extra_car_id";
	public static final String EXTRA_CAR_DETAIL = "extra_car_detail";
	public static final String EXTRA_CAR_IMAGE = "extra_car_image";

	/** 车源详情地址，id 为车源编号 */
	public static final String CAR_URL = "http://m.usedcars.example/car/detail?id=";
	/**
	 * Together with IMAGE_NAME this names the saved thumbnail. share expects the file at the
	 * storage root plus this directory plus IMAGE_NAME with a .png suffix.
	 */
	private static final String IMAGE_DIR = "/car_273/image/";
	private static final String IMAGE_NAME = "car_share";

	private String mBigTitle;
	private String mLittleTitle;
	private String mUrl;
	/** 车源首图，加载完成前为 null，分享时只带文字和链接 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared);
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");

		mBigTitle = getIntent().getStringExtra(EXTRA_BIG_TITLE);
		mLittleTitle = getIntent().getStringExtra(EXTRA_LITTLE_TITLE);
		// The id is appended as it is to CAR_URL.
		mUrl = CAR_URL + getIntent().getStringExtra(EXTRA_CAR_ID);
		String image = getIntent().getStringExtra(EXTRA_CAR_IMAGE);
		if (image != null) {
			ImageLoader.getInstance().loadImage(Utils.getThumbImgUrl(this, image), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Until this runs, shares carry no image.
					mBitmap = loadedImage;
					// QQ 只接受图片文件
					Utils.saveBitmap(IMAGE_DIR, IMAGE_NAME, loadedImage);
				}
			});
		}

		findViewById(R.id.ly_cancel).setOnClickListener(this);
		// Both cancel views fall into the default branch, which just closes the screen.
		findViewById(R.id.share_cancel).setOnClickListener(this);
		findViewById(R.id.linearLayout_weixin).setOnClickListener(this);
		findViewById(R.id.linearLayout_ciclefriend).setOnClickListener(this);
		findViewById(R.id.LinearLayout_qqfriend).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_weixin:
			share(Wechat.NAME);
			break;
		case R.id.linearLayout_ciclefriend:
			share(WechatMoments.NAME);
			break;
		case R.id.LinearLayout_qqfriend:
			share(QQ.NAME);
			break;
		default:
			finish();
			break;
		}
	}

	private void share(String name) {
		Platform.ShareParams sp;
		// QQ gets the link on its title and an image path instead of bitmap data, and only when
		// the thumbnail has loaded and storage is available. The other two platforms take the URL
		// and the bitmap, which may still be null.
		if (QQ.NAME.equals(name)) {
			QQ.ShareParams qq = new QQ.ShareParams();
			qq.setTitleUrl(mUrl); // QQ 的链接在标题上
			String sd = Utils.getSDPath();
			if (mBitmap != null && sd != null) {
				qq.setImagePath(sd + IMAGE_DIR + IMAGE_NAME + ".png");
			}
			sp = qq;
		} else {
			sp = new Platform.ShareParams();
			sp.setUrl(mUrl);
			sp.setImageData(mBitmap);
		}
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// 朋友圈只显示标题，用带里程的长标题
		sp.setTitle(WechatMoments.NAME.equals(name) ? mLittleTitle : mBigTitle);
		// Every platform gets mLittleTitle as its text; only the title differs between them.
		sp.setText(mLittleTitle);

		// The action listener is set before share so the result callbacks below reach this
		// activity.
		Platform platform = ShareSDK.getPlatform(this, name);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	@Override
	protected void onDestroy() {
		// Pairs with initSDK in onCreate.
		ShareSDK.stopSDK(getBaseContext());
		super.onDestroy();
	}

	// 回调可能不在主线程
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		showResult(R.string.share_completed, true);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		showResult(R.string.share_failed, false);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		showResult(R.string.share_canceled, false);
	}

	/**
	 * Only a completed share passes close as true, so an error or a cancel leaves the screen open
	 * for another try. runOnUiThread is needed because the toast and finish must run on the main
	 * thread.
	 */
	private void showResult(final int resId, final boolean close) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utils.showToast(context, resId);
				if (close) {
					finish();
				}
			}
		});
	}
}
