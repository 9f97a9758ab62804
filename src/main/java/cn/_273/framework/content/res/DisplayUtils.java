/*
 * Static helpers that read the current display metrics from Framework's context. They scale values
 * by screen density, report the window size in pixels, and map density names to DisplayMetrics
 * constants.
 */
package cn._273.framework.content.res;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn._273.framework.Framework;

public class DisplayUtils {

    private DisplayUtils(){
    }

    /**
     * Divides by the density and rounds half up for positive input; at density 2.0, 25 gives 12.5
     * + 0.5, which truncates to 13.
     */
    public static int dp(float dpValue) {
      final float scale = Framework.getContext().getResources().getDisplayMetrics().density;
      return (int) (dpValue / scale + 0.5f);
    }

    /**
     * Multiplies by the density with the same rounding; at density 1.5, 10 gives 15.5 before
     * truncation, so the result is 15.
     */
    public static int px(float pxValue) {
      final float scale = Framework.getContext().getResources().getDisplayMetrics().density;
      return (int) (pxValue * scale + 0.5f);
    }

    public static int winWidthPx() {
        return Framework.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int winHeightPx() {
        return Framework.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Recognises ldpi, mdpi and xhdpi exactly; an empty or null name, or any other name including
     * hdpi, falls back to DENSITY_HIGH.
     */
    public static int dpi(String dpi) {
        return TextUtils.isEmpty(dpi) ? DisplayMetrics.DENSITY_HIGH
                                     : dpi.equals("ldpi") ? DisplayMetrics.DENSITY_LOW
                                                          : dpi.equals("mdpi") ? DisplayMetrics.DENSITY_MEDIUM
                                                                               : dpi.equals("xhdpi") ? DisplayMetrics.DENSITY_XHIGH
                                                                                                     : DisplayMetrics.DENSITY_HIGH;
    }

}
