/*
 * Settings screen built from the preferences XML. The distance unit list shows its current entry
 * as its summary. It and the background colour report changes to PrefChangeListener instances,
 * told apart by kind 1 and kind 0. The terms item gets a click listener, and a Close button is
 * added below the list.
 */
package kr.teltevex.ruler;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.widget.Button;

// 환경설정 화면

public class PrefActivity extends PreferenceActivity {

    ListPreference listPreference;			// 거리 단위 (값은 항목 번호 "0", "1")

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        listPreference = (ListPreference) findPreference("distanceunit");
        // getEntry returns the label for the stored value, so the summary is correct before any
        // change is made.
        listPreference.setSummary(listPreference.getEntry());
        listPreference.setOnPreferenceChangeListener(new PrefChangeListener(this, 1));
        findPreference("backcolor").setOnPreferenceChangeListener(new PrefChangeListener(this, 0));
        findPreference("terms").setOnPreferenceClickListener(new TermsClickListener(this));

        // 닫기 버튼
        Button close = new Button(this);
        close.setText(R.string.close);
        close.setOnClickListener(new ActionClickListener(this, 0));
        getListView().addFooterView(close);
    }
}
