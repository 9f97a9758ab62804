/*
 * Passes emptiness checks to Android's own TextUtils so framework code has a single place to call.
 */
package cn._273.framework.text;

/**
 * Text checks of the framework, with android.text.TextUtils' rules: null and "" are empty.
 */
public final class TextUtils {
	public static boolean isEmpty(CharSequence str) {
		return android.text.TextUtils.isEmpty(str);
	}
}
