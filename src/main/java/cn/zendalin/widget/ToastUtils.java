package cn.zendalin.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import cn.zendalin.R;
import cn.zendalin.util.Utils;

/**
 * 提示信息工具类：showMessage 沿用 InfoMessage 的提示，showWhiteMessage 显示白底深色字的提示。
 */
public class ToastUtils extends InfoMessage {

	public static void showWhiteMessage(final Activity act, final String msg, final int len) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(act, msg, len);
				TextView tv = new TextView(act);
				int padding = Utils.dip2px(act, 10);
				tv.setPadding(padding, padding, padding, padding);
				tv.setBackgroundColor(Color.WHITE);
				tv.setTextColor(act.getResources().getColor(R.color.black_txt));
				tv.setText(msg);
				toast.setView(tv);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
}
