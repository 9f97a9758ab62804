/*
 * Fetches images by url off the main thread and delivers them through ImageCallback on the main
 * looper. downloadImage first checks a static memory cache that all loaders share. On a miss it
 * starts a thread that calls loadImage, may store the result, and posts the callback. When file
 * caching is on, loadImage reads from or writes to a per-url file in the app cache folder;
 * otherwise it decodes straight from the connection.
 */
package cn._273.framework.vendor.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn._273.framework.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

/**
 * Downloads an image on a worker thread and hands it to the callback on the main thread; a failed
 * download gives a null bitmap.
 */
public class AsyncImageLoader {
	public interface ImageCallback {
		public void onImageLoaded(Bitmap bitmap, String imageUrl);
	}

	/**
	 * Static, and guarded by synchronizing on the map itself, because loader threads write to it
	 * while callers read it. Soft references let the system drop bitmaps, and an entry whose
	 * bitmap was dropped counts as a miss.
	 */
	private static final HashMap<String, SoftReference<Bitmap>> sMemoryCache = new HashMap<String, SoftReference<Bitmap>>();

	private final File mCacheDir;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mCache2File = false;

	public AsyncImageLoader(Context context) {
		mCacheDir = context.getCacheDir();
	}

	/**
	 * With true, a downloaded image is kept in the cache folder and read from there next time.
	 */
	public void setCache2File(boolean cache2File) {
		mCache2File = cache2File;
	}

	/**
	 * With cache2Memory, the bitmap is also kept in memory and a later call for the same url is
	 * answered at once.
	 */
	public void downloadImage(final String url, final boolean cache2Memory, final ImageCallback callback) {
		synchronized (sMemoryCache) {
			SoftReference<Bitmap> ref = sMemoryCache.get(url);
			// A cache hit calls back at once on the calling thread instead of being posted to the
			// main looper.
			if (ref != null && ref.get() != null) {
				callback.onImageLoaded(ref.get(), url);
				return;
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImage(url);
				// A null result is never cached, so a url that failed is fetched again on the next
				// call.
				if (bitmap != null && cache2Memory) {
					synchronized (sMemoryCache) {
						sMemoryCache.put(url, new SoftReference<Bitmap>(bitmap));
					}
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(bitmap, url);
					}
				});
			}
		}.start();
	}

	private Bitmap loadImage(String url) {
		// The file name comes from the url's hash code, so the same url always maps to the same
		// file.
		File file = new File(mCacheDir, "image-" + Integer.toHexString(url.hashCode()));
		if (mCache2File && file.exists()) {
			return BitmapFactory.decodeFile(file.getPath());
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			try {
				if (!mCache2File) {
					return BitmapFactory.decodeStream(in);
				}
				try {
					// If the copy fails, the partial file is deleted so a later call does not
					// decode a truncated image. The exception is rethrown and reaches the outer
					// catch, which returns null.
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					file.delete();
					throw e;
				}
			} finally {
				in.close();
			}
			// Decoding happens after the stream is closed and reads the file that was just
			// written.
			return BitmapFactory.decodeFile(file.getPath());
		} catch (IOException e) {
			Log.e("Image download failed: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
