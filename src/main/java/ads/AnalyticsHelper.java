package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class AnalyticsHelper {

    private static FirebaseAnalytics analytics;

    /**
     * Lazily obtains the instance of the {@link FirebaseAnalytics} instance
     *
     * @param context usually the application context
     */
    public static synchronized void initAnalytics(Context context) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
    }

    /**
     * Logs a selection of content using the {@code select_content} event to
     * Firebase logs
     *
     * @param contentId the item name of the event
     */
    public static void logItemSelected(String contentId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, contentId);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Triggers the screen event captured by Firebase Analytics
     *
     * @param activity   the activity with which the screen event is named
     * @param screenName the name of the screen
     */
    public static void setScreen(Activity activity, String screenName) {
        analytics.setCurrentScreen(activity, screenName, screenName);
    }

    /**
     * Sets a Firebase user property when the value is not null
     *
     * @param key   the name of the user property
     * @param value the value of the user property
     */
    public static void logEvent(String key, String value) {
        if (value != null) {
            analytics.setUserProperty(key, value);
        }
    }

}
