/*
 * Holds the ad settings as package-visible statics behind public getters, so code in the ads
 * package, tests included, can change a value directly while other packages can only read it.
 * Whether ads run at all is decided by PremiumState, not by a field here. The timer values are in
 * milliseconds: the first tick comes after 120000 (two minutes), then one every 180000 (three
 * minutes).
 */
package ads;

/**
 * The app's ad settings.
 */
public abstract class AdConfig {
    /**
     * Number of interstitial requests needed before one may show. With 3, InterstitialTest expects
     * two refused calls and a third that shows once the timer has ticked.
     */
    static long adCallThreshold = 3;
    static long timerDelay = 120000;
    static long timerPeriod = 180000;
    /**
     * These four flags default to true, and AppTestCase puts exactly these values back after each
     * test, so a changed default must be changed there too.
     */
    static boolean admobEnabled = true;
    static boolean admobBannerEnabled = true;
    static boolean bannerAdEnabled = true;
    static boolean quizInterstitialEnabled = true;
    static String quizInterstitialUrl = "https://quiz.example.com/";
    static String fallbackBannerUrl = "https://quiz.example.com/banner";
    static String admobInterstitialUnitId = "ca-app-pub-0000000000000000/1000000001";
    static String admobBannerAdUnitId = "ca-app-pub-0000000000000000/1000000002";
    static long inMobiPlacementId = 1000000000001L;

    /**
     * Ads are on while PremiumState's ads flag is set.
     */
    public static boolean areAdsEnabled() {
        return PremiumState.isAdsEnabled();
    }

    public static long getAdCallThreshold() {
        return adCallThreshold;
    }

    /**
     * Milliseconds before the first timer tick.
     */
    public static long getTimerDelay() {
        return timerDelay;
    }

    /**
     * Milliseconds between timer ticks.
     */
    public static long getTimerPeriod() {
        return timerPeriod;
    }

    public static boolean isAdmobEnabled() {
        return admobEnabled;
    }

    public static boolean isAdmobBannerEnabled() {
        return admobBannerEnabled;
    }

    public static boolean isBannerAdEnabled() {
        return bannerAdEnabled;
    }

    public static boolean isQuizInterstitialEnabled() {
        return quizInterstitialEnabled;
    }

    public static String getQuizInterstitialUrl() {
        return quizInterstitialUrl;
    }

    public static String getFallbackBannerUrl() {
        return fallbackBannerUrl;
    }

    public static String getAdmobInterstitialUnitId() {
        return admobInterstitialUnitId;
    }

    public static String getAdmobBannerAdUnitId() {
        return admobBannerAdUnitId;
    }

    public static long getInMobiPlacementId() {
        return inMobiPlacementId;
    }
}
