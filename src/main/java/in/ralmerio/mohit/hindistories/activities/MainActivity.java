/*
 * Hosts the banner layout and passes its own pause and resume on to whichever banner listener was
 * set last.
 */
package in.ralmerio.mohit.hindistories.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import banners.BannerAdListener;

import in.ralmerio.garud.puran.R;

/**
 * Hosts the banner fragment and tells it when the screen pauses and resumes.
 */
public class MainActivity extends AppCompatActivity {
    private BannerAdListener bannerAdListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void setBannerAdListener(final BannerAdListener listener) {
        bannerAdListener = listener;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is optional: until setBannerAdListener is called, pause and resume reach
        // only the framework.
        if (bannerAdListener != null) {
            bannerAdListener.pauseAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAdListener != null) {
            bannerAdListener.resumeAds();
        }
    }
}
