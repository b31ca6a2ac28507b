/*
 * Releases the listener's SoundPool and sets the field to null. Later playSound calls then do
 * nothing, and a second run finds nothing to release.
 */
package kr.teltevex.ruler;

// 효과음 리소스 해제

final class SoundReleaseRunnable implements Runnable {

    final RulerListener listener;

    SoundReleaseRunnable(RulerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (listener.soundPool != null) {
            listener.soundPool.release();
            listener.soundPool = null;
        }
    }
}
