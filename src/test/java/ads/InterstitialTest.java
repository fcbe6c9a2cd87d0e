/*
 * Works through the interstitial gate and its fallbacks using InterstitialManager's test hooks. A
 * show needs the call count at the threshold, the ready flag and no pending first tick; it then
 * appears behind a dialog that closes after 1500 ms and calls the listener. Shows go to AdMob
 * first, then InMobi, then Appodeal, and last the quiz URL in a browser, and a close or a click
 * resets the gate. Other tests cover AdMob loading one ad at a time, InMobi loads waiting for
 * init, the rewarded video, and disabling and destroying ads.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import in.ralmerio.garud.puran.R;
import in.ralmerio.mohit.hindistories.MainApplication;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import listeners.AdClosedListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InterstitialTest extends AppTestCase {
    /**
     * Counts how often the close listener ran, so a test can tell one close from none.
     */
    private int closed;
    private final AdClosedListener listener = () -> closed++;

    @Test
    public void showsAfterATickAtTheThresholdBehindALoadingDialog() {
        MainActivity activity = launch();
        manager.onTabHidden();
        InterstitialManager.setReady(true);
        InterstitialManager.setWaitingForFirstTick(manager, false);
        // The loop runs from 1 to threshold - 1; with a threshold of 3 that is two refused calls,
        // and the third call shows.
        for (long i = 1; i < AdConfig.getAdCallThreshold(); i++) {
            assertFalse(manager.tryShowInterstitial(listener, activity));
        }
        assertTrue(manager.tryShowInterstitial(listener, activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, closed);
        // Once the 1500 ms delay has passed, the dialog is gone and the close listener has run
        // exactly once.
        idle(1500);
        assertFalse(dialog.isShowing());
        assertEquals(1, closed);
    }

    @Test
    public void refusesWithoutATickWhileNotAllowedOrWithNothingToShow() {
        MainActivity activity = launch();
        reachGate();
        // Each block turns one condition off while the others hold: first not ready, then still
        // waiting for the first tick, then offline with the quiz interstitial disabled.
        InterstitialManager.setReady(false);
        assertFalse(manager.tryShowInterstitial(listener, activity));
        InterstitialManager.setReady(true);
        InterstitialManager.setWaitingForFirstTick(manager, true);
        assertFalse(manager.tryShowInterstitial(listener, activity));
        InterstitialManager.setWaitingForFirstTick(manager, false);
        setNetwork(null);
        AdConfig.quizInterstitialEnabled = false;
        assertFalse(manager.tryShowInterstitial(listener, activity));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void showsAdmobThenInMobiThenAppodealThenTheQuizUrl() {
        MainActivity activity = launch();
        // The request caches an AdMob ad, so the first show goes to AdMob; each later step clears
        // that ad to move one step down the chain.
        manager.requestInterstitial();
        InterstitialManager.triggerShow(manager);
        assertTrue(logged(APP_LOG, "admob interstitial ad showed"));
        InterstitialManager.setAdmobAd(manager, null);
        // fallbackToInMobi loads an InMobi ad, which then shows because no AdMob ad is cached.
        InterstitialManager.fallbackToInMobi(manager);
        InterstitialManager.triggerShow(manager);
        assertTrue(logged(APP_LOG, "Inmobi interstitial ad displayed"));
        InterstitialManager.setAdmobAd(manager, null);
        // With no AdMob ad and no new InMobi load, this show is expected to reach Appodeal, and no
        // browser is started.
        InterstitialManager.triggerShow(manager);
        assertTrue(logged(APP_LOG, "appodeal interstitial shown"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Offline, Appodeal has nothing loaded, so the last fallback opens the quiz URL as an
        // activity and logs an analytics event.
        setNetwork(null);
        InterstitialManager.setAdmobAd(manager, null);
        InterstitialManager.triggerShow(manager);
        assertEquals(AdConfig.getQuizInterstitialUrl(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(logged("FirebaseAnalytics", "event select_content item_name=Show_Games_Quiz_Interstitial"));
    }

    @Test
    public void admobLoadsOneAtATimeAndKeepsItsCachedAd() {
        launch();
        // While a load is in flight, a second request is dropped and no ad is cached.
        InterstitialManager.setAdmobLoading(manager, true);
        manager.requestInterstitial();
        assertNull(InterstitialManager.getAdmobAd(manager));
        InterstitialManager.setAdmobLoading(manager, false);
        manager.requestInterstitial();
        InterstitialAd cached = InterstitialManager.getAdmobAd(manager);
        assertNotNull(cached);
        // A request made while an ad is cached keeps that same ad instead of loading a new one.
        manager.requestInterstitial();
        assertSame(cached, InterstitialManager.getAdmobAd(manager));
    }

    @Test
    public void admobShowOrLoadFailureOrAdmobOffLoadsInMobi() {
        launch();
        manager.requestInterstitial();
        // With no activity registered, the show is expected to drop the AdMob ad and load InMobi,
        // the first of three counted loads.
        MainApplication.registerAdFragment(null, null);
        InterstitialManager.triggerShow(manager);
        assertNull(InterstitialManager.getAdmobAd(manager));
        assertEquals(1, logCount(APP_LOG, "load Inmobi Interstitial"));

        // A fresh launch registers an activity again. Offline, the AdMob load fails and InMobi
        // loads a second time.
        launch();
        setNetwork(null);
        manager.requestInterstitial();
        assertTrue(logged(APP_LOG, "admob interstitial ad failed to load"));
        assertEquals(2, logCount(APP_LOG, "load Inmobi Interstitial"));

        // With AdMob switched off, a request goes straight to InMobi, so the AdMob setup line
        // stays at two.
        AdConfig.admobEnabled = false;
        manager.requestInterstitial();
        assertEquals(3, logCount(APP_LOG, "load Inmobi Interstitial"));
        assertEquals(2, logCount(APP_LOG, "setup admob interstitial ad unit"));
    }

    @Test
    public void inMobiLoadsWaitForItsInitAndPremiumUsersGetNone() {
        // A fallback made while premium loads nothing, even at the next init, so a refused load is
        // not kept for later.
        PremiumState.setPremium(true);
        InterstitialManager.fallbackToInMobi(manager);
        PremiumState.setPremium(false);
        manager.initInMobi();
        assertFalse(logged(APP_LOG, "load Inmobi Interstitial"));

        PremiumState.setPremium(true);
        InterstitialManager.fallbackToInMobi(manager);
        PremiumState.setPremium(false);
        // Made while not premium, this load is held until initInMobi runs and happens there once;
        // a further init loads nothing more.
        InterstitialManager.fallbackToInMobi(manager);
        assertFalse(logged(APP_LOG, "load Inmobi Interstitial"));
        manager.initInMobi();
        assertEquals(1, logCount(APP_LOG, "load Inmobi Interstitial"));
        manager.initInMobi();
        assertEquals(1, logCount(APP_LOG, "load Inmobi Interstitial"));
    }

    @Test
    public void closingAnAdResetsTheGateAndRunsTheCloseChain() {
        MainActivity activity = launch();
        // The banner is hidden first so the close chain can be seen making it visible again.
        MainApplication.getAdFragment().hideAds();
        reachGate();
        assertTrue(manager.tryShowInterstitial(listener, activity));
        idle(1500);
        assertTrue(logged(APP_LOG, "appodeal interstitial closed"));
        assertEquals(1, closed);
        // After the close a new AdMob ad is cached again and the banner slot is visible.
        assertNotNull(InterstitialManager.getAdmobAd(manager));
        assertEquals(View.VISIBLE, slot(activity).getVisibility());
        // Ready is set by hand so that only the reset call count can make this call refuse.
        InterstitialManager.setReady(true);
        assertFalse(manager.tryShowInterstitial(listener, activity));
    }

    @Test
    public void aClickResetsTheGate() {
        MainActivity activity = launch();
        reachGate();
        // Both arguments are null; the click alone restarts the timer and resets the gate.
        manager.onAdClicked(null, null);
        assertTrue(logged(APP_LOG, "restart timer"));
        InterstitialManager.setReady(true);
        assertFalse(manager.tryShowInterstitial(listener, activity));
    }

    @Test
    public void finishedRewardedVideoGrantsTheReward() {
        launch();
        assertTrue(manager.isRewardedAvailable());
        manager.showAppodealRewarded();
        String thanks = RuntimeEnvironment.getApplication().getString(R.string.successful_rewarded_video_completion);
        assertEquals(thanks, ShadowToast.getTextOfLatestToast());
        assertTrue(PremiumState.isRewardGranted());
        assertEquals(3, logCount(APP_LOG, "restart timer"));
    }

    @Test
    public void rewardedVideoNeedsALoadedVideoAndAnActivity() {
        // No activity is registered yet because the setup cleared it, so the show is refused and
        // logged.
        manager.showAppodealRewarded();
        assertTrue(logged(APP_LOG, "Activity is null, could not show Appodeal Rewarded Ad"));
        launch();
        // Offline, Appodeal reports no rewarded video loaded, so there is no reward and no toast.
        setNetwork(null);
        assertFalse(manager.isRewardedAvailable());
        manager.showAppodealRewarded();
        assertFalse(PremiumState.isRewardGranted());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void disabledAdsShowNothingAndDestroyedAdsDropTheirAdAndListener() {
        MainActivity activity = launch();
        reachGate();
        // disableAds makes the call refuse even though the gate has been reached.
        manager.disableAds();
        assertFalse(manager.tryShowInterstitial(listener, activity));

        // After a fresh request and a newly reached gate the show succeeds again.
        manager.requestInterstitial();
        reachGate();
        assertTrue(manager.tryShowInterstitial(listener, activity));
        // destroyAds runs while the dialog is still up: the AdMob ad is dropped, and when the
        // delayed show closes, the listener is not called.
        manager.destroyAds();
        assertNull(InterstitialManager.getAdmobAd(manager));
        idle(1500);
        assertTrue(logged(APP_LOG, "appodeal interstitial closed"));
        assertEquals(0, closed);
    }
}
