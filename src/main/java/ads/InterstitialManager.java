/*
 * Paces full-screen interstitial ads from several networks behind one singleton. A Timer tick sets
 * the static ready flag and tryShowInterstitial counts calls; only once a tick has happened and
 * the count reaches AdConfig's threshold does it show a 1.5 second loading dialog and then call
 * showInterstitial, which picks the first available source. Loading tries Admob first and falls
 * back to InMobi when Admob is disabled or fails, while Appodeal and the quiz URL are only checked
 * at show time. Clicks, closes and a hidden custom tab all restart the timer and zero the count,
 * so each shown ad starts a fresh wait.
 */
package ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import logging.AppLog;
import ui.ActivityProvider;
import listeners.AdClosedListener;
import manager.AdManager;

import in.ralmerio.garud.puran.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The manager is itself the InMobi event listener; initInMobi passes this instance to the
 * InMobiInterstitial, so the overrides below receive its events.
 */
public class InterstitialManager extends InterstitialAdEventListener {

    /**
     * Static and volatile because the Timer thread sets it while UI callbacks read and clear it;
     * it starts true so the constructor can request an ad at once.
     */
    private static volatile boolean ready = true;
    private Timer timer;
    /**
     * Counts tryShowInterstitial calls since the last shown ad or reset; isTimerReady compares it
     * with AdConfig.getAdCallThreshold.
     */
    private long callCount;
    /**
     * Weak so holding the provider does not keep an activity alive; getCurrentActivity returns
     * null once it is collected.
     */
    private WeakReference<ActivityProvider> activityRef;
    private InterstitialAd admobAd;
    /**
     * Set while an Admob load is in flight, so repeated requests before the callback do not start
     * a second load.
     */
    private boolean admobLoading;
    /**
     * True until the first timer tick, so nothing can show before it.
     */
    private volatile boolean waitingForFirstTick = true;
    /**
     * Null until initInMobi runs; loadInMobiInterstitial treats null as the SDK not being
     * initialized yet.
     */
    private InMobiInterstitial inMobiAd;
    /**
     * Records a load request made before initInMobi, which replays it once the InMobiInterstitial
     * exists.
     */
    private boolean inMobiLoadPending = false;
    private AdClosedListener listener;

    /**
     * Holder class so the instance, and with it the timer and the first ad request, is created on
     * the first getInstance call.
     */
    private static class InstanceHolder {
        private static final InterstitialManager instance = new InterstitialManager();

        static InterstitialManager get() {
            return instance;
        }
    }

    private InterstitialManager() {
        // Starting at the threshold means the call count does not hold back the first ad;
        // waitingForFirstTick holds it back until the first tick instead.
        callCount = AdConfig.getAdCallThreshold();
        timer = new Timer();
        // The first tick comes after getTimerDelay and later ones every getTimerPeriod;
        // restartTimer uses the period for both.
        timer.scheduleAtFixedRate(createTimerTask(), AdConfig.getTimerDelay(), AdConfig.getTimerPeriod());

        // ready starts true and callCount was just set to the threshold, so unless ready was
        // cleared earlier this passes and construction starts an ad request.
        if (isTimerReady()) {
            AppLog.d("request new interstitial");
            requestInterstitial();
        }
    }

    /**
     * A cached Admob ad stops here; otherwise Admob being enabled leads to setupAdmobInterstitial,
     * and Admob being disabled leads straight to InMobi.
     */
    private void requestAdmobInterstitial() {
        AppLog.d("request Admob Interstitial");

        if (admobAd != null) {
            // we don't request new interstitial ads when we
            // already have cached interstitial ad
            return;
        }

        if (AdConfig.isAdmobEnabled()) {
            setupAdmobInterstitial();
        } else {
            loadInMobiInterstitial();
        }

    }

    /**
     * Used for rewarded video events, so an interstitial cannot follow right after a reward until
     * a new tick and new calls arrive.
     */
    private void resetTimerState() {
        restartTimer();
        clearCounters();
    }

    private void clearCounters() {
        // after an ad is shown, the user has to wait for the
        // next timer tick before another ad is shown
        ready = false;
        // With the count at zero, calls are needed again as well as a tick: with a threshold of 3,
        // the first two calls after this fail and the third passes if a tick has set ready again.
        callCount = 0;
    }

    private void restartTimer() {
        AppLog.d("restart timer");
        ready = false;
        // A cancelled java.util.Timer cannot take new tasks, so a fresh one is built; cancelling
        // also drops the old schedule's next tick, pushing the next ready a full period from now.
        timer.cancel();
        timer = new Timer();
        timer.scheduleAtFixedRate(createTimerTask(), AdConfig.getTimerPeriod(), AdConfig.getTimerPeriod());
    }

    /**
     * Package-level static accessors that the anonymous callbacks below call with the outer
     * instance to reach its private state and handlers.
     */
    static InterstitialAd getAdmobAd(final InterstitialManager instance) {
        return instance.admobAd;
    }

    static void setAdmobAd(final InterstitialManager instance, final InterstitialAd admobAd) {
        instance.admobAd = admobAd;
    }

    static void setAdmobLoading(final InterstitialManager instance, final boolean admobLoading) {
        instance.admobLoading = admobLoading;
    }

    static void setWaitingForFirstTick(final InterstitialManager instance, final boolean waitingForFirstTick) {
        instance.waitingForFirstTick = waitingForFirstTick;
    }

    static void handleAdClick(final InterstitialManager instance) {
        instance.onAdInteracted();
    }

    static void handleAdDismissed(final InterstitialManager instance) {
        instance.handleAdClosed();
    }

    static void triggerShow(final InterstitialManager instance) {
        instance.showInterstitial();
    }

    static void rewardUser(final InterstitialManager instance) {
        instance.onRewardEarned();
    }

    static void fallbackToInMobi(final InterstitialManager instance) {
        instance.loadInMobiInterstitial();
    }

    static void resetOnRewarded(final InterstitialManager instance) {
        instance.resetTimerState();
    }

    /**
     * Called from the timer task; it changes the shared static flag, not per-instance state.
     */
    static void setReady(final boolean readyState) {
        ready = readyState;
    }

    /**
     * With a threshold of 5, ready true and callCount 5 gives true; callCount 4, or ready still
     * false before the next tick, gives false.
     */
    private boolean isTimerReady() {
        return ready && callCount >= AdConfig.getAdCallThreshold();
    }

    private void onAdInteracted() {
        // when the ad is clicked by the user
        // we must reset timer immediately
        restartTimer();
        clearCounters();
    }

    /**
     * Shared close path for Admob, InMobi and Appodeal: pacing is reset before the listener runs,
     * then the next ad is requested and AdManager is told.
     */
    private void handleAdClosed() {
        restartTimer();
        clearCounters();

        if (listener != null) {
            listener.onAdClosed();
        }

        requestInterstitial();
        // AdManager is fetched with the stored application context, so AppContextHolder must have
        // been set by now.
        AdManager.getInstance(AppContextHolder.getAppContext()).onAdClosed();
    }

    /**
     * Tries sources in a fixed order: cached Admob ad, ready InMobi ad, loaded Appodeal ad, then
     * the quiz URL in a custom tab; only the first available one is used.
     */
    private void showInterstitial() {
        if (admobAd != null) {
            admobAd.show(getCurrentActivity());
        } else if (inMobiAd != null && inMobiAd.isReady()) {
            inMobiAd.show();
        } else if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                Appodeal.show(activity, Appodeal.INTERSTITIAL);
            } else {
                AppLog.e("Activity is null, could not show Appodeal interstitial");
            }
        } else if (AdConfig.isQuizInterstitialEnabled()) {
            // The quiz opens through CustomTabsHelper, whose session callback calls onTabHidden
            // when the tab is hidden; that serves as the close event for this source.
            boolean success = CustomTabsHelper.launchUrl(AdConfig.getQuizInterstitialUrl(), getCurrentActivity());
            if (success) {
                AnalyticsHelper.logItemSelected("Show_Games_Quiz_Interstitial");
            } else {
                AppLog.e("Failed to launch Games Quiz Interstitial URL");
            }
        }

        // Runs whether or not a branch showed anything, so a call that finds no source still
        // clears ready and the count.
        clearCounters();
    }

    /**
     * The dialog cannot be cancelled by touch or back, so it stays until the countdown in
     * tryShowInterstitial dismisses it.
     */
    private ProgressDialog createLoadingDialog(AppCompatActivity activity) {
        AppLog.d("get ad loading dialog");
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setTitle("Showing Ad");
        progress.setMessage("Loading Ad. Please wait...");
        progress.setIndeterminate(true);
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        return progress;
    }

    public static synchronized InterstitialManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The task runs on the Timer's background thread and only flips flags; both flags are
     * volatile, so UI-thread reads see the change.
     */
    private TimerTask createTimerTask() {

        return new TimerTask() {
            @Override
            public void run() {
                InterstitialManager.setReady(true);
                InterstitialManager.setWaitingForFirstTick(InterstitialManager.this, false);
            }
        };
    }

    /**
     * Shows the reward toast from the application context, records the grant in PremiumState and
     * resets pacing.
     */
    private void onRewardEarned() {
        Toast.makeText(AppContextHolder.getAppContext(), AppContextHolder.getAppContext().getResources().getString(R.string.successful_rewarded_video_completion), Toast.LENGTH_SHORT).show();
        PremiumState.setRewardGranted(true);
        resetTimerState();
    }

    private void setupAdmobInterstitial() {
        AppLog.d("setup admob interstitial ad unit");

        Activity activity = getCurrentActivity();

        // Admob needs an activity to load; with none available, nothing is loaded and no InMobi
        // fallback runs.
        if (activity == null || admobAd != null) {
            AppLog.d("admob interstitial ad unit is already setup, return");
            return;
        }

        if (admobLoading) {
            AppLog.d("admob interstitial ad is loading, return");
            return;
        }

        // Set before the asynchronous load and cleared in both load callbacks, so it returns to
        // false once Admob answers.
        admobLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, AdConfig.getAdmobInterstitialUnitId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                InterstitialManager.setAdmobLoading(InterstitialManager.this, false);
                AppLog.d("admob interstitial ad loaded");
                InterstitialManager.setAdmobAd(InterstitialManager.this, interstitialAd);

                // Callbacks are attached as soon as the ad arrives, so clicks, dismissal and show
                // failures from the later show reach this manager.
                InterstitialManager.getAdmobAd(InterstitialManager.this).setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AppLog.d("admob interstitial ad clicked");
                        InterstitialManager.handleAdClick(InterstitialManager.this);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        AppLog.d("admob interstitial ad dismissed");
                        InterstitialManager.handleAdDismissed(InterstitialManager.this);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        AppLog.d("admob interstitial ad failed to show");
                        // Dropping the failed ad lets requestAdmobInterstitial load again later;
                        // meanwhile InMobi is tried.
                        InterstitialManager.setAdmobAd(InterstitialManager.this, null);
                        InterstitialManager.fallbackToInMobi(InterstitialManager.this);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        AppLog.d("admob interstitial ad showed");
                        // Clearing it on show means showInterstitial will not pick this ad again,
                        // and the requestInterstitial after dismissal can load a new one.
                        InterstitialManager.setAdmobAd(InterstitialManager.this, null);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Clearing admobLoading before the fallback lets a later request try Admob again.
                InterstitialManager.setAdmobLoading(InterstitialManager.this, false);
                AppLog.d("admob interstitial ad failed to load");
                InterstitialManager.setAdmobAd(InterstitialManager.this, null);
                InterstitialManager.fallbackToInMobi(InterstitialManager.this);
            }
        });
    }


    /**
     * <p>
     * Loading Inmobi Interstitial needs a few things to be taken care of:
     *
     * <ul>
     * <li> Inmobi SDK should have been already initialized, otherwise it will not load
     * <li> Nothing is loaded for premium users
     * <li> If the SDK is not initialized yet, the request to load is kept pending
     * </ul>
     * </p>
     */
    private void loadInMobiInterstitial() {
        // Premium also discards the InMobi ad object, so the InMobi checks in showInterstitial and
        // tryShowInterstitial find nothing until initInMobi runs again.
        if (PremiumState.isPremium()) {
            AppLog.d("User is premium, not loading Inmobi Interstitial");
            inMobiAd = null;
            return;
        }

        if (inMobiAd == null) {
            AppLog.d("Could not load Inmobi Interstitial since the SDK is not initialized yet, will try to load once SDK is initialized");
            inMobiLoadPending = true;
        } else {
            AppLog.d("load Inmobi Interstitial");
            inMobiAd.load();
        }
    }

    /**
     * An InMobi click is handled like an Admob click: the timer restarts and the count clears.
     */
    @Override
    public void onAdClicked(final InMobiInterstitial inMobiInterstitial, final Map<Object, Object> map) {
        AppLog.d("Inmobi interstitial ad clicked");
        onAdInteracted();
    }

    @Override
    public void onAdFetchSuccessful(final InMobiInterstitial inMobiInterstitial, final AdMetaInfo adMetaInfo) {
        AppLog.d("Inmobi interstitial ad fetch successful");
    }

    @Override
    public void onAdImpression(final InMobiInterstitial inMobiInterstitial) {
        AppLog.d("Inmobi interstitial ad impression");
    }

    @Override
    public void onAdLoadFailed(final InMobiInterstitial inMobiInterstitial, final InMobiAdRequestStatus inMobiAdRequestStatus) {
        // Only logs; nothing here schedules another InMobi load.
        AppLog.d("Inmobi interstitial ad failed to load with status: %s", inMobiAdRequestStatus.getStatusCode());
    }

    @Override
    public void onAdLoadSucceeded(final InMobiInterstitial inMobiInterstitial, final AdMetaInfo adMetaInfo) {
        AppLog.d("Inmobi interstitial ad loaded");
    }

    /**
     * Always enters through the Admob path, which decides itself whether to use InMobi.
     */
    public void requestInterstitial() {
        requestAdmobInterstitial();
    }

    /**
     * Called from the custom tab session callback on TAB_HIDDEN; it resets pacing like a closed ad
     * but neither calls the listener nor requests a new ad.
     */
    public void onTabHidden() {
        restartTimer();
        clearCounters();
    }

    /**
     * Must be set before Admob can load or Appodeal can show, since both rely on
     * getCurrentActivity.
     */
    public void setActivityProvider(final ActivityProvider activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void onAdmobInitStatus() {
        AppLog.d("setup Admob init status");
    }

    /**
     * Registers global Appodeal interstitial callbacks; only click and close change pacing, the
     * other events are only logged.
     */
    public void setupAppodealInterstitial() {
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialClicked() {
                AppLog.d("appodeal interstitial clicked");
                handleAdClick(InterstitialManager.this);
            }

            @Override
            public void onInterstitialClosed() {
                AppLog.d("appodeal interstitial closed");
                handleAdDismissed(InterstitialManager.this);
            }

            @Override
            public void onInterstitialExpired() {
                AppLog.d("appodeal interstitial expired");
            }

            @Override
            public void onInterstitialFailedToLoad() {
                AppLog.d("appodeal interstitial failed to load");
            }

            @Override
            public void onInterstitialLoaded(final boolean isPrecache) {
                AppLog.d("appodeal interstitial loaded");
            }

            @Override
            public void onInterstitialShowFailed() {
                AppLog.d("appodeal interstitial show failed");
            }

            @Override
            public void onInterstitialShown() {
                AppLog.d("appodeal interstitial shown");
            }
        });
    }

    /**
     * Rewarded video clicks, closes and shows all reset pacing through resetTimerState; only a
     * finished video grants the reward.
     */
    public void setupAppodealRewarded() {
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoClicked() {
                InterstitialManager.resetOnRewarded(InterstitialManager.this);
            }

            @Override
            public void onRewardedVideoClosed(final boolean finished) {
                InterstitialManager.resetOnRewarded(InterstitialManager.this);
            }

            @Override
            public void onRewardedVideoExpired() {
                // do nothing
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                // do nothing
            }

            @Override
            public void onRewardedVideoFinished(final double amount, final String name) {
                // onRewardEarned resets pacing too, so a finished video is followed by another
                // reset when it closes.
                InterstitialManager.rewardUser(InterstitialManager.this);
            }

            @Override
            public void onRewardedVideoLoaded(final boolean isPrecache) {
                // do nothing
            }

            @Override
            public void onRewardedVideoShowFailed() {
                // do nothing
            }

            @Override
            public void onRewardedVideoShown() {
                InterstitialManager.resetOnRewarded(InterstitialManager.this);
            }
        });
    }

    /**
     * tries to show the interstitial ad. However this does not guarantee that
     * the interstitial ad is shown immediately: a loading dialog is shown
     * for 1.5s before the ad is displayed.
     *
     * @param listener Listener associated with the ad displayed
     * @return true if the ad is eligible for display
     */
    public boolean tryShowInterstitial(AdClosedListener listener, AppCompatActivity activity) {
        // Counted before the readiness check, so calls made while waiting for a tick still count
        // toward the threshold.
        callCount++;

        if (!isTimerReady()) {
            return false;
        }

        // True when any source can show, including the quiz URL, which needs no load.
        final boolean isAnyAdReady = Appodeal.isLoaded(Appodeal.INTERSTITIAL) || admobAd != null || (inMobiAd != null && inMobiAd.isReady()) || AdConfig.isQuizInterstitialEnabled();

        // waitingForFirstTick blocks every show until the Timer has fired once, even though ready
        // and callCount start out passing.
        if (isAnyAdReady && !waitingForFirstTick) {
            // The listener is stored only on this path, so a refused call never replaces it.
            this.listener = listener;
            final ProgressDialog progress = createLoadingDialog(activity);

            // A one-shot 1.5 second countdown: the interval equals the total, so onTick does
            // nothing and onFinish shows the ad.
            new CountDownTimer(1500, 1500) {
                @Override
                public void onTick(final long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Both branches show the ad; the dialog is dismissed only if it is still
                    // showing.
                    if (progress.isShowing()) {
                        InterstitialManager.triggerShow(InterstitialManager.this);
                        progress.dismiss();
                    } else {
                        InterstitialManager.triggerShow(InterstitialManager.this);
                    }
                }
            }.start();
            // True is returned once the dialog is up, before the ad appears; at onFinish the
            // chosen source is looked up again.
            progress.show();
            return true;
        }

        return false;
    }

    /**
     * Shows a loaded Appodeal rewarded video in the current activity; outcomes arrive in the
     * callbacks set by setupAppodealRewarded.
     */
    public void showAppodealRewarded() {
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            Activity activity = getCurrentActivity();

            if (activity != null) {
                Appodeal.show(activity, Appodeal.REWARDED_VIDEO);
            } else {
                AppLog.e("Activity is null, could not show Appodeal Rewarded Ad");
            }
        }
    }

    /**
     * Drops the cached Admob ad and the close listener; timer and InMobi state are left as they
     * are.
     */
    public void destroyAds() {
        AppLog.d("destroy interstitial ads");
        admobAd = null;
        listener = null;
    }

    /**
     * InMobi dismissal runs the shared close path, which also requests the next ad.
     */
    @Override
    public void onAdDismissed(final InMobiInterstitial inMobiInterstitial) {
        AppLog.d("Inmobi interstitial ad dismissed");
        handleAdClosed();
    }

    @Override
    public void onAdDisplayFailed(final InMobiInterstitial inMobiInterstitial) {
        AppLog.d("Inmobi interstitial ad display failed");
    }

    @Override
    public void onAdDisplayed(final InMobiInterstitial inMobiInterstitial, final AdMetaInfo adMetaInfo) {
        AppLog.d("Inmobi interstitial ad displayed");
    }

    @Override
    public void onAdWillDisplay(final InMobiInterstitial inMobiInterstitial) {
        AppLog.d("Inmobi interstitial ad will display");
    }

    @Override
    public void onRewardsUnlocked(final InMobiInterstitial inMobiInterstitial, final Map<Object, Object> map) {
        AppLog.d("Inmobi interstitial ad rewards unlocked");
    }

    @Override
    public void onUserLeftApplication(final InMobiInterstitial inMobiInterstitial) {
        AppLog.d("Inmobi interstitial ad user left application");
    }

    /**
     * With the timer cancelled no tick fires, so ready stays false and tryShowInterstitial returns
     * false until some path calls restartTimer.
     */
    public void disableAds() {
        AppLog.d("disable interstitial ads");
        timer.cancel();
        clearCounters();
    }

    public Activity getCurrentActivity() {

        // Null when no provider was set or the weak reference was cleared.
        if (activityRef == null || activityRef.get() == null) {
            return null;
        }

        return activityRef.get().getActivity();
    }

    /**
     * Creates the InMobi ad with this manager as its listener, then replays a load that was
     * requested earlier.
     */
    public void initInMobi() {
        inMobiAd = new InMobiInterstitial(AppContextHolder.getAppContext(), AdConfig.getInMobiPlacementId(), this);

        if (inMobiLoadPending) {
            AppLog.d("Request to load pending inmobi request");
            loadInMobiInterstitial();
            inMobiLoadPending = false;
        }
    }

    /**
     * Checks Appodeal rewarded video only; the interstitial sources play no part.
     */
    public boolean isRewardedAvailable() {
        return Appodeal.isLoaded(Appodeal.REWARDED_VIDEO);
    }
}
