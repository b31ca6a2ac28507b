/*
 * Handles the promo dialog's Pro button. It starts the package that PromoInfo names when the
 * package manager has a launch intent for it, then posts a finish of this activity 500 ms later.
 * DrawerTest checks that the screen is still open at 400 ms and finishing at 500 ms.
 */
package kr.teltevex.ruler;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import promo.PromoInfo;

// 안내 대화상자의 Pro 버튼 (종류 2): Pro 앱을 열고 이 화면은 종료

final class ButtonClickListener implements DialogInterface.OnClickListener {

    public final int kind;  // 종류: 2
    final PromoInfo promo;
    final AppCompatActivity activity;

    ButtonClickListener(PromoInfo promo, AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.promo = promo;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The launch intent is looked up at click time. If the package is gone it is null: nothing
        // starts, but the delayed finish still runs.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(promo.packageName);
        if (launchIntent != null) activity.startActivity(launchIntent);
        // ActionRunnable kind 0 finishes this.activity.
        new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, 0), 500);
    }
}
