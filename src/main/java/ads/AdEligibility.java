package ads;

/**
 * Checks if ads can be shown
 */
public abstract class AdEligibility {

    /**
     * Ads are shown only when enabled in the config and the user is not premium.
     */
    public static boolean shouldShowAds() {
        return AdConfig.areAdsEnabled() && !PremiumState.isPremium();
    }
}
