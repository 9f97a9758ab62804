/*
 * Installs an input filter that rebuilds the text an edit would produce. The whole edit is
 * rejected unless the result still matches the digit pattern.
 */
package cn.zendalin.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 输入框的数字限制。
 */
public class EditCondition {

	/**
	 * 只能输入数字，整数部分最多 integerDigits 位，小数部分最多 decimalDigits 位。
	 */
	public void digit(EditText editText, int integerDigits, int decimalDigits) {
		final Pattern pattern = Pattern.compile("[0-9]{0," + integerDigits + "}(\\.[0-9]{0," + decimalDigits + "})?");
		// setFilters replaces any filters already on the field, for example a maximum length.
		editText.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				// Returning null keeps the edit and returning an empty string drops it. For
				// example, with 3 and 2, typing 5 after 12.3 gives 12.35, which is kept; a further
				// digit would fail the pattern.
				return pattern.matcher(result).matches() ? null : "";
			}
		} });
	}
}
