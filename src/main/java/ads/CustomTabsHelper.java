package ads;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import logging.AppLog;

import in.ralmerio.garud.puran.R;

/**
 * Custom Tab helper. Manages the connection with the custom tabs provider
 * and loads URLs in a custom tab
 */
public abstract class CustomTabsHelper {
    private static CustomTabsClient client;
    private static CustomTabsSession session;
    private static CustomTabsServiceConnection connection;

    static CustomTabsClient getClient() {
        return client;
    }

    static void setClient(final CustomTabsClient newClient) {
        client = newClient;
    }

    static void setSession(final CustomTabsSession newSession) {
        session = newSession;
    }

    /**
     * Makes a connection to custom tabs provider
     * Makes a session with the custom tabs provider to control the
     * UX of the custom tabs. In order to listen for the callback when
     * the tab is hidden, we need to implement the session callback
     *
     * @param context our application context
     */
    public static void bindCustomTabs(final Context context) {
        // A null package means no browser on the device supports custom tabs, so no connection or
        // session is made.
        String packageName = CustomTabsClient.getPackageName(context, null);

        if (packageName == null) {
            Log.w("CustomTabsUtil", "No Custom Tabs provider available");
            return;
        }

        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(final ComponentName componentName, final CustomTabsClient newClient) {
                CustomTabsHelper.setClient(newClient);
                CustomTabsHelper.getClient().warmup(0);
                CustomTabsSession newSession = CustomTabsHelper.getClient().newSession(new CustomTabsCallback() {
                    @Override
                    public void onNavigationEvent(final int navigationEvent, final Bundle extras) {
                        Log.d("CustomTabsUtil", "onNavigationEvent: " + navigationEvent);
                        // Tab hidden is treated as the end of the quiz interstitial and resets the
                        // ad timer.
                        if (navigationEvent == TAB_HIDDEN) {
                            Log.d("CustomTabsUtil", "TAB_HIDDEN");
                            InterstitialManager.getInstance().onTabHidden();
                        }
                    }
                });
                CustomTabsHelper.setSession(newSession);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, launchUrl builds intents with a null session, which no
                // longer report navigation events.
                CustomTabsHelper.setClient(null);
                CustomTabsHelper.setSession(null);
            }
        };

        CustomTabsClient.bindCustomTabsService(context, packageName, connection);

    }

    /**
     * Launches the URL in a custom tab, using the activity passed
     *
     * @param url      the URL to be launched in the custom tab
     * @param activity the activity in which the URL is going to be launched
     */
    public static boolean launchUrl(String url, Context activity) {
        Uri uri = Uri.parse(url);
        // The session may be null when the service is not bound, in which case the tab opens
        // without callbacks.
        CustomTabsIntent.Builder tabBuilder = new CustomTabsIntent.Builder(session);
        tabBuilder.enableUrlBarHiding();
        tabBuilder.setToolbarColor(activity.getResources().getColor(R.color.colorPrimary));
        CustomTabsIntent tabs = tabBuilder.build();

        // Launch failures, such as no handler for the URI, become a false return rather than a
        // crash.
        try {
            tabs.launchUrl(activity, uri);
            return true;
        } catch (Exception e) {
            AppLog.f(e, "Error launching URL in Custom Tab");
            return false;
        }
    }


    public static void unbindCustomTabs(Context context) {
        // Does nothing unless bindCustomTabs made a connection, so a second call is harmless.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
            client = null;
            session = null;
        }
    }
}
