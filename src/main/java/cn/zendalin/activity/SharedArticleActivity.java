/*
 * Shares a web article to three platforms with one set of parameters. onCreate reads four string
 * extras, starts with the launcher icon as the share image, and swaps in the article image if it
 * loads. The button handlers pass a platform-specific ShareParams object to share, which fills the
 * same fields for every platform. Success shows a toast and closes the screen, failure only shows
 * a toast, and a cancel does nothing.
 */
package cn.zendalin.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import cn.zendalin.R;
import cn.zendalin.util.Utils;
import cn.zendalin.widget.TitleLayout;
import cn.zendalin.widget.ToastUtils;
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
 * 分享文章：把网页里的文章（WebActivity 分享菜单传来的标题、文章摘要、图片地址和网址）分享到微信好友、朋友圈或QQ好友
 */
public class SharedArticleActivity extends BaseActivity implements OnClickListener, PlatformActionListener {
	private String mTitle;
	private String mArticle;
	private String mImgUrl;
	private String mUrl;
	/**
	 * 分享的图片：文章图片下载完成前用应用图标
	 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_article);
		mTitle = getIntent().getStringExtra("title");
		mArticle = getIntent().getStringExtra("article");
		mImgUrl = getIntent().getStringExtra("img_url");
		mUrl = getIntent().getStringExtra("url");

		// Decoded first so a share always has an image, even when no image URL was given or the
		// download is slow or fails.
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		if (!TextUtils.isEmpty(mImgUrl)) {
			ImageLoader.getInstance().loadImage(mImgUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// A null bitmap keeps the icon in place.
					if (loadedImage != null) {
						mBitmap = loadedImage;
					}
				}
			});
		}
		// Initialised before any click can reach share.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");

		TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		titleLayout.setTitle(getString(R.string.share_title));
		titleLayout.setBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.linearLayout_weixin).setOnClickListener(this);
		findViewById(R.id.linearLayout_ciclefriend).setOnClickListener(this);
		findViewById(R.id.LinearLayout_qqfriend).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearLayout_weixin:
			// Each platform gets its own ShareParams subtype, while share fills the same fields in
			// every case.
			share(Wechat.NAME, new Platform.ShareParams());
			break;
		case R.id.linearLayout_ciclefriend:
			share(WechatMoments.NAME, new WechatMoments.ShareParams());
			break;
		case R.id.LinearLayout_qqfriend:
			share(QQ.NAME, new QQ.ShareParams());
			break;
		default:
			break;
		}
	}

	private void share(String platformName, Platform.ShareParams sp) {
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(mTitle);
		sp.setText(mArticle);
		sp.setUrl(mUrl);
		// setUrl and setTitleUrl get the same address, so one parameter object serves every
		// platform.
		sp.setTitleUrl(mUrl); // QQ 标题的超链接
		sp.setImageData(mBitmap);
		Platform platform = ShareSDK.getPlatform(this, platformName);
		platform.setPlatformActionListener(this);
		platform.share(sp);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Only success closes the screen; an error leaves it open so another platform can be
		// picked.
		Utils.showToast(this, "分享成功");
		finish();
	}

	@Override
	public void onCancel(Platform plat, int action) {
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		ToastUtils.showMessage(this, "分享失败");
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(getBaseContext());
		super.onDestroy();
	}
}
