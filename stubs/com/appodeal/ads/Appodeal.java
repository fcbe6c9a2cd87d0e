// Stand-in for the Appodeal SDK (an ad service, not rebuilt): every ad type counts as loaded while
// the device has a connected network. A show reports through the callbacks set for its type, as if
// the user watched and closed the ad at once; 64 is the banner type. Banner shows and hides are
// written to the device log under the tag "Appodeal".
package com.appodeal.ads;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int REWARDED_VIDEO = 2;
    private static final int BANNER_HEIGHT = 50;

    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static BannerCallbacks bannerCallbacks;

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    /**
     * Ignores adType and checks only the network. Real Appodeal reports whether an ad of that type
     * is loaded.
     */
    public static boolean isLoaded(int adType) {
        Context context = ActivityThread.currentApplication();
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void show(Activity activity, int adType) {
        boolean loaded = isLoaded(adType);
        if (adType == INTERSTITIAL) {
            if (!loaded) {
                interstitialCallbacks.onInterstitialShowFailed();
                return;
            }
            interstitialCallbacks.onInterstitialShown();
            interstitialCallbacks.onInterstitialClosed();
        } else if (adType == REWARDED_VIDEO) {
            if (!loaded) {
                rewardedVideoCallbacks.onRewardedVideoShowFailed();
                return;
            }
            rewardedVideoCallbacks.onRewardedVideoShown();
            rewardedVideoCallbacks.onRewardedVideoFinished(1, "reward");
            rewardedVideoCallbacks.onRewardedVideoClosed(true);
        } else {
            Log.d("Appodeal", "show banner");
            if (!loaded) {
                bannerCallbacks.onBannerFailedToLoad();
                return;
            }
            bannerCallbacks.onBannerLoaded(BANNER_HEIGHT, false);
            bannerCallbacks.onBannerShown();
        }
    }

    /**
     * Only logs. Real Appodeal hides the banner.
     */
    public static void hide(Activity activity, int adType) {
        Log.d("Appodeal", "hide banner");
    }
}
