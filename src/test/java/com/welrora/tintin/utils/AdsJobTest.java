/*
 * Checks that moving between screens through the full-screen ad helper opens the target screen
 * both when an ad is shown and when no ad network fills. It also checks that banners land in the
 * screen's banner slot through the fallback chain. The testNoFill flags on each network's settings
 * class make their loads fail, and fillAgain resets them after each test because they are static
 * and would otherwise carry over.
 */
package com.welrora.tintin.utils;

import static com.welrora.tintin.Host.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;
import com.welrora.tintin.Host;
import com.welrora.tintin.JobTest;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.BlockListActivity;
import com.welrora.tintin.activity.CallHistoryActivity;
import com.welrora.tintin.activity.EarnHeartActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

// full-screen ads before the next screen, and banners, through their fallback chain: Facebook, Google, Unity, none
public class AdsJobTest extends JobTest {

    @After
    public void fillAgain() {
        AdSettings.testNoFill = MobileAds.testNoFill = UnityAds.testNoFill = false;
    }

    @Test
    public void theNextScreenOpensAfterTheFullScreenAdAndWhenNoNetworkHasOne() {
        CallHistoryActivity from = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        FullScreenAdsHelper ads = FullScreenAdsHelper.getInstance(from);
        // Asks the helper to show a full-screen ad and then open the block list.
        ads.loadFullScreenAdsOnActivityChanged(from, new Intent(from, BlockListActivity.class));
        assertEquals(BlockListActivity.class.getName(), nextActivity(from).getComponent().getClassName());
        // With every network filling, the banner slot holds a Facebook AdView, the first network
        // in the chain.
        assertTrue(((LinearLayout) from.findViewById(R.id.linAdViewBanner)).getChildAt(0) instanceof com.facebook.ads.AdView);

        AdSettings.testNoFill = MobileAds.testNoFill = UnityAds.testNoFill = true;
        ads.loadFullScreenAdsOnActivityChanged(from, new Intent(from, EarnHeartActivity.class));
        assertEquals(EarnHeartActivity.class.getName(), nextActivity(from).getComponent().getClassName());
        // A new screen is built so its banner load runs while all three flags are set.
        CallHistoryActivity noFill = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        // The banner is loaded asynchronously, so the slot is polled until a Google AdView
        // appears.
        Host.waitFor(() -> ((LinearLayout) noFill.findViewById(R.id.linAdViewBanner)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(((LinearLayout) noFill.findViewById(R.id.linAdViewBanner)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }
}
