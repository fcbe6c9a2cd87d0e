/*
 * Starts the ad code when the process starts and keeps the banner fragment and its activity in
 * statics. It registers itself with InterstitialManager as the provider of the activity on which
 * full-screen ads appear.
 */
package in.ralmerio.mohit.hindistories;

import android.app.Activity;
import android.app.Application;

import ads.AnalyticsHelper;
import ads.AppContextHolder;
import ads.InterstitialManager;
import in.ralmerio.mohit.hindistories.Fragments.AdFragment;
import in.ralmerio.mohit.hindistories.activities.MainActivity;
import manager.AdManager;
import ui.ActivityProvider;

/**
 * Starts the ad code and keeps the banner fragment and its activity, on which interstitials show.
 */
public class MainApplication extends Application implements ActivityProvider {
    private static AdFragment adFragment;
    private static MainActivity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored before the other setup steps; AnalyticsAndFlagsTest shows the
        // network check throws NullPointerException while none is kept.
        AppContextHolder.setAppContext(this);
        AnalyticsHelper.initAnalytics(this);
        InterstitialManager.getInstance().setActivityProvider(this);
        // The first call makes the single AdManager, whose constructor sets up every ad network;
        // later calls return that same instance.
        AdManager.getInstance(this);
    }

    /**
     * Nulls clear both.
     */
    public static void registerAdFragment(final AdFragment fragment, final MainActivity activity) {
        // Both are static, so they outlive the activity unless cleared; AppTestCase passes nulls
        // before each test.
        adFragment = fragment;
        mainActivity = activity;
    }

    public static AdFragment getAdFragment() {
        return adFragment;
    }

    @Override
    public Activity getActivity() {
        return mainActivity;
    }
}
