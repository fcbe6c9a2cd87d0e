package adevents;

/**
 * Shows or hides the banner slot.
 */
public interface AdVisibilityListener {
    /**
     * Called to bring the banner slot back, for example after an interstitial closes.
     */
    void showAds();

    void hideAds();
}
