/*
 * Back handler that is enabled from the start, so it takes every back press. It closes the start
 * drawer if that is open and otherwise finishes the activity, so with the drawer open it takes two
 * presses to leave.
 */
package kr.teltevex.ruler;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

// 뒤로 가기: drawer 가 열려 있으면 닫고, 아니면 종료

final class RulerBackCallback extends OnBackPressedCallback {

    final SmartRuler ruler;
    final Activity activity;

    RulerBackCallback(SmartRuler ruler, Activity activity) {
        super(true);
        this.ruler = ruler;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        DrawerLayout drawerLayout = ruler.findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawer(GravityCompat.START);
        else activity.finish();
    }
}
