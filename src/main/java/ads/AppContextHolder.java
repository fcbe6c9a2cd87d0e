/*
 * Holds one application Context for static code: the first setAppContext call with a non-null
 * context wins, later calls are ignored, and getAppContext returns null until then.
 */
package ads;

import android.content.Context;

public abstract class AppContextHolder {

    private static Context appContext;
    private static final Object lock = new Object();

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(final Context context) {
        synchronized (lock) {
            if (appContext == null) {
                appContext = context;
            }
        }
    }

}
