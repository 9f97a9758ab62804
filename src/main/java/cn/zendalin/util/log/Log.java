package cn.zendalin.util.log;

/**
 * 应用日志：只带一条消息，统一使用同一个标签；out 打印到标准输出。
 */
public class Log {

	private static final String TAG = "car273";

	public static void d(String msg) {
		android.util.Log.d(TAG, msg);
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, msg);
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}

	public static void out(String msg) {
		System.out.println(msg);
	}
}
