/*
 * Tests the custom tabs helper against a browser registered in Robolectric's package manager.
 * Binding warms the browser up, a launched URL carries its session, a hidden tab resets the
 * interstitial gate, and unbinding twice unbinds only once. Without a browser nothing is bound,
 * and a launch that throws returns false and starts nothing.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsSessionToken;

import in.ralmerio.mohit.hindistories.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class CustomTabsTest extends AppTestCase {

    /**
     * A browser's custom tabs service: records the warm-up and the session it is asked for.
     */
    public static class Browser extends CustomTabsService {
        /**
         * Static because the helper reaches the service only through its binder, so the test reads
         * what was recorded without a handle on the instance.
         */
        static boolean warmedUp;
        static CustomTabsSessionToken session;

        /**
         * Records the warm-up and reports success in one assignment.
         */
        @Override protected boolean warmup(long flags) { return warmedUp = true; }
        @Override protected boolean newSession(CustomTabsSessionToken token) { session = token; return true; }
        @Override protected boolean mayLaunchUrl(CustomTabsSessionToken token, Uri url, Bundle extras, List<Bundle> others) { return false; }
        @Override protected Bundle extraCommand(String command, Bundle args) { return null; }
        @Override protected boolean updateVisuals(CustomTabsSessionToken token, Bundle bundle) { return false; }
        @Override protected boolean requestPostMessageChannel(CustomTabsSessionToken token, Uri origin) { return false; }
        @Override protected int postMessage(CustomTabsSessionToken token, String message, Bundle extras) { return 0; }
        @Override protected boolean validateRelationship(CustomTabsSessionToken token, int relation, Uri origin, Bundle extras) { return false; }
        @Override protected boolean receiveFile(CustomTabsSessionToken token, Uri uri, int purpose, Bundle extras) { return false; }
    }

    /**
     * Registers an activity that views http URLs and a service that answers the custom tabs
     * action. It then ties that service's component to this Browser's binder, so bindService
     * reaches it.
     */
    private static void installBrowser(Application app) {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName activity = new ComponentName("org.browser", "org.browser.Tab");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("http");
        packageManager.addActivityIfNotPresent(activity);
        packageManager.addIntentFilterForActivity(activity, view);
        ComponentName service = new ComponentName("org.browser", Browser.class.getName());
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        // Robolectric hands this binder to the connection when the helper binds to the service.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new Browser().onBind(null));
    }

    @Test
    public void boundBrowserWarmsUpAndItsHiddenTabResetsTheGate() {
        Application app = RuntimeEnvironment.getApplication();
        installBrowser(app);
        CustomTabsHelper.bindCustomTabs(app);
        // The connection is delivered through the main looper, so the looper is idled before
        // warmedUp is read.
        idle(0);
        assertTrue(Browser.warmedUp);

        MainActivity activity = launch();
        assertTrue(CustomTabsHelper.launchUrl(AdConfig.getQuizInterstitialUrl(), activity));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        // The launched intent must carry the same session token that the browser received.
        assertEquals(Browser.session, CustomTabsSessionToken.getSessionTokenFromIntent(tab));

        reachGate();
        // The browser reports the tab as hidden. After the looper runs, the gate reached above is
        // expected to be reset, so the next call is refused.
        Browser.session.getCallback().onNavigationEvent(CustomTabsCallback.TAB_HIDDEN, null);
        idle(0);
        assertFalse(manager.tryShowInterstitial(null, activity));

        CustomTabsHelper.unbindCustomTabs(app);
        // A second unbind must not unbind again, so only one connection is recorded as unbound.
        CustomTabsHelper.unbindCustomTabs(app);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void withoutABrowserNothingIsBound() {
        Application app = RuntimeEnvironment.getApplication();
        CustomTabsHelper.bindCustomTabs(app);
        assertTrue(logged("CustomTabsUtil", "No Custom Tabs provider available"));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        CustomTabsHelper.unbindCustomTabs(app);
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
    }

    @Test
    public void launchUrlReturnsFalseWhenTheLaunchThrows() {
        MainActivity activity = launch();
        // checkActivities(true) makes starting an activity that has no handler throw, and no
        // browser is installed here, so the launch fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(CustomTabsHelper.launchUrl(AdConfig.getFallbackBannerUrl(), activity));
        assertTrue(logged(APP_LOG, "Error launching URL in Custom Tab"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
