/*
 * Caches screen metrics from the system resources and converts dp to pixels, either with the real
 * density or with a density scaled to a 360-unit screen width. The fields are filled lazily on
 * first use and read once. Later calls reuse them while the checked field is nonzero.
 */
package com.tencent.wemeet.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {

    private static int screenWidth;
    private static int screenHeight;
    private static float density;
    private static int densityDpi;
    private static float scaledDensity;

    /**
     * 是按宽来计算
     */
    private static float widthDensity;

    /**
     * -1 marks "not yet measured", since 0 is a valid height.
     */
    private static int navigationBarHeight = -1;

    private static int totalHeight;

    private static void initMetrics() {
        // System resources are used, so no Context is needed here.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        scaledDensity = dm.scaledDensity;
        // For example, a width of 1080 px gives a width density of 3.0.
        widthDensity = (float) screenWidth / 360;
    }

    /**
     * 复制系统的分辨率并实例化成员
     */
    public static int getScreenWidth() {
        if (screenWidth == 0) {
            initMetrics();
        }
        return screenWidth;
    }

    /**
     * 复制系统的分辨并实例化成员
     */
    public static int getScreenHeight() {
        if (screenHeight == 0) {
            initMetrics();
        }
        return screenHeight;
    }

    /**
     * 复制系统屏幕总高度
     */
    public static int getTotalHeight(Context context) {
        // While totalHeight is zero, the result is the navigation bar height plus the screen
        // height.
        if (totalHeight == 0) {
            return getNavigationBarHeight(context) + getScreenHeight();
        }
        return totalHeight;
    }

    public static int getNavigationBarHeight(Context context) {

        if (navigationBarHeight != -1) {
            return navigationBarHeight;
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        // The real display height minus the usable display height, cached after the first call.
        navigationBarHeight = dm.heightPixels - display.getHeight();
        return navigationBarHeight;
    }

    /**
     * 复制系统的像素密度
     */
    public static float getDensity() {
        if (density <= 0) {
            initMetrics();
        }
        return density;
    }

    /**
     * 以360为基准宽度换算的密度
     */
    public static float getWidthDensity() {
        if (widthDensity <= 0) {
            initMetrics();
        }
        return widthDensity;
    }

    public static int dpToPxByWidth(float dp) {
        // For example, 10 dp at a width density of 3.0 gives 30 px. Adding 0.5 before the int cast
        // rounds to the nearest pixel.
        return (int) (dp * getWidthDensity() + 0.5f);
    }

    public static int dpToPx(float dp) {
        // For example, 10 dp at a density of 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dp * getDensity() + 0.5f);
    }
}
