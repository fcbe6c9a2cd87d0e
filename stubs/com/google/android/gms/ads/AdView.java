// Stand-in for the Admob SDK's banner AdView (an ad service, not rebuilt): a plain view of the
// ad size that loads while the device has a connected network and fails with an error otherwise;
// once destroyed it reports to no listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.getWidth() * density));
        setMinimumHeight((int) (adSize.getHeight() * density));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports to the listener before returning, unlike the SDK, which reports later.
     */
    public void loadAd(AdRequest request) {
        if (adListener == null) {
            return;
        }
        NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            setBackgroundColor(Color.LTGRAY);
            adListener.onAdLoaded();
        } else {
            adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "No network connection"));
        }
    }

    public void destroy() {
        adListener = null;
    }
}
