/*
 * Reads screen facts from the display metrics: the physical length of the longer side in
 * millimetres, and whether the screen layout is in the xlarge size class.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

// 디바이스 화면 정보

public final class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    // 화면 긴 변의 실제 길이(mm)
    public final float getWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by the dpi of the same axis give inches, and multiplying by 25.4 gives
        // millimetres. Example: 1280 px at 254 dpi is 5.04 in, or 128 mm.
        if (metrics.heightPixels >= metrics.widthPixels) return metrics.heightPixels / metrics.ydpi * 25.4f;
        return metrics.widthPixels / metrics.xdpi * 25.4f;
    }

    // 대형 태블릿(xlarge 화면)
    public final boolean isSensor30() {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
