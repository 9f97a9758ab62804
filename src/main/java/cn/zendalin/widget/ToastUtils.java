package cn.zendalin.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import cn.zendalin.R;

/**
 * 提示信息工具类：showMessage 沿用 InfoMessage 的提示，showWhiteMessage 显示白底深色字的提示。
 */
public class ToastUtils extends InfoMessage {

	public static void showWhiteMessage(final Activity act, final String msg, final int len) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(act, msg, len);
				toast.getView().setBackgroundColor(Color.WHITE);
				TextView tv = (TextView) toast.getView().findViewById(android.R.id.message);
				tv.setTextColor(act.getResources().getColor(R.color.black_txt));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
}
