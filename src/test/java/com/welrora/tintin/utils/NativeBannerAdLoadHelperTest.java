/*
 * Checks the native banner helper. A filled load adds one view to the container and makes the row
 * visible. With AdSettings.testNoFill set, the container stays empty and the row is hidden. The
 * flag is static, so tearDown clears it after each test.
 */
package com.welrora.tintin.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeBannerAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerAdLoadHelperTest {

    /**
     * JUnit builds a new instance per test, so each test gets fresh containers.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final RelativeLayout container = new RelativeLayout(context);
    private final RelativeLayout mainView = new RelativeLayout(context);

    @After
    public void tearDown() {
        AdSettings.testNoFill = false;
    }

    @Test
    public void aLoadedBannerGoesIntoItsContainerAndShowsTheRow() {
        // The row starts hidden, so VISIBLE afterwards shows the helper revealed it.
        mainView.setVisibility(View.GONE);
        new NativeBannerAdLoadHelper(context).loadFbNativeBannerAds(container, NativeBannerAdView.Type.HEIGHT_50, mainView);
        // Idling the main looper runs the ad callbacks posted there before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, mainView.getVisibility());
    }

    @Test
    public void withNoFillTheRowIsHidden() {
        AdSettings.testNoFill = true;
        new NativeBannerAdLoadHelper(context).loadFbNativeBannerAds(container, NativeBannerAdView.Type.HEIGHT_50, mainView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        // The row starts visible here, so GONE shows the helper hid it.
        assertEquals(View.GONE, mainView.getVisibility());
    }
}
