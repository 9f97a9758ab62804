/*
 * Shows an upgrade prompt built from the UpgradeInfo passed in the intent. Cancel is hidden for
 * forced upgrades, and when the upgrade is forced, back only records the check time. Tapping
 * upgrade hands the download URL to the LoadingServer service and closes the screen. An
 * in-activity download path also exists: mdownApkRunnable streams the APK on a background thread
 * into a temporary file and reports progress, completion or failure to mHandler. mHandler updates
 * the progress bar on the main thread and launches the installer.
 */
package cn.zendalin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zendalin.R;
import cn.zendalin.model.UpgradeInfo;
import cn.zendalin.service.LoadingServer;
import cn.zendalin.util.ConfigHelper;
import cn.zendalin.util.Utils;
import cn.zendalin.util.analysis.Analysis;
import cn.zendalin.util.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 升级界面
 */
public class UpgradeActivity extends BaseActivity implements View.OnClickListener {

	public static final String EXTRA_UPGRADE_INFO = "upgrade_info";

	private TextView mTitleTv = null;

	private TextView mMessageTv = null;

	private TextView mCancelTv = null;

	private TextView mUpgradeTv = null;

	private ProgressBar mProgressBar = null;

	private UpgradeInfo mUpgradeInfo = null;

	/**
	 * Bundle key under which the finished APK path travels from the download thread to mHandler.
	 */
	private final static String EXTRA_FILE_PATH = "file_path";

	/**
	 * Message codes sent from the download thread to mHandler.
	 */
	private static final int MESSAGE_DOWNLOAD_UPDATE = 1;

	private static final int MESSAGE_DOWNLOAD_OVER = 2;

	private static final int MESSAGE_DOWNLOAD_FALIED = 3;

	private Thread downLoadThread = null;

	private static final String APK_FILE_NAME = "car273.apk";

	/**
	 * If the server reports no length, getContentLength returns -1. The progress values then stay
	 * negative, and the download ends with MESSAGE_DOWNLOAD_FALIED.
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(mUpgradeInfo.getDownloadUrl());
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, new SecureRandom());
				// This sets the default socket factory for every HttpsURLConnection in the
				// process, not just this download.
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				URLConnection conn = url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				String savePath = Utils.getCacheDir(context).getAbsolutePath();
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				String apkilePath = savePath + File.separator + APK_FILE_NAME;
				File newFile = new File(apkilePath);
				// A file already at the final path is reused only if its size equals the
				// server-reported length. Otherwise it is deleted and downloaded again.
				if (newFile.exists()) {
					if (newFile.length() == length) {
						Message msg = new Message();
						msg.what = MESSAGE_DOWNLOAD_OVER;
						Bundle data = new Bundle();
						data.putString(EXTRA_FILE_PATH, apkilePath);
						msg.setData(data);
						mHandler.sendMessage(msg);
						return;
					} else {
						// 当前下载的文件有问题，删除后重新下载
						newFile.delete();
					}
				}

				// Bytes go to a ".download" file first, so the final name only ever holds a
				// completed download.
				String tempFilePath = savePath + File.separator + APK_FILE_NAME + ".download";
				File tempFile = new File(tempFilePath);

				FileOutputStream fos = new FileOutputStream(tempFile);
				int count = 0;
				byte buf[] = new byte[1024];
				while (true) {
					int numRead = is.read(buf);
					if (numRead == -1) {
						break;
					}
					count += numRead;
					fos.write(buf, 0, numRead);
					// Progress is a whole percentage. For example, 512000 of 1024000 bytes gives
					// 50. It is capped at 100 in case more bytes arrive than announced.
					int progress = (int) (((float) count / length) * 100);
					if (progress >= 100) {
						progress = 100;
					}
					Message msg = new Message();
					msg.what = MESSAGE_DOWNLOAD_UPDATE;
					msg.arg1 = progress;
					mHandler.sendMessage(msg);
				}
				// The download counts as complete only when the byte total reached the announced
				// length. Only then is the temporary file renamed to the final name and the path
				// posted.
				int progress = (int) (((float) count / length) * 100);
				if (progress >= 100) {
					if (tempFile != null && tempFile.exists()) {
						File targetFile = new File(apkilePath);
						if (!targetFile.exists()) {
							file.mkdirs();
						}
						tempFile.renameTo(targetFile);
					}
					Message msg = new Message();
					msg.what = MESSAGE_DOWNLOAD_OVER;
					Bundle data = new Bundle();
					data.putString(EXTRA_FILE_PATH, apkilePath);
					msg.setData(data);
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_FALIED);
				}
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_FALIED);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MESSAGE_DOWNLOAD_FALIED);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created on the main thread, so handleMessage runs there and can safely update the views from
	 * the download thread's messages.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DOWNLOAD_UPDATE:
				int progress = msg.arg1;
				Log.out("UpgardeActivity---->progress:" + progress);
				mProgressBar.setProgress(progress);
				break;
			case MESSAGE_DOWNLOAD_OVER:
				// The path is checked step by step: a missing bundle, an empty path or a missing
				// file each mark the download as failed.
				File apkfile = null;
				boolean success = true;
				Bundle data = msg.getData();
				if (data == null) {
					success = false;
				} else {
					String filePath = data.getString(EXTRA_FILE_PATH, "");
					if (TextUtils.isEmpty(filePath)) {
						success = false;
					} else {
						apkfile = new File(filePath);
						if (!apkfile.exists()) {
							success = false;
						}
					}
				}
				// The progress bar is hidden and the upgrade button is shown again, whatever the
				// result, so the user can retry.
				mProgressBar.setVisibility(View.GONE);
				mUpgradeTv.setVisibility(View.VISIBLE);
				if (!success) {
					Utils.showToast(context, R.string.upgrade_failed);
				} else {
					// 安装
					installApk(apkfile);
				}
				break;
			case MESSAGE_DOWNLOAD_FALIED:
				Utils.showToast(context, R.string.upgrade_failed);
				mProgressBar.setVisibility(View.GONE);
				mUpgradeTv.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analysis.onEvent(context, "HomeAlertForceUpdate");
		setContentView(R.layout.activity_upgrade);
		if (getIntent().hasExtra(EXTRA_UPGRADE_INFO)) {
			mUpgradeInfo = (UpgradeInfo) getIntent().getSerializableExtra(EXTRA_UPGRADE_INFO);
		}

		// Without an UpgradeInfo there is nothing to show, so the screen closes at once and no
		// views are bound.
		if (mUpgradeInfo == null) {
			finish();
		} else {
			mTitleTv = (TextView) findViewById(R.id.title);
			mMessageTv = (TextView) findViewById(R.id.message);
			mProgressBar = (ProgressBar) findViewById(R.id.progress);
			mProgressBar.setVisibility(View.GONE);

			mCancelTv = (TextView) findViewById(R.id.negative_tv);
			mCancelTv.setOnClickListener(this);

			mUpgradeTv = (TextView) findViewById(R.id.position_tv);
			mUpgradeTv.setOnClickListener(this);

			String title = String.format(getString(R.string.upgrade_version), mUpgradeInfo.getVersion());

			mTitleTv.setText(title);
			mMessageTv.setText(mUpgradeInfo.getRemark());

			if (mUpgradeInfo.isForceUpgrade()) {
				mCancelTv.setVisibility(View.GONE);
			}
		}
	}
	
    
	/**
	 * Consumes every touch that no child view handles.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onBackPressed() {
		// 保存最后检查升级时间
		ConfigHelper.getInstance(context).saveLongKey(ConfigHelper.CONFIG_KEY_UPGRADE_CHECK_TIME,
				System.currentTimeMillis());

		if (!mUpgradeInfo.isForceUpgrade()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.negative_tv:
			Analysis.onEvent(context, "SetClickUpdateNo");
			// 保存最后检查升级时间
			ConfigHelper.getInstance(context).saveLongKey(ConfigHelper.CONFIG_KEY_UPGRADE_CHECK_TIME,
					System.currentTimeMillis());
			finish();
			break;
		case R.id.position_tv:
			if (!Utils.CheckNetworkConnection(context)) {
				Utils.showToast(context, R.string.networkerror);
				return;
			}
			Intent updateIntent = new Intent(context, LoadingServer.class);
			// The download is titled with the installed version name and run by the LoadingServer
			// service, so it continues after this screen closes.
			updateIntent.putExtra("title", "car273_" + Utils.getCurrentVersionName(this));
			updateIntent.putExtra("url", mUpgradeInfo.getDownloadUrl());
			context.startService(updateIntent);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Runs mdownApkRunnable on a new background thread. Its results come back through mHandler.
	 */
	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private void installApk(File apkfile) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		String param = "file://" + apkfile.toString();
		i.setDataAndType(Uri.parse(param), "application/vnd.android.package-archive");
		startActivity(i);
	}

}
