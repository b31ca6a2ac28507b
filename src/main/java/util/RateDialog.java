/*
 * Rating prompt. show builds an AlertDialog whose positive button calls back into onClick here,
 * which opens the app's store page. The negative button has no listener and only closes the
 * dialog. The context must be able to host a dialog, as an Activity can.
 */
package util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kr.teltevex.ruler.R;

// 평가 요청 대화상자: 지금 평가하면 스토어의 앱 페이지를 엶

public final class RateDialog implements DialogInterface.OnClickListener {

    private final Context context;

    public RateDialog(Context context) {
        this.context = context;
    }

    public final void show() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_msg)
                .setPositiveButton(R.string.rate_now, this)
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // When no app can open the link, the exception is printed and the dialog just closes.
            e.printStackTrace();
        }
    }
}
