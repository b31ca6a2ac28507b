/*
 * Reacts to preference changes on the settings screen. Kind 0 watches a colour choice, and any
 * other kind updates a list preference's summary. Both branches return true, so the new value is
 * always stored.
 */
package kr.teltevex.ruler;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.Preference;
import android.preference.PreferenceManager;

// 환경설정: 변경 처리

final class PrefChangeListener implements Preference.OnPreferenceChangeListener {

    public final int kind;  // 종류: 0, 1
    final PrefActivity activity;

    // 생성자(개체 이름, 종류)
    public PrefChangeListener(PrefActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch (this.kind){
            // 0. 화이트모드 Listener
            case 0:
                // 다크모드인 경우 색 변경 처리
                int nightModeFlags = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    // The new value is parsed from its string form, so a non-numeric string throws
                    // NumberFormatException. Only the value matching the back colour default
                    // triggers the flag change.
                    if (Integer.parseInt(newValue.toString()) == -328966) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor prefEditor = prefs.edit();
                        boolean isWhiteMode = prefs.getBoolean("darkmodewhite", false);

                        // The flag is toggled rather than set, so picking that value twice in dark
                        // mode flips darkmodewhite back.
                        prefEditor.putBoolean("darkmodewhite", !isWhiteMode);
                        prefEditor.apply();
                    }
                }
                break;
            // 1. 목록 값 선택 시 요약 갱신
            default:
                // The new value is used as an index into the list entries, and the summary then
                // shows that entry's text. For example, "2" shows the third entry.
                activity.listPreference.setValueIndex(Integer.parseInt(newValue.toString()));
                activity.listPreference.setSummary(activity.listPreference.getEntry());
                break;
        }
        return true;
    }
}
