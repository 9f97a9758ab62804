/*
 * Builds two-size text: the part before the first newline uses firstSize and the rest uses
 * secondSize, both in dp.
 */
package cn.zendalin.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

public class TextFormatUtils {
    /**
     * 格式化双行文本,第一行大字体,第二行小字体
     */
    public static SpannableStringBuilder formatDoubleLineText(String content, int firstSize, int secondSize) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(content);
        // Only the first newline splits the text, and the newline itself gets no span. For
        // example, "Price\n10k" sizes 0..5 and 6..9. With no newline, the text is returned
        // unstyled.
        int wrapPos = content.indexOf("\n");
        if (wrapPos != -1) {
            AbsoluteSizeSpan abs1 = new AbsoluteSizeSpan(firstSize, true);
            AbsoluteSizeSpan abs2 = new AbsoluteSizeSpan(secondSize, true);
            ssb.setSpan(abs1, 0, wrapPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(abs2, wrapPos + 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
