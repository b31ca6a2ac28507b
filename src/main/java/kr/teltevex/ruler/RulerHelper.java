/*
 * Shared number formats for the readouts: one decimal for millimetres and two for inches. Also
 * looks up the platform's status bar and navigation bar heights in pixels.
 */
package kr.teltevex.ruler;

import android.content.Context;

import java.text.DecimalFormat;

// 숫자 형식과 시스템 바 높이

final class RulerHelper {

    static final DecimalFormat metricFormat = new DecimalFormat("0.0");	// mm
    static final DecimalFormat preciseFormat = new DecimalFormat("0.00");	// inch

    static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    static int getNavBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    // 시스템 dimen 값(px), 없으면 0
    private static int getSystemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no dimen of that name, so the height falls
        // back to 0 instead of the lookup failing.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
