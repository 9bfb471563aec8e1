/*
 * Checks the home screen's five-tab pager, its rating prompt and the heart refresh, and counts the
 * chat sign-in attempts it makes when every network call fails.
 */
package com.welrora.tintin.activity;

import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.quickblox.core.InMemoryServer;
import com.welrora.tintin.JobTest;
import com.welrora.tintin.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeJobTest extends JobTest {

    @Test
    public void homeShowsFiveTabsTheRatingPopupAndRefreshesHearts() throws Exception {
        // The user gets 120 hearts on the server before launch, and the wait below expects the
        // stored coin value to reach "120".
        giveHearts(me, 120);
        OpponentActivity home = Robolectric.buildActivity(OpponentActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // The pager starts on the middle tab, index 2 of 0 to 4.
        assertEquals(2, pager.getCurrentItem());

        Dialog rating = null;
        // The rating dialog is found among all shown dialogs by its rating bar and is then
        // dismissed with the negative button.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown.findViewById(R.id.dialog_rating_rating_bar) != null) rating = shown;
        assertNotNull(rating);
        rating.findViewById(R.id.dialog_rating_button_negative).performClick();

        waitFor(() -> tinyDB.getString("coin").equals("120"));
        home.findViewById(R.id.imgProfile).performClick();
        // The profile icon jumps to the last tab, 4, and the nearby icon jumps to tab 1.
        assertEquals(4, pager.getCurrentItem());
        home.findViewById(R.id.imgNearBy).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void chatSignInGivesUpAfterThreeRetriesWithoutANetwork() {
        // Twenty queued failures are more than the expected attempts, so every attempt fails; five
        // attempts take 20 down to 15, and one more retry would leave 14 and fail the check.
        InMemoryServer.testNetworkFailures = 20;
        Robolectric.buildActivity(OpponentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the home screen's sign-in and its three retries, and the video tab's sign-in
        assertEquals(20 - 5, InMemoryServer.testNetworkFailures);
    }
}
