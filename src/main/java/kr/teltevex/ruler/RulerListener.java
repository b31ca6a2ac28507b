/*
 * Owns the SoundPool for the two effect sounds. initSound loads the click into slot 0 and the page
 * sound into slot 1, and playSound or onRulerEvent plays a slot by its index. After
 * SoundReleaseRunnable has released and cleared the pool, requests to play are skipped.
 */
package kr.teltevex.ruler;

import android.media.AudioManager;
import android.media.SoundPool;

// 효과음: 0 단위 변경, Calibration, 잠금 / 1 페이지 이동

final class RulerListener {

    final SmartRuler ruler;
    SoundPool soundPool;					// SoundReleaseRunnable 이 해제
    final int[] soundIds = new int[2];

    RulerListener(SmartRuler ruler) {
        this.ruler = ruler;
    }

    // 효과음 로드 (볼륨 키가 조절하는 미디어 스트림)
    final void initSound() {
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundIds[0] = soundPool.load(ruler, R.raw.effect_click, 1);
        soundIds[1] = soundPool.load(ruler, R.raw.effect_page, 1);
    }

    final void playSound(int index) {
        // The index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        if (soundPool != null) soundPool.play(soundIds[index], 1.0f, 1.0f, 0, 0, 1.0f);
    }

    // RulerView 의 잠금(0)과 페이지(1) 터치
    final void onRulerEvent(int event) {
        playSound(event);
    }
}
