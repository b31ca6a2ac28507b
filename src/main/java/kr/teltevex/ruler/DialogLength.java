/*
 * Calibration screen. It fills the field with the length passed in the "SmartRuler" extra. On OK
 * it parses the typed number, converts inches to millimetres when SmartRuler.distanceUnit is 1,
 * stores the result as the devicewidth preference and closes. Input that does not parse leaves the
 * screen open and saves nothing.
 */
package kr.teltevex.ruler;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

// Calibration: 실제 자로 잰 화면 긴 변의 길이를 입력받아 "devicewidth"(mm)로 저장

public class DialogLength extends AppCompatActivity implements View.OnClickListener {

    private EditText lengthInput;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_length);

        // SmartRuler 가 보낸 현재 길이 (mm, 또는 in 단위면 inch)
        lengthInput = findViewById(R.id.length_input);
        lengthInput.setText(getIntent().getStringExtra("SmartRuler"));
        findViewById(R.id.length_ok).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        try {
            float length = Float.parseFloat(lengthInput.getText().toString());
            // Example: 5.04 typed in inch mode becomes 5.04 × 25.4 = 128.016 mm.
            if (SmartRuler.distanceUnit == 1) length *= 25.4f;
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("devicewidth", "" + length).apply();
            finish();
        } catch (NumberFormatException e) {
            // 비었거나 숫자가 아니면 저장하지 않음
            e.printStackTrace();
        }
    }
}
