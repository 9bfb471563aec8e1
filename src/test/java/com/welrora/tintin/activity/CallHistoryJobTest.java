/*
 * Exercises the call-history screen with two past partners added through the API. First, the
 * header and item lists both show two users. A report made from the first row's menu must reach
 * the server with the chosen reason, and that row's picture must open the user's profile. Deleting
 * the row removes it from both lists. Starting a chat fails once under a simulated network failure
 * and then opens the chat. A report made with the server stopped shows the no-connection toast.
 */
package com.welrora.tintin.activity;

import static com.welrora.tintin.Host.nextActivity;
import static com.welrora.tintin.Host.startedForResult;
import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.InMemoryServer;
import com.welrora.tintin.CallJobTest;
import com.welrora.tintin.Host;
import com.welrora.tintin.R;
import com.welrora.tintin.utils.AndroidUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class CallHistoryJobTest extends CallJobTest {

    /**
     * The list is laid out in a 4000 by 1000 box before each lookup, so the row's holder exists
     * even after the items change.
     */
    private static View row(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 4000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void historyListsPastPartnersAndReportsDeletesOpensTheProfileAndChats() throws Exception {
        Map<String, String> omar = Host.addUser(server, "g-omar", "Omar", "Male");
        AndroidUtils.callAPI().addhistory(me.get("token"), ravi.get("user_id")).execute();
        AndroidUtils.callAPI().addhistory(me.get("token"), omar.get("user_id")).execute();
        CallHistoryActivity history = Robolectric.buildActivity(CallHistoryActivity.class).setup().get();
        RecyclerView header = history.findViewById(R.id.recHeader);
        RecyclerView items = history.findViewById(R.id.recItem);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 2);
        assertEquals(2, header.getAdapter().getItemCount());
        assertNotNull(header.getOnFlingListener());

        // Row 0 is Omar, the partner added last, as the report check confirms.
        row(items, 0, R.id.block_img_unblock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_report_user).performClick();
        // Choosing report opens a second dialog that lists the reasons. Each server report is an
        // array: element 1 holds the reported user id and element 2 the reason text.
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.txt_fake_gender).performClick();
        waitFor(() -> !server.reports.isEmpty());
        assertEquals(omar.get("user_id"), server.reports.get(0)[1]);
        assertEquals("Fake Gender", server.reports.get(0)[2]);

        row(items, 0, R.id.imgUser).performClick();
        Intent profile = nextActivity(history);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Omar", profile.getStringExtra("name"));

        // Deleting Omar leaves Ravi alone in both lists. A single idle of the main looper is
        // enough for both counts to drop.
        row(items, 0, R.id.block_img_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, items.getAdapter().getItemCount());
        assertEquals(1, header.getAdapter().getItemCount());

        // The chat connection must be up before the failure is set. With testNetworkFailures at 1,
        // the first chat start shows "Connection failed" and leaves no dialog showing. The second
        // click opens ChatActivity for Ravi.
        waitFor(() -> QBChatService.getInstance().isLoggedIn());
        InMemoryServer.testNetworkFailures = 1;
        row(items, 0, R.id.txtChatNow).performClick();
        waitFor(() -> "Connection failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        row(items, 0, R.id.txtChatNow).performClick();
        assertEquals("Ravi", startedForResult(history, ChatActivity.class).getStringExtra("chatName"));

        // With the server stopped, a report with the Other reason fails and shows the
        // no-connection toast.
        server.stop();
        row(items, 0, R.id.block_img_unblock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_report_user).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_other).performClick();
        waitFor(() -> history.getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
    }
}
