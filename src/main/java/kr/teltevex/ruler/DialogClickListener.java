/*
 * Handles buttons for two dialogs, chosen by kind: kind 1 opens this app's store page, and every
 * other kind only dismisses. Each constructor leaves the other reference null, so kind 1 must be
 * built with the SmartRuler constructor.
 */
package kr.teltevex.ruler;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import promo.PromoInfo;

// 대화상자 버튼 처리

final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Kind 1 is the expiry notice's OK, which needs a SmartRuler; kind 2 closes the promo dialog.
     */
    public final int kind;  // 종류: 1, 2
    final SmartRuler ruler;
    final PromoInfo promo;

    DialogClickListener(SmartRuler ruler, int kind) {
        this.kind = kind;
        this.ruler = ruler;
        this.promo = null;
    }

    DialogClickListener(PromoInfo promo, int kind) {
        this.kind = kind;
        this.ruler = null;
        this.promo = promo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any kind other than 1 goes to default, which is why the promo dialog's kind 2 has no
        // case of its own.
        switch (this.kind) {
            // 1. 만료 안내: 스토어에서 업데이트
            case 1:
                try {
                    // The page is built from the running package name; in DrawerTest this gives
                    // id=kr.teltevex.ruler.
                    ruler.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + ruler.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    // When no app can open the link, the exception is printed and the click has no
                    // other effect.
                    e.printStackTrace();
                }
                break;
            // 2. 안내 닫기
            default:
                dialog.dismiss();
                break;
        }
    }
}
