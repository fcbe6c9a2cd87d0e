// Stand-in for the InMobi SDK's InMobiInterstitial (an ad service, not rebuilt): a load succeeds
// while the device has a connected network and fails otherwise; a loaded ad shows once, reporting
// will display, displayed, impression and dismissed, as if the user closed it at once.
package com.inmobi.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {
    private final Context context;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reports before returning, unlike the SDK, which loads in the background.
     */
    public void load() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            ready = true;
            AdMetaInfo metaInfo = new AdMetaInfo();
            listener.onAdFetchSuccessful(this, metaInfo);
            listener.onAdLoadSucceeded(this, metaInfo);
        } else {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus("NETWORK_UNREACHABLE"));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        AdMetaInfo metaInfo = new AdMetaInfo();
        listener.onAdWillDisplay(this);
        listener.onAdDisplayed(this, metaInfo);
        listener.onAdImpression(this);
        listener.onAdDismissed(this);
    }
}
