/*
 * Deferred tasks posted to a main-thread Handler, where kind decides how target is cast. Kind 0
 * treats it as a ButtonClickListener and finishes its activity. Kind 1 treats it as an Intro and
 * moves to the main screen unless the intro is stopped. Any other kind treats it as a SmartRuler
 * and tears down its bottom banner. A target of the wrong type throws ClassCastException.
 */
package kr.teltevex.ruler;

// Handler 함수 처리

final class ActionRunnable implements Runnable {

    public final int kind;  // 종류: 0, 1, 2
    final Object target;    // 대상 개체

    // 생성자(개체 이름, 종류)
    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind){
            // 0. 리스너의 액티비티 종료
            case 0:
                ((ButtonClickListener) target).activity.finish();
                break;
            // 1. Intro 에서 메인으로 전환
            case 1:
                Intro intro = (Intro) target;
                if (!intro.isStopped) {
                    intro.cancelAdLoading();
                    Intro.startMain(intro);
                    intro.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            // 2. Smart 하단 광고바
            default:
                try {
                    // The field is cleared after destroy, so a second run of this task skips the
                    // teardown and never reuses the destroyed banner.
                    if (((SmartRuler) target).adView != null) {
                        ((SmartRuler) target).adView.removeAllViews();
                        ((SmartRuler) target).adView.destroy();
                        ((SmartRuler) target).adView = null;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                // 하단바 보정
                SmartRuler ruler = (SmartRuler) target;
                // This runs even when no banner existed, so the ruler view still recalculates its
                // bottom inset.
                if (ruler.rulerView != null) {
                    ruler.rulerView.updateBottomInset();
                }
                break;
        }
    }
}
