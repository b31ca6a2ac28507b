/*
 * Opens the terms page URL from resources in an external viewer when the preference is tapped. If
 * no app handles the intent, the exception is printed and ignored.
 */
package kr.teltevex.ruler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

// 환경설정: 약관 및 개인정보처리방침

final class TermsClickListener implements Preference.OnPreferenceClickListener {

    final PrefActivity activity;

    TermsClickListener(PrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getString(R.string.my_homepage_terms))));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returns true in every case, so the click counts as handled even when nothing opened.
        return true;
    }
}
