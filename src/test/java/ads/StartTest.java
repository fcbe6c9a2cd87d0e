/*
 * Does not extend AppTestCase, so it sees the app's own start with no reset. The manifest's
 * application has kept itself as the app context, the launched activity holds the banner fragment,
 * InterstitialManager reports that activity as current, and an AdMob banner fills the slot.
 */
package ads;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdView;

import in.ralmerio.mohit.hindistories.Fragments.AdFragment;
import in.ralmerio.mohit.hindistories.MainApplication;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launches the app as Android would: the manifest's application, then its launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsTheAdCodeAndShowsTheBanner() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertTrue(AppContextHolder.getAppContext() instanceof MainApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof AdFragment);
        assertSame(activity, InterstitialManager.getInstance().getCurrentActivity());
        assertTrue(AppTestCase.slot(activity).getChildAt(0) instanceof AdView);
    }
}
