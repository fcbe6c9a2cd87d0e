package ui;

import android.app.Activity;

/**
 * Hands the ad code the activity on which full-screen ads are shown.
 */
public interface ActivityProvider {
    /**
     * May return null. MainApplication returns null until an activity registers, and again after
     * registerAdFragment(null, null).
     */
    Activity getActivity();
}
