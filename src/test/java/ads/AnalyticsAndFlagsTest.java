/*
 * Checks three things: analytics calls turn into device-log lines under the analytics tag, ads
 * show only while enabled and not premium, and the kept app context is the first one set and backs
 * the network check.
 */
package ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.NetworkInfo.DetailedState;

import in.ralmerio.mohit.hindistories.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AnalyticsAndFlagsTest extends AppTestCase {
    private static final String ANALYTICS = "FirebaseAnalytics";

    @Test
    public void analyticsEventsScreensAndPropertiesReachTheLog() {
        MainActivity activity = launch();
        AnalyticsHelper.logItemSelected("story");
        AnalyticsHelper.setScreen(activity, "Home");
        AnalyticsHelper.logEvent("reader", "premium");
        // A null property value must not be logged, so the last assertion expects the text with
        // "null" to be absent.
        AnalyticsHelper.logEvent("unset", null);
        assertTrue(logged(ANALYTICS, "event select_content item_name=story"));
        assertTrue(logged(ANALYTICS, "screen Home class Home"));
        assertTrue(logged(ANALYTICS, "user property reader=premium"));
        assertFalse(logged(ANALYTICS, "user property unset=null"));
    }

    @Test
    public void adsShowOnlyWhenEnabledAndNotPremium() {
        assertTrue(AdEligibility.shouldShowAds());
        PremiumState.setPremium(true);
        assertFalse(AdEligibility.shouldShowAds());
        PremiumState.setPremium(false);
        PremiumState.setAdsEnabled(false);
        assertFalse(AdEligibility.shouldShowAds());
    }

    @Test
    public void networkUtilReadsTheFirstKeptContext() throws Exception {
        clearAppContext();
        // With no context kept, the network check throws NullPointerException instead of returning
        // false.
        assertThrows(NullPointerException.class, NetworkUtil::isNetworkAvailable);
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setAppContext(app);
        // The second call passes an activity, but the assertion below expects the first context,
        // the application, to stay.
        AppContextHolder.setAppContext(launch());
        assertSame(app, AppContextHolder.getAppContext());
        assertTrue(NetworkUtil.isNetworkAvailable());
        // A network that is still connecting counts as available; only no active network reads as
        // offline.
        setNetwork(DetailedState.CONNECTING);
        assertTrue(NetworkUtil.isNetworkAvailable());
        setNetwork(null);
        assertFalse(NetworkUtil.isNetworkAvailable());
    }
}
