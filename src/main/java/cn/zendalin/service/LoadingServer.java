/*
 * Runs on the IntentService worker thread. It streams the file at the url extra into the data
 * cache directory, naming it after the title extra plus .apk, then opens it with the system
 * package installer. Any failure during the download is logged and a toast is posted to the main
 * thread. The method then returns without launching the installer.
 */
package cn.zendalin.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.zendalin.R;
import cn.zendalin.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 升级包下载：把 "url" 处的安装包下载到缓存目录（文件名取 "title"），再交给系统安装程序。
 */
public class LoadingServer extends IntentService {

	public LoadingServer() {
		super("LoadingServer");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		File apk = new File(Utils.getCacheDir(this), intent.getStringExtra("title") + ".apk");
		try {
			InputStream in = new URL(intent.getStringExtra("url")).openStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Toasts need a thread with a Looper, and this worker thread has none, so the message
			// is posted to the main looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Utils.showToast(LoadingServer.this, R.string.upgrade_failed);
				}
			});
			return;
		}

		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// startActivity from a Service needs NEW_TASK, because there is no calling activity task
		// to join.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}
}
