package promo;

// 안내 대화상자가 권하는 앱

public final class PromoInfo {

    /**
     * The pro ruler: SmartRuler shows the promo dialog when it has a launch intent, and the Pro
     * button opens it.
     */
    public final String packageName = "kr.aboy.ruler";
}
