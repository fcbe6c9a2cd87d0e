/*
 * Process-wide flags for premium status, reward grant and ads being enabled, kept in
 * unsynchronized static fields; AdEligibility and InterstitialManager read premium to decide about
 * ads.
 */
package ads;

import logging.AppLog;

public abstract class PremiumState {
    /**
     * Set by InterstitialManager when a rewarded video finishes; nothing in this class clears it.
     */
    private static boolean rewardGranted;
    private static boolean premium;
    // ads are enabled by default
    private static boolean adsEnabled = true;

    public static boolean isRewardGranted() {
        return rewardGranted;
    }

    public static boolean isPremium() {
        return premium;
    }

    public static boolean isAdsEnabled() {
        return adsEnabled;
    }

    public static void setRewardGranted(boolean rewardGranted) {
        PremiumState.rewardGranted = rewardGranted;
    }

    public static void setPremium(boolean premium) {
        AppLog.d("set premium user: %s", premium);
        PremiumState.premium = premium;
    }

    public static void setAdsEnabled(boolean adsEnabled) {
        PremiumState.adsEnabled = adsEnabled;
    }

}
