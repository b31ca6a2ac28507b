/*
 * Click handler shared by two screens and chosen by kind. Kind 0 finishes the attached activity.
 * Every other kind opens a store page for a randomly picked package in a viewer. The region check
 * picks between two four-entry package lists that differ only in their first entry.
 */
package kr.teltevex.ruler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

// Click 처리

final class ActionClickListener implements View.OnClickListener {

    /**
     * Kind 0 closes PrefActivity and any other kind serves SmartRuler's bottom bar.
     */
    public final int kind;  // 종류: 0, 1
    final Activity activity;

    // 생성자(개체 이름, 종류)
    public ActionClickListener(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind){
            // 0. Pref Finish
            case 0:
                activity.finish();
                break;
            // 1. Smart 하단 광고바
            default:
                try {
                    String[] homeRegionApps = {"kr.aboy.tools2", "kr.aboy.ruler", "kr.teltevex.unit", "kr.teltevex.level"};
                    String[] otherRegionApps = {"kr.aboy.mini", "kr.aboy.ruler", "kr.teltevex.unit", "kr.teltevex.level"};

                    // Math.random() returns a value in [0,1), so pos is 0 to 3 and is always a
                    // valid index into either array. For example, 0.73 times 4 is 2.92, which
                    // truncates to 2.
                    final int pos = (int) (Math.random() * 4);
                    String appName;
                    if (AppUtils.isHomeRegion(activity)) {
                        appName = homeRegionApps[pos];
                    } else {
                        appName = otherRegionApps[pos];
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appName));
                    // The activity starts only when something resolves the intent, so a device
                    // without a viewer does nothing. The catch still covers a start that fails.
                    if (intent.resolveActivity(activity.getPackageManager()) != null)
                        activity.startActivity(intent);
                } catch (ActivityNotFoundException | SecurityException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
