/*
 * Drives the banner slot through the main activity. Online, an AdMob banner loads into the slot;
 * premium collapses it to zero height and hides it. Offline, the AdMob failure leads to Appodeal's
 * banner, and when that also fails, to a clickable image that opens the fallback URL. Further
 * tests check that show, hide, pause and resume set the slot's visibility, that a late AdMob
 * failure after teardown changes nothing, and that premium or disabled banners keep a hidden slot
 * hidden.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo.DetailedState;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.ralmerio.mohit.hindistories.Fragments.AdFragment;
import in.ralmerio.mohit.hindistories.MainApplication;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class BannerTest extends AppTestCase {

    @Test
    public void loadsAnAdmobBannerIntoTheSlot() {
        ViewGroup slot = slot(launch());
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, slot.getVisibility());
    }

    @Test
    public void premiumCollapsesTheSlot() {
        PremiumState.setPremium(true);
        ViewGroup slot = slot(launch());
        assertEquals(0, slot.getChildCount());
        assertEquals(0, slot.getLayoutParams().height);
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void failedAdmobBannerFallsBackToTheQuizBannerUntilAppodealShows() {
        // The device is offline from launch, so the AdMob banner fails, and so does Appodeal's
        // banner, which counts as loaded only on a connected network.
        setNetwork(null);
        MainActivity activity = launch();
        ViewGroup slot = slot(activity);
        assertTrue(logged(APP_LOG, "ad container set layout params"));
        assertTrue(logged("Appodeal", "show banner"));
        assertTrue(logged(APP_LOG, "Appodeal banner failed to load"));
        // After both failures the slot holds a single image view, the fallback banner.
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof ImageView);
        assertEquals(View.VISIBLE, slot.getChildAt(0).getVisibility());

        setNetwork(DetailedState.CONNECTED);
        // 64 is Appodeal's banner type. Back online this show succeeds, and the fallback image is
        // expected to be hidden.
        Appodeal.show(activity, 64);
        assertEquals(View.GONE, slot.getChildAt(0).getVisibility());
        MainApplication.getAdFragment().hideAds();
        assertTrue(logged("Appodeal", "hide banner"));
        MainApplication.getAdFragment().showAds();
        // Three shows in all: one at launch, the direct show above, and the one made by showAds.
        assertEquals(3, logCount("Appodeal", "show banner"));
    }

    @Test
    public void quizBannerClickOpensTheFallbackUrlAndLogsIt() {
        setNetwork(null);
        MainActivity activity = launch();
        slot(activity).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(AdConfig.getFallbackBannerUrl(), intent.getDataString());
        assertTrue(logged("FirebaseAnalytics", "event select_content item_name=Fallback Banner Clicked with URL: " + AdConfig.getFallbackBannerUrl()));
    }

    @Test
    public void slotFollowsShowHidePauseAndResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AdFragment fragment = MainApplication.getAdFragment();
        ViewGroup slot = slot(controller.get());
        fragment.hideAds();
        assertEquals(View.GONE, slot.getVisibility());
        fragment.showAds();
        assertEquals(View.VISIBLE, slot.getVisibility());
        controller.pause();
        assertEquals(View.GONE, slot.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, slot.getVisibility());
        // With an AdMob banner loaded, none of these visibility changes reaches Appodeal.
        assertTrue(ShadowLog.getLogsForTag("Appodeal").isEmpty());
    }

    @Test
    public void teardownDestroysTheAdmobBannerSoALateFailureReachesNothing() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AdView adView = (AdView) slot(controller.get()).getChildAt(0);
        // Loading again on the destroyed view while offline would fail, and the assertion expects
        // that failure to change no layout.
        controller.pause().stop().destroy();
        setNetwork(null);
        adView.loadAd(new AdRequest.Builder().build());
        assertFalse(logged(APP_LOG, "ad container set layout params"));
    }

    @Test
    public void premiumOrBannersOffReenableNothing() {
        // The fragment is the first in the activity's fragment manager, and its root view is the
        // slot itself.
        AdFragment fragment = (AdFragment) launch().getSupportFragmentManager().getFragments().get(0);
        ViewGroup slot = (ViewGroup) fragment.requireView();
        fragment.hideAds();
        PremiumState.setPremium(true);
        fragment.showAds();
        assertEquals(View.GONE, slot.getVisibility());
        PremiumState.setPremium(false);
        AdConfig.bannerAdEnabled = false;
        // With banners switched off, resumeAds must not bring the hidden slot back.
        fragment.resumeAds();
        assertEquals(View.GONE, slot.getVisibility());
    }
}
