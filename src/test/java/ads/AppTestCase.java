/*
 * Before each test, points the ad code at the current application, drops the registered banner
 * fragment and the cached AdMob ad, runs the InMobi init again and clears the log. After each
 * test, puts back the premium, reward and AdConfig flags. The helpers launch the main activity,
 * find its banner slot, set or clear the network, advance the main looper, and count log lines by
 * tag and exact text.
 */
package ads;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.view.ViewGroup;

import in.ralmerio.garud.puran.R;
import in.ralmerio.mohit.hindistories.MainApplication;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric makes a new application for each test, but the ad code's statics outlive it: each
 * test starts on this test's application with nothing cached and the app's default settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static final String APP_LOG = "AppLog";
    /**
     * This is the shared singleton, so every test reaches the same instance and depends on the
     * reset steps to start clean.
     */
    final InterstitialManager manager = InterstitialManager.getInstance();

    @Before
    public void startOnThisApplication() throws Exception {
        // The holder keeps only the first context it is given, as AnalyticsAndFlagsTest checks, so
        // it is emptied by reflection before this test's application is set.
        clearAppContext();
        AppContextHolder.setAppContext(RuntimeEnvironment.getApplication());
        MainApplication.registerAdFragment(null, null);
        manager.initInMobi();
        InterstitialManager.setAdmobAd(manager, null);
        // The log is cleared last so that lines written by the setup steps above do not count in a
        // test's logCount.
        ShadowLog.clear();
    }

    @After
    public void restoreDefaults() {
        PremiumState.setPremium(false);
        PremiumState.setAdsEnabled(true);
        PremiumState.setRewardGranted(false);
        AdConfig.admobEnabled = true;
        AdConfig.admobBannerEnabled = true;
        AdConfig.bannerAdEnabled = true;
        AdConfig.quizInterstitialEnabled = true;
    }

    /**
     * Clears the counters, makes the calls that reach the threshold, then ticks the timer.
     */
    void reachGate() {
        manager.onTabHidden();
        for (long i = 0; i < AdConfig.getAdCallThreshold(); i++) {
            // With the threshold at 3 this makes three calls with no listener and no activity.
            // After it, InterstitialTest expects the next call with an activity to show.
            manager.tryShowInterstitial(null, null);
        }
        // Setting the ready flag and clearing the first-tick wait take the place of a timer tick,
        // so no test has to idle through the 120000 ms delay.
        InterstitialManager.setReady(true);
        InterstitialManager.setWaitingForFirstTick(manager, false);
    }

    static void clearAppContext() throws Exception {
        Field appContext = AppContextHolder.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, null);
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static ViewGroup slot(MainActivity activity) {
        return activity.findViewById(R.id.adView);
    }

    /**
     * Null is offline.
     */
    static void setNetwork(DetailedState state) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A CONNECTED state gives a connected Wi-Fi network and any other non-null state a
        // connecting one. Appodeal counts an ad as loaded only while the network is connected.
        shadowOf(manager).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
            state == DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.CONNECTING));
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static long logCount(String tag, String text) {
        // Only messages that match in full are counted, so a line with extra text is not found.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(text)).count();
    }

    static boolean logged(String tag, String text) {
        return logCount(tag, text) > 0;
    }
}
