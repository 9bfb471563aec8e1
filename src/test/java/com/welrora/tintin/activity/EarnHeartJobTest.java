package com.welrora.tintin.activity;

import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.MobileAds;
import com.welrora.tintin.JobTest;
import com.welrora.tintin.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EarnHeartJobTest extends JobTest {

    /**
     * The no-fill flag is static, so it is cleared after each test to keep it out of later ones.
     */
    @After
    public void fillAgain() {
        MobileAds.testNoFill = false;
    }

    @Test
    public void withoutARewardedVideoTheFacebookInterstitialStillEarnsTheHearts() {
        // Rewarded video gets no fill, yet the balance still goes from 0 to 5.
        MobileAds.testNoFill = true;
        EarnHeartActivity earn = Robolectric.buildActivity(EarnHeartActivity.class).setup().get();
        TextView balance = earn.findViewById(R.id.tv_coins_value);
        waitFor(() -> "0".equals(balance.getText().toString()));
        earn.findViewById(R.id.btn_watch_video_view1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "5".equals(balance.getText().toString()));
        assertEquals(5, server.hearts(me.get("user_id")));
    }

    @Test
    public void aRewardedVideoGivesFiveAndTheDailyCheckInTenOnceADay() {
        EarnHeartActivity earn = Robolectric.buildActivity(EarnHeartActivity.class).setup().get();
        TextView balance = earn.findViewById(R.id.tv_coins_value);
        waitFor(() -> "0".equals(balance.getText().toString()));

        earn.findViewById(R.id.btn_watch_video_view1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "5".equals(balance.getText().toString()));
        assertEquals(5, server.hearts(me.get("user_id")));

        // The daily check-in adds ten: 5 + 10 = 15.
        earn.findViewById(R.id.btnDailyCheckIn).performClick();
        waitFor(() -> "15".equals(balance.getText().toString()));
        assertEquals(15, server.hearts(me.get("user_id")));

        // A second check-in on the same day is refused with a toast, and the server balance stays
        // at 15.
        earn.findViewById(R.id.btnDailyCheckIn).performClick();
        assertEquals("You have already receive daily bonus, Please try tomorrow.", ShadowToast.getTextOfLatestToast());
        assertEquals(15, server.hearts(me.get("user_id")));

        // the offer wall shows and closes; no offer is completed here, so no hearts
        earn.findViewById(R.id.btn_offers).performClick();
        waitFor(() -> true);
        assertEquals(15, server.hearts(me.get("user_id")));
    }

    @Test
    public void aRefusedCheckInIsToldAndCanBeTriedAgain() {
        // A stale token makes the server refuse the check-in.
        tinyDB.putString("token", "stale");
        EarnHeartActivity earn = Robolectric.buildActivity(EarnHeartActivity.class).setup().get();
        earn.findViewById(R.id.btnDailyCheckIn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please Try Again.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The check-in's key is today's date as dd-MMM-yyyy. It stays empty after a refusal, so
        // the next tap can try again.
        assertEquals("", tinyDB.getString(new java.text.SimpleDateFormat("dd-MMM-yyyy", java.util.Locale.getDefault()).format(new java.util.Date())));
    }
}
