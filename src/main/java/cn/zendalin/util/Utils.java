/*
 * Static helpers that share a few internal links. The list dialogs all funnel into
 * showListViewDialog. The date formatters convert API seconds through formatSeconds. The cache
 * paths all hang off getCacheRoot. getDeviceIMEI falls back to the config preferences file, so it
 * depends on ConfigHelper. Several methods are aliases of another (isHaveApp, isMobileNO,
 * isTelephone, hideKeyboard, openKeyboard, getCarDetailImgUrl) and share that method's behavior.
 */
package cn.zendalin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zendalin.R;
import cn.zendalin.model.City;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 常用工具：提示与对话框、拨号、键盘、缓存目录与文件读写、图片地址、时间格式、设备信息、校验。
 * 接口中的时间均为秒。
 */
public class Utils {

	/** 图片服务器，车源图片、门店图片等接口返回相对路径 */
	public static final String IMAGE_HOST = "http://att.usedcars.example/";

	/**
	 * Key in the config file that holds the generated fallback device id, so the id survives
	 * restarts.
	 */
	private static final String CONFIG_KEY_DEVICE_ID = "device_id";

	/** 对话框按钮点击 */
	public interface OnDialogDismissListener {
		void onClick();
	}

	// ---------------- 系统版本、网络、设备 ----------------

	public static boolean hasHoneycomb() {
		// executeOnExecutor and THREAD_POOL_EXECUTOR exist only from this API level, which is why
		// TaskUtil checks it.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean CheckNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and having no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 设备标识：系统的 ANDROID_ID，取不到时生成一个并保存。
	 */
	public static String getDeviceIMEI(Context context) {
		// ANDROID_ID comes first. Only when it is null or empty does the method fall back to a
		// random UUID, which is saved once in the config file and reused afterwards. The id stays
		// the same until app data is cleared.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			ConfigHelper ch = ConfigHelper.getInstance(context);
			id = ch.loadKey(CONFIG_KEY_DEVICE_ID);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString();
				ch.saveKey(CONFIG_KEY_DEVICE_ID, id);
			}
		}
		return id;
	}

	public static String getCurrentVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string rather than null when the app's own package lookup fails.
			return "";
		}
	}

	/** 屏幕分辨率，如 "720*1280" */
	public static String getDisplayMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first, then height, in pixels for the current orientation.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDensity(Context context) {
		// Rounds density to a whole number; for example, 1.5 becomes 2 and 0.75 becomes 1.
		return Math.round(context.getResources().getDisplayMetrics().density);
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values. For example,
		// 15dp at density 1.5 gives 22.5 + 0.5 = 23.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 是否安装了某个应用 */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isHaveApp(String packageName, Context context) {
		// The arguments are in the opposite order from isAvilible.
		return isAvilible(context, packageName);
	}

	// ---------------- 提示、对话框 ----------------

	public static void showToast(Context context, String text) {
		showToast(context, text, false);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId), false);
	}

	public static void showToast(Context context, int resId, boolean longTime) {
		showToast(context, context.getString(resId), longTime);
	}

	public static void showToast(Context context, String text, boolean longTime) {
		// Must be called on a thread with a Looper; LoadingServer posts to the main looper for
		// this reason.
		Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	/**
	 * 确认对话框：两个按钮各自回调，按钮文字为空则不显示该按钮。
	 */
	public static void showMessageDialog(Context context, String title, String message, String positive,
			String negative, final OnDialogDismissListener positiveListener,
			final OnDialogDismissListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		// A button is left out when its label is null or empty. With both left out, the dialog
		// closes only by back press or an outside touch.
		if (!TextUtils.isEmpty(positive)) {
			builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog closes on click either way; a null listener only skips the
					// callback.
					if (positiveListener != null) {
						positiveListener.onClick();
					}
				}
			});
		}
		if (!TextUtils.isEmpty(negative)) {
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (negativeListener != null) {
						negativeListener.onClick();
					}
				}
			});
		}
		builder.show();
	}

	/** 只有一个按钮的提示对话框，点击按钮关闭对话框后回调 */
	public static void showMessageDialog2(Activity activity, String title, String message, String button,
			final View.OnClickListener listener) {
		// Not cancelable, so the button is the only way out. The listener must be non-null and
		// receives a null View.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(null);
					}
				}).show();
	}

	public static void showListDialog(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		// The listener receives the clicked index as which, and AlertDialog closes after an item
		// click.
		new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).setCancelable(cancelable).show();
	}

	/**
	 * 城市列表对话框，标题为省份名；点击由调用方处理（含关闭对话框）。
	 */
	public static Dialog showDialogCityList(Context context, ArrayList<City> cities, String locationCity,
			String provinceName, AdapterView.OnItemClickListener listener) {
		List<String> names = new ArrayList<String>();
		// Names keep the order of cities, so the position passed to the click listener indexes
		// straight back into the same list.
		for (City city : cities) {
			names.add(city.getName());
		}
		return showListViewDialog(context, provinceName, names, listener);
	}

	/**
	 * 路线起点或终点有歧义时可选的地点，列出各地点的地址
	 */
	public static Dialog showDialogAddressList(Activity activity, List<PoiInfo> pois, String title,
			AdapterView.OnItemClickListener listener) {
		List<String> names = new ArrayList<String>();
		for (PoiInfo poi : pois) {
			// Each point shows only its address, so two points at the same address look identical;
			// the position tells them apart.
			names.add(poi.address);
		}
		return showListViewDialog(activity, title, names, listener);
	}

	/**
	 * 路线起点或终点所在城市有歧义时可选的城市
	 */
	public static Dialog showDialogAddressCityList(Activity activity, List<CityInfo> cities, String title,
			AdapterView.OnItemClickListener listener) {
		List<String> names = new ArrayList<String>();
		for (CityInfo city : cities) {
			names.add(city.city);
		}
		return showListViewDialog(activity, title, names, listener);
	}

	private static Dialog showListViewDialog(Context context, String title, List<String> names,
			AdapterView.OnItemClickListener listener) {
		ListView listView = new ListView(context);
		// Item clicks do not dismiss the dialog. Callers keep the returned Dialog and dismiss it
		// themselves.
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(listener);
		Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(listView).create();
		dialog.show();
		return dialog;
	}

	/**
	 * 加载中对话框：转动的图片（R.id.img）和提示文字（R.id.tipTextView），由调用方显示。
	 */
	public static Dialog createLoadingDialog(Activity activity, String message) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 20dp of padding on every side, converted to pixels for this screen.
		int padding = dip2px(activity, 20);
		layout.setPadding(padding, padding, padding, padding);
		ImageView image = new ImageView(activity);
		// The views are built in code but tagged with these ids, so callers can find the image and
		// the text to animate or change them.
		image.setId(R.id.img);
		image.setImageResource(android.R.drawable.ic_popup_sync);
		layout.addView(image);
		TextView tip = new TextView(activity);
		tip.setId(R.id.tipTextView);
		tip.setText(message);
		layout.addView(tip);
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(layout);
		// Back press dismisses it. The dialog is not shown here.
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * 日期选择，初始为可选的最晚日期。
	 * @param maxTime 可选的最晚时间（毫秒）
	 * @param minTime 可选的最早时间（毫秒）
	 */
	public static void showDatePicker(Activity activity, DatePickerDialog.OnDateSetListener listener, long maxTime,
			long minTime) {
		Calendar c = Calendar.getInstance();
		// The picker opens on the day that contains maxTime, in the default time zone.
		c.setTimeInMillis(maxTime);
		DatePickerDialog dialog = new DatePickerDialog(activity, listener, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// the earliest first: the calendar checks its shown day against both ends when the earliest changes
		dialog.getDatePicker().setMinDate(minTime);
		dialog.getDatePicker().setMaxDate(maxTime);
		dialog.show();
	}

	public static void showTimePicker(Context context, String title, TimePickerDialog.OnTimeSetListener listener,
			int hour, int minute) {
		// true selects the 24-hour display.
		TimePickerDialog dialog = new TimePickerDialog(context, listener, hour, minute, true);
		dialog.setTitle(title);
		dialog.show();
	}

	// ---------------- 拨号 ----------------

	public static void callPhone(String phone, Context context) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call. NEW_TASK lets a non-Activity context start it.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 拨打 "总机 转 分机" 形式的号码，接通后等待再拨分机 */
	public static void callPhone2(String phone, Activity activity) {
		callPhone3(phone, activity, ",");
	}

	/**
	 * 拨打 "总机 转 分机" 形式的号码：号码之间的文字换成 pause（如 "," 为停顿），例如
	 * "4000000000 转 123456" 拨 "4000000000,123456"。
	 */
	public static void callPhone3(String phone, Context context, String pause) {
		// After trimming, each run of characters other than digits and plus becomes one pause
		// string. For example, "(010) 1234" becomes ",010,1234", so leading text turns into a
		// leading pause.
		callPhone(phone.trim().replaceAll("[^0-9+]+", pause), context);
	}

	// ---------------- 键盘 ----------------

	public static void closeKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view, the decor view's window token still identifies the window whose
		// keyboard should close.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		closeKeyBoard(activity, view);
	}

	public static void closeKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only the view's window token is used, so any view attached to the same window works.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideKeyboard(Context context, EditText editText) {
		closeKeyBoard(context, editText);
	}

	public static void showKeyBoard(Context context, EditText editText) {
		// Focus comes first because the input method shows the keyboard for a focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void openKeyboard(Context context, EditText editText) {
		showKeyBoard(context, editText);
	}

	// ---------------- 缓存目录、文件 ----------------

	/** 应用的缓存根目录，其下为数据缓存和图片缓存 */
	private static File getCacheRoot(Context context) {
		// Lives under the app's internal cache directory, which the system may clear when storage
		// runs low.
		return new File(context.getCacheDir(), "car273");
	}

	/** 数据缓存目录（搜索条件、车型库等 JSON 文件、升级包） */
	public static File getCacheDir(Context context) {
		File dir = new File(getCacheRoot(context), "data");
		// mkdirs runs on every call, so callers get an existing directory unless creation fails.
		dir.mkdirs();
		return dir;
	}

	/** 图片缓存目录，create 为 true 时不存在则创建 */
	public static File getUILCachDir(Context context, boolean create) {
		File dir = new File(getCacheRoot(context), "images");
		if (create) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 外部存储根目录，未挂载时为 null */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// Only read-write mounted storage counts; read-only media returns null.
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	/** 读取文本文件（UTF-8），读取失败返回 "" */
	public static String readFile(String path) {
		try {
			InputStream in = new FileInputStream(path);
			// The buffer is sized from the file length up front. The loop handles short reads and
			// stops early if the file shrinks, and only the bytes actually read are decoded.
			byte[] data = new byte[(int) new File(path).length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			in.close();
			return new String(data, 0, read, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 写文本文件（UTF-8），需要时创建上级目录 */
	public static void writeFileData(Context context, File file, String data) throws IOException {
		// The file must have a parent path, or getParentFile returns null.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data.getBytes("UTF-8"));
		out.close();
	}

	/** 把图片以 PNG 保存到外部存储的 dir 目录下，文件名为 name.png */
	public static void saveBitmap(String dir, String name, Bitmap bitmap) {
		String sd = getSDPath();
		if (sd == null || bitmap == null) {
			return;
		}
		// dir is appended to the storage root as given, so it should start with a separator. For
		// example, "/cars" gives root/cars/name.png.
		File file = new File(sd + dir, name + ".png");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The quality argument is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 删除文件或目录（连同其内容） */
	public static boolean deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Stops at the first child that cannot be deleted, leaving the rest in place and
				// returning false.
				if (!deleteDir(child)) {
					return false;
				}
			}
		}
		// A path that never existed, or was already removed, also counts as success.
		return dir.delete() || !dir.exists();
	}

	/** 文件或目录的大小（字节） */
	public static long getFolderSize(File file) {
		File[] children = file.listFiles();
		// listFiles returns null for plain files and also for unreadable directories, which are
		// then counted by their own length.
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}

	// ---------------- 图片地址 ----------------

	/** 列表缩略图地址：图片服务器加相对路径，已是完整地址的原样返回 */
	public static String getThumbImgUrl(Context context, String path) {
		// Null, empty, and http or https paths are returned unchanged.
		if (TextUtils.isEmpty(path) || path.startsWith("http")) {
			return path;
		}
		// Drops one leading slash so the join has exactly one. For example, "/a/b.jpg" and
		// "a/b.jpg" both give the host followed by a/b.jpg.
		return IMAGE_HOST + (path.startsWith("/") ? path.substring(1) : path);
	}

	/** 详情大图地址，与缩略图同一路径 */
	public static String getCarDetailImgUrl(Context context, String path) {
		return getThumbImgUrl(context, path);
	}

	// ---------------- 时间 ----------------

	/** 按格式输出秒数表示的时间，不是数字时返回 "" */
	private static String formatSeconds(String seconds, String pattern) {
		try {
			// Seconds are multiplied by 1000 for Date. Null, blank or non-numeric input lands in
			// the catch and yields an empty string.
			long time = Long.parseLong(seconds.trim()) * 1000;
			// A new formatter is made per call, so concurrent callers never share one. Output uses
			// the default time zone.
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
		} catch (Exception e) {
			return "";
		}
	}

	private static String datePattern(boolean chinese, boolean withTime) {
		// Both year prefixes, "yyyy-" and "yyyy年", are five characters long, and
		// getStandardDateNoYear relies on that.
		return (chinese ? "yyyy年M月d日" : "yyyy-MM-dd") + (withTime ? " HH:mm" : "");
	}

	/** 如 "2014-05-08"；chinese 时如 "2014年5月8日" */
	public static String getStandardDate(String seconds, boolean chinese) {
		return getStandardDate(seconds, chinese, false);
	}

	/** withTime 时再带 " 14:30" */
	public static String getStandardDate(String seconds, boolean chinese, boolean withTime) {
		return formatSeconds(seconds, datePattern(chinese, withTime));
	}

	/** 不带年份（去掉日期格式前的 "yyyy-" 或 "yyyy年"），如 "05-08" 或 "5月8日" */
	public static String getStandardDateNoYear(String seconds, boolean chinese, boolean withTime) {
		// substring(5) cuts exactly the year prefix; for example, "yyyy-MM-dd HH:mm" becomes
		// "MM-dd HH:mm".
		return formatSeconds(seconds, datePattern(chinese, withTime).substring(5));
	}

	/** 年月，如 "2014-05" 或 "2014年5月" */
	public static String getStandardDateNoDay(String seconds, boolean chinese) {
		return formatSeconds(seconds, chinese ? "yyyy年M月" : "yyyy-MM");
	}

	/** 年份，如 "2014年" */
	public static String getStandardDateNoDayNOMonth(String seconds) {
		return formatSeconds(seconds, "yyyy年");
	}

	/** 上牌时间等的年月 */
	public static String GetFullDate(long seconds, boolean chinese) {
		return getStandardDateNoDay(String.valueOf(seconds), chinese);
	}

	/** 年份加上、下半年，如 "2014年上半年"（调用方均为中文、不带时间） */
	public static String GetFullDateHalfYear(long seconds, boolean chinese, boolean withTime) {
		String month = formatSeconds(String.valueOf(seconds), "M");
		// An empty month means the seconds could not be formatted, so the year is not attempted.
		if (TextUtils.isEmpty(month)) {
			return "";
		}
		// Months 1 to 6 map to 上半年 and 7 to 12 to 下半年. For example, a time in May gives the year
		// followed by 上半年.
		return formatSeconds(String.valueOf(seconds), "yyyy年") + (Integer.parseInt(month) <= 6 ? "上半年" : "下半年");
	}

	/** 如 "2014-05-08 14:30" */
	public static String GetFullTime2(long seconds) {
		return getStandardDate(String.valueOf(seconds), false, true);
	}

	/** 按格式解析日期，返回毫秒，解析失败返回 0 */
	public static long date2TimeLong(String date, String pattern) {
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range field rolls over; for
			// example, month 13 with "yyyy-MM" parses as January of the next year. Parsing uses
			// the default time zone.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 按格式解析日期，返回秒数的字符串 */
	public static String date2TimeStamp(String date, String pattern) {
		// A failed parse gives 0 ms and therefore "0". Integer division drops any leftover
		// milliseconds.
		return String.valueOf(date2TimeLong(date, pattern) / 1000);
	}

	// ---------------- 数字、文字、校验 ----------------

	/** 四舍五入保留两位小数 */
	public static float CalcFloatTwodDecimal(float value) {
		// Going through Float.toString keeps the decimal the float prints as. For example, 2.675f
		// rounds to 2.68, not the 2.67 its exact binary value would give.
		return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/** 去掉小数末尾多余的0和小数点，如 "8.50" 为 "8.5"，"8.0" 为 "8" */
	public static String subZeroAndDot(String number) {
		// indexOf greater than 0 requires a dot after the first character. An integer such as
		// "800" keeps its zeros, and ".50" is left as it is.
		if (number != null && number.indexOf('.') > 0) {
			// Trailing zeros go first, then any dot left at the end; for example, "8.00" becomes
			// "8." and then "8".
			number = number.replaceAll("0+$", "").replaceAll("\\.$", "");
		}
		return number;
	}

	/** 全角字符转半角 */
	public static String toDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	public static CharSequence formatHtml(String html) {
		return Html.fromHtml(html);
	}

	public static boolean isNumeric(String str) {
		// Only the digits 0 to 9, at least one of them; an empty string, signs or a decimal point
		// all fail.
		return str != null && str.matches("[0-9]+");
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isPhoneNumberValid(String phone) {
		// Exactly 11 digits starting with 1, with no spaces, separators or country prefix allowed.
		return phone != null && Pattern.matches("1[0-9]{10}", phone);
	}

	public static boolean isMobileNO(String phone) {
		return isPhoneNumberValid(phone);
	}

	public static boolean isTelephone(String phone) {
		return isPhoneNumberValid(phone);
	}

	/** ListView 全部条目加分隔线的高度 */
	public static int getListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// UNSPECIFIED on both axes measures each item at its natural size, with no width
			// constraint from the list.
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		// Dividers sit only between items, so n items add n-1 divider heights. For example, 3
		// items of 100px with 2px dividers give 304. List padding is not included.
		return height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
	}
}
