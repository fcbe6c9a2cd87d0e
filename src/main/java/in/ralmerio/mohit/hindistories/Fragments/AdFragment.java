/*
 * Fills a banner slot in MainActivity through a fallback chain: an AdMob banner is tried first,
 * Appodeal is used when AdMob is switched off or fails, and a tappable local image fills the slot
 * when Appodeal fails too. onActivityCreated finds the container, runs setupBanner, then registers
 * the fragment with MainApplication and as the activity's banner listener. Through that listener,
 * showAds and resumeAds restore the slot, while hideAds and pauseAds hide it. The container,
 * AdView and image fields are shared by all these paths and are cleared in onDestroyView, while
 * appodealShown keeps its value.
 */
package in.ralmerio.mohit.hindistories.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import logging.AppLog;
import adevents.AdVisibilityListener;

import in.ralmerio.garud.puran.R;
import in.ralmerio.mohit.hindistories.MainApplication;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import banners.BannerAdListener;

import ads.PremiumState;
import ads.CustomTabsHelper;
import ads.AnalyticsHelper;
import ads.AdConfig;

public class AdFragment
    extends Fragment
    implements BannerAdListener, AdVisibilityListener
{
    public AdFragment() {}

    private LinearLayout adContainer;
    private AdView adView;
    /**
     * Set to true only in onBannerShown, and nothing in this class resets it; it decides whether
     * hideBannerAd and reenableBannerAd call Appodeal at all.
     */
    private boolean appodealShown;
    /**
     * Holds the fallback image while it is in the container; hideQuizBanner accepts null because
     * an ad can load before any fallback was made.
     */
    private ImageView quizBanner;

    private void setupBanner(MainActivity activity)
    {
        // Ads load only for non-premium users with banners enabled in AdConfig; otherwise the
        // container is collapsed to zero size.
        if (!PremiumState.isPremium() && AdConfig.isBannerAdEnabled())
        {
            loadAdmobBanner(activity, adContainer);
        } else
        {
            adContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            // The whole fragment view is removed from layout; paired with the zero-size params
            // above, the ad slot takes no space for premium users or when banners are off.
            requireView().setVisibility(View.GONE);
        }
    }

    private void hideQuizBanner()
    {
        if (quizBanner != null)
        {
            quizBanner.setVisibility(View.GONE);
        }
    }


    /**
     * Ignores its parameter and works through the field; it puts the image up first, and the image
     * stays until an Appodeal callback hides it.
     */
    private void onAdmobFailed(LinearLayout adContainer)
    {
        AppLog.d("ad container set layout params");
        showQuizBanner(getActivity());
    }

    private void showQuizBanner(Activity activity)
    {
        // No fallback image for premium users or for an activity that is finishing or absent.
        if (activity == null || activity.isFinishing() || PremiumState.isPremium())
        {
            return;
        }
        if (adContainer == null)
        {
            AppLog.e("adContainer is null, cannot fallback to quiz banner");
            return;
        }
        // removeAllViews also detaches a failed AdView, so the image replaces it instead of
        // stacking beside it.
        adContainer.removeAllViews(); // Remove any previous ads/banners

        quizBanner = new ImageView(requireContext());
        quizBanner.setImageResource(R.drawable.quiz_banner);
        quizBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        quizBanner.setOnClickListener(
            view -> onQuizBannerClicked(activity, view));
        adContainer.addView(quizBanner);
        adContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the fallback URL from AdConfig in a custom tab and logs the click to analytics only
     * when the launch reports success.
     */
    private static void onQuizBannerClicked(Activity activity, View view)
    {
        if (CustomTabsHelper.launchUrl(
            AdConfig.getFallbackBannerUrl(),
            activity))
        {
            AnalyticsHelper.logItemSelected(
                "Fallback Banner Clicked with URL: " + AdConfig.getFallbackBannerUrl());
        } else
        {
            AppLog.e("Failed to launch fallback banner URL");
        }
    }

    /**
     * Width in dp is pixels divided by density, minus 10 dp: 1080 px at density 2.75 gives 392.7,
     * truncated to 392, so 382 dp is requested.
     */
    private AdSize getAdSize(Activity activity)
    {
        Display display = activity
            .getWindowManager()
            .getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            activity,
            (int)(widthPixels / density) - 10
        );
    }

    /**
     * The adContainer parameter shadows the field; the failure listener below captures this
     * parameter.
     */
    private void loadAdmobBanner(Activity activity, LinearLayout adContainer)
    {
        if (PremiumState.isPremium() || activity == null || activity.isFinishing())
        {
            return;
        }

        // Fall back to Appodeal immediately if Admob is disabled
        if (!AdConfig.isAdmobBannerEnabled())
        {
            adContainer.removeAllViews();
            showAppodealBanner(activity);
            return;
        }

        // Ensure adContainer is not null before proceeding
        if (adContainer == null)
        {
            AppLog.e("adContainer is null, cannot fallback to admob "
                + "banner");
            return;
        }
        // A fresh AdView is built on each call, so old banners are cleared first.
        adContainer.removeAllViews(); // Clear any previous banners

        adView = new AdView(requireContext());
        adView.setAdSize(getAdSize(activity));
        adView.setAdUnitId(AdConfig.getAdmobBannerAdUnitId());

        // On failure, the image goes up and then Appodeal is tried; on success, any image still
        // showing is hidden.
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(LoadAdError adError)
            {
                super.onAdFailedToLoad(adError);
                onAdmobFailed(adContainer);
                showAppodealBanner(activity); // Fallback to Appodeal
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                hideQuizBanner();
            }
        });

        adContainer.addView(adView); // Add Admob banner
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void showAppodealBanner(Activity activity)
    {
        if (activity == null || activity.isFinishing() ||
            PremiumState.isPremium())
        {
            return;
        }
        // Both load and show success hide the image, and a failure to load or to show puts it
        // back, so the slot keeps some content.
        Appodeal.setBannerCallbacks(new BannerCallbacks()
        {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache)
            {
                hideQuizBanner();
            }

            @Override
            public void onBannerFailedToLoad()
            {
                AppLog.d("Appodeal banner failed to load");
                showQuizBanner(activity);
            }

            @Override
            public void onBannerShown()
            {
                hideQuizBanner();
                appodealShown = true;
            }

            @Override
            public void onBannerClicked()
            {
            }

            @Override
            public void onBannerExpired()
            {
            }

            @Override
            public void onBannerShowFailed()
            {
                AppLog.d("Appodeal banner failed to show");
                showQuizBanner(activity);
            }
        });
        Appodeal.show(activity, 64);
    }

    @Override
    public void showAds()
    {
        reenableBannerAd();
    }

    /**
     * Restores a hidden container and re-shows Appodeal only if one was shown before; premium
     * users and disabled banners are left untouched.
     */
    private void reenableBannerAd()
    {
        AppLog.d("garu re-enable banner ad");
        if (PremiumState.isPremium() || !AdConfig.isBannerAdEnabled())
        {
            AppLog.d("User is premium or bannder ad is disabled, "
                + "not re-enabling banner ad");
            return;
        }
        if (adContainer != null && adContainer.getVisibility() == View.GONE)
        {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (appodealShown)
        {
            Appodeal.show(requireActivity(), 64);
        }
    }

    @Override
    public void hideAds()
    {
        hideBannerAd();
    }

    @Override
    public void resumeAds()
    {
        reenableBannerAd();
    }

    @Override
    public void pauseAds()
    {
        hideBannerAd();
    }

    /**
     * Mirror of reenableBannerAd, but with no premium or config check, so hiding always applies.
     */
    private void hideBannerAd()
    {
        AppLog.d("garu will show app open ad");
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE)
        {
            adContainer.setVisibility(View.GONE);
        }
        if (appodealShown)
        {
            Appodeal.hide(requireActivity(), 64);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is MainActivity; any other host fails the cast. R.id.adView names the
        // container layout, not the adView field.
        MainActivity activity = (MainActivity)getActivity();
        adContainer = requireView().findViewById(R.id.adView);
        setupBanner(activity);
        // Undone in onDestroy by registering nulls.
        MainApplication.registerAdFragment(this, activity);
        activity.setBannerAdListener(this);
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(
            R.layout.fragment_ad,
            container,
            false);
    }

    @Override
    public void onDestroy()
    {
        MainApplication.registerAdFragment(null, null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        // The AdView goes with the view that holds it, so it is destroyed here.
        if (adView != null)
        {
            adView.destroy();
        }
        // Fields are nulled so that ad callbacks arriving after the view is gone hit the null
        // checks in hideQuizBanner and showQuizBanner.
        adView = null;
        quizBanner = null;
        adContainer = null;
        AppLog.d("onDestroy View called, free up banner ads");
        super.onDestroyView();
    }
}
