package banners;

/**
 * Follows the host activity's pause and resume with the banner slot.
 */
public interface BannerAdListener {
    /**
     * MainActivity calls this from onResume and pauseAds from onPause, but only once a listener is
     * set.
     */
    void resumeAds();

    void pauseAds();
}
