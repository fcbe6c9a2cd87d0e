/*
 * Keeps one AdManager, made on the first request from the application context so that no activity
 * is held. Its constructor sets up the InMobi, Appodeal and AdMob ads and binds the custom tabs
 * service. onAdClosed shows the registered banner again.
 */
package manager;

import android.content.Context;

import ads.CustomTabsHelper;
import ads.InterstitialManager;
import in.ralmerio.mohit.hindistories.Fragments.AdFragment;
import in.ralmerio.mohit.hindistories.MainApplication;

/**
 * Sets the ad networks going once, on the application context, and brings the banner back after
 * an interstitial closes.
 */
public class AdManager {
    private static AdManager instance;

    private AdManager(final Context context) {
        InterstitialManager interstitialManager = InterstitialManager.getInstance();
        interstitialManager.initInMobi();
        interstitialManager.setupAppodealInterstitial();
        interstitialManager.setupAppodealRewarded();
        interstitialManager.onAdmobInitStatus();
        CustomTabsHelper.bindCustomTabs(context);
    }

    /**
     * synchronized so that two first calls on different threads cannot both make an instance.
     */
    public static synchronized AdManager getInstance(final Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    public void onAdClosed() {
        AdFragment adFragment = MainApplication.getAdFragment();
        // No fragment is registered after registerAdFragment(null, null), and then nothing is
        // shown.
        if (adFragment != null) {
            adFragment.showAds();
        }
    }
}
