package listeners;

/**
 * Told when an interstitial that the caller asked for is closed.
 */
public interface AdClosedListener {
    /**
     * Callers may pass null. After destroyAds the listener is dropped and never told.
     */
    void onAdClosed();
}
