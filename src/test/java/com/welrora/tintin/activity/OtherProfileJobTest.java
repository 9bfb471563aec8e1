/*
 * Tests the screen that shows another user's profile, using the inherited me and ravi users and
 * the intent that profileOf builds. The first test likes, messages and blocks ravi, then checks
 * the notification, the chat intent, the server's block list and the toast. The second test clears
 * the gender and chat id, then stops the server so that the like and block requests fail with the
 * no-internet toast.
 */
package com.welrora.tintin.activity;

import static com.welrora.tintin.Host.startedForResult;
import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quickblox.chat.QBChatService;
import com.welrora.tintin.CallJobTest;
import com.welrora.tintin.R;
import com.welrora.tintin.models.HistoryResPonse.HistoryData;
import com.welrora.tintin.utils.AndroidUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OtherProfileJobTest extends CallJobTest {

    // the intent the nearby list builds for a user's profile
    private Intent profileOf() {
        // The partner's fields travel as a parcelable HistoryData inside a bundle, and several of
        // them are also set as plain extras.
        HistoryData user = new HistoryData();
        user.setName(ravi.get("name"));
        user.setUser_id(ravi.get("user_id"));
        user.setQ_id(ravi.get("q_id"));
        user.setGender(ravi.get("gender"));
        user.setBirthdate(ravi.get("birthdate"));
        Bundle bundle = new Bundle();
        bundle.putParcelable("HistoryUserData", user);
        return new Intent().putExtra("name", "Ravi").putExtra("dob", ravi.get("birthdate")).putExtra("gender", "Male")
                .putExtra("location", "Mumbai").putExtra("userID", ravi.get("user_id")).putExtra("isLikeUser", "0")
                .putExtra("position", 0).putExtra("BUNDLEDATA", bundle);
    }

    @Test
    public void anotherUsersProfileIsLikedMessagedAndBlocked() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileOf()).setup().get();
        assertEquals("Ravi", ((TextView) profile.findViewById(R.id.txt_username)).getText().toString());

        profile.findViewById(R.id.linLikeuser).performClick();
        // The like must reach ravi as a notification naming this user.
        waitForNotification(ravi, "Asha liked you");

        // The test waits for the chat service to be logged in before tapping Message.
        waitFor(() -> QBChatService.getInstance().isLoggedIn());
        profile.findViewById(R.id.linMessage).performClick();
        // startedForResult returns the ChatActivity intent, which must name the partner.
        assertEquals("Ravi", startedForResult(profile, ChatActivity.class).getStringExtra("chatName"));

        profile.findViewById(R.id.linBlock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The block takes effect on the server asynchronously, so the block list is polled; an
        // error during a poll counts as not yet done.
        waitFor(() -> {
            try {
                return AndroidUtils.callAPI().fetchblockuser(me.get("token")).execute().body().getData().size() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        // The toast follows the server reply, so it is polled as well.
        waitFor(() -> "User blocked".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aProfileWithoutGenderOrChatIdOpensAndFailedRequestsAreTold() {
        Intent intent = profileOf().putExtra("gender", "");
        intent.getBundleExtra("BUNDLEDATA").<HistoryData>getParcelable("HistoryUserData").setQ_id("");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        profile.findViewById(R.id.linMessage).performClick();
        // With no chat id, tapping Message must not leave a dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the server stopped, both the like and the block requests fail.
        server.stop();
        profile.findViewById(R.id.linLikeuser).performClick();
        waitFor(() -> profile.getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        ImageView like = profile.findViewById(R.id.like_image_user);
        // After the failed like, the heart keeps its not-liked drawable.
        assertEquals(R.drawable.ic_earn_heart_not_liked, shadowOf(like.getDrawable()).getCreatedFromResId());

        // Resetting the toasts means the next check can only pass on a toast raised by the block.
        ShadowToast.reset();
        profile.findViewById(R.id.linBlock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> profile.getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
    }
}
