/*
 * Only dismisses the dialog it is attached to, whatever kind it was given.
 */
package kr.teltevex.ruler;

import android.content.DialogInterface;

// 대화상자 닫기

final class DialogCloseListener implements DialogInterface.OnClickListener {

    public final int kind;  // 종류: 1 만료 안내

    DialogCloseListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
