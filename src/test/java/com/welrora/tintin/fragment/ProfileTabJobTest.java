/*
 * Walks through the profile tab. It shows the user's name and no age, and shares a referral text
 * carrying the user id. It opens the FAQ, rating, block list, edit profile and earn-hearts pages,
 * and logs out to the login screen with the stored token emptied. The test gives the user 40
 * hearts and waits until the home screen has stored that balance under coin before opening the
 * tab. It then finds the tab's view among the support fragments. Each click is checked through the
 * intent nextActivity reads back from the home screen.
 */
package com.welrora.tintin.fragment;

import static com.welrora.tintin.Host.nextActivity;
import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.welrora.tintin.JobTest;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.BlockListActivity;
import com.welrora.tintin.activity.EarnHeartActivity;
import com.welrora.tintin.activity.EditProfileActivity;
import com.welrora.tintin.activity.LoginActivity;
import com.welrora.tintin.activity.OpponentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileTabJobTest extends JobTest {

    @Test
    public void profileTabSharesTheReferralOpensItsPagesAndLogsOut() throws Exception {
        giveHearts(me, 40);
        tinyDB.putString("birthdate", " ");    // what the login stores when the server has none
        OpponentActivity home = Robolectric.buildActivity(OpponentActivity.class).setup().get();
        waitFor(() -> tinyDB.getString("coin").equals("40"));
        home.findViewById(R.id.imgProfile).performClick();
        View tab = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof ProfileFragment) tab = fragment.getView();
        assertEquals("Asha", ((android.widget.TextView) tab.findViewById(R.id.textView_userName)).getText().toString());
        assertEquals("", ((android.widget.TextView) tab.findViewById(R.id.txt_dob)).getText().toString());    // no age, not 0

        tab.findViewById(R.id.layout_share).performClick();
        Intent share = nextActivity(home);
        // The shared text must contain referrer= followed by the user's id, for example
        // referrer=43 for user 43.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referrer=" + me.get("user_id")));

        tab.findViewById(R.id.layout_faq).performClick();
        Intent faq = nextActivity(home);
        assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("Faq", faq.getStringExtra("title"));
        tab.findViewById(R.id.layout_rate).performClick();
        // Rating opens a view intent rather than a named activity, so only the action is checked.
        assertEquals(Intent.ACTION_VIEW, nextActivity(home).getAction());
        tab.findViewById(R.id.layout_block).performClick();
        assertEquals(BlockListActivity.class.getName(), nextActivity(home).getComponent().getClassName());
        tab.findViewById(R.id.edit_profile).performClick();
        assertEquals(EditProfileActivity.class.getName(), nextActivity(home).getComponent().getClassName());
        tab.findViewById(R.id.layoutHeart).performClick();
        assertEquals(EarnHeartActivity.class.getName(), nextActivity(home).getComponent().getClassName());

        tab.findViewById(R.id.layout_logout).performClick();
        assertEquals(LoginActivity.class.getName(), nextActivity(home).getComponent().getClassName());
        // Logging out must leave the stored token empty; a missing key also reads as the empty
        // string, as UtilsTest shows.
        assertEquals("", tinyDB.getString("token"));
    }
}
