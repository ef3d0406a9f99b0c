/*
 * Reads screen size and density from the system resources rather than from an activity; dpToPx
 * multiplies by density, so 10 dp at density 3 is 30 px.
 */
package com.yy.only.base.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {

    private static DisplayMetrics getMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public static float dpToPx(float dp) {
        return dp * getMetrics().density;
    }
}
