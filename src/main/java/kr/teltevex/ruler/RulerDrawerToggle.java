/*
 * Drawer toggle for the main ruler screen. It hides the bottom banner while the navigation drawer
 * is open and shows it again once the drawer closes. The banner is read from the ruler at each
 * event, so a banner already set to null is skipped.
 */
package kr.teltevex.ruler;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

// 토글 드로어

final class RulerDrawerToggle extends ActionBarDrawerToggle {

    final SmartRuler ruler;

    RulerDrawerToggle(SmartRuler ruler, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.ruler = ruler;
    }

    // drawer 닫혔을 때
    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (ruler.adView!=null) ruler.adView.setVisibility(View.VISIBLE);
    }

    // drawer 열렸을 때
    @Override
    public final void onDrawerOpened(View drawerView) {
        // INVISIBLE rather than GONE keeps the banner's layout space, so nothing behind the drawer
        // shifts.
        if (ruler.adView!=null) ruler.adView.setVisibility(View.INVISIBLE);
        super.onDrawerOpened(drawerView);
    }
}
