/*
 * Shows centered toast messages from any thread by posting to the main looper and reusing one
 * static Toast. The first call creates the toast with padding and a custom background. Later calls
 * update its text, duration and background and show it again, so a new message replaces the
 * current one instead of queueing behind it.
 */
package cn.zendalin.widget;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.zendalin.R;

/** Toast的封装类，采用单例模式 **/
public class InfoMessage {

	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Object synObj = new Object();
	/**
	 * The platform SDK level, parsed from the string Build.VERSION.SDK.
	 */
	private static int sysVersion = Integer.parseInt(android.os.Build.VERSION.SDK);

	public static void showMessage(final Context act, final String msg) {
		showMessage(act, msg, Toast.LENGTH_LONG);
	}

	/**
	 * Resolves the string resource and shows it for the short duration, unlike the string
	 * overload, which uses the long one.
	 */
	public static void showMessage(final Context act, final int msg) {
		showMessage(act, act.getResources().getString(msg), Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context act, final String msg, final int len) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						if (sysVersion <= 14) {
							toast.cancel();
						}
						toast.setText(msg);
						toast.setDuration(len);
						toast.getView().setBackgroundResource(R.drawable.report_toast_background);
						toast.setGravity(Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					} else {
						toast = Toast.makeText(act, msg, len);
						LinearLayout layout = (LinearLayout) toast.getView();
						layout.setPadding(5, 5, 5, 5);

						layout.setBackgroundResource(R.drawable.report_toast_background);
						toast.setGravity(Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					}
					toast.show();
				}
			}
		});
	}
}
