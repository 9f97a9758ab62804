/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves. Sharing is an outside service (the
 * WeChat or QQ app and its servers), not rebuilt: share() keeps the params, so that a test can see
 * what was shared (getLastShareParams), and reports completion to the listener on the main thread,
 * as the service would once the user has shared.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private final String mName;
	private PlatformActionListener mListener;
	private ShareParams mLastShareParams;

	Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		mLastShareParams = params;
		final PlatformActionListener listener = mListener;
		// With no listener set, this stub only records the params; ShareSDK itself would still
		// carry out the share, with nobody told of the result.
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}

	public ShareParams getLastShareParams() {
		return mLastShareParams;
	}

	public static class ShareParams {

		private int mShareType;
		private String mTitle;
		private String mTitleUrl;
		private String mText;
		private String mUrl;
		private String mImagePath;
		private Bitmap mImageData;

		public int getShareType() {
			return mShareType;
		}

		public void setShareType(int shareType) {
			mShareType = shareType;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public String getTitleUrl() {
			return mTitleUrl;
		}

		public void setTitleUrl(String titleUrl) {
			mTitleUrl = titleUrl;
		}

		public String getText() {
			return mText;
		}

		public void setText(String text) {
			mText = text;
		}

		public String getUrl() {
			return mUrl;
		}

		public void setUrl(String url) {
			mUrl = url;
		}

		public String getImagePath() {
			return mImagePath;
		}

		public void setImagePath(String imagePath) {
			mImagePath = imagePath;
		}

		public Bitmap getImageData() {
			return mImageData;
		}

		public void setImageData(Bitmap imageData) {
			mImageData = imageData;
		}
	}
}
