/*
 * Checks the block-list screen against the replacement server. Users are blocked through the API,
 * then the screen is opened and its list laid out so that row views exist to click. One test
 * unblocks the first of two users and confirms on the server that only the other one stays
 * blocked. The other test lists a user with an empty birth date and checks that the age shows
 * empty. It then stops the server and checks that a failed unblock keeps the row and shows the
 * no-connection toast, and that reopening the screen shows the same toast.
 */
package com.welrora.tintin.activity;

import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.welrora.tintin.Host;
import com.welrora.tintin.JobTest;
import com.welrora.tintin.R;
import com.welrora.tintin.utils.AndroidUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class BlockListJobTest extends JobTest {

    /** Opens the block list and lays it out once it shows that many users. */
    private static RecyclerView blockList(int users) {
        BlockListActivity blocks = Robolectric.buildActivity(BlockListActivity.class).setup().get();
        RecyclerView list = blocks.findViewById(R.id.blocklist_recycler);
        // The adapter may be set or filled only after the server answers, so the count is polled.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == users);
        // A fixed 1000 by 2000 layout creates the row view holders; without it,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void blockListShowsBlockedUsersAndUnblocksOne() throws Exception {
        Map<String, String> ravi = Host.addUser(server, "g-ravi", "Ravi", "Male");
        Map<String, String> omar = Host.addUser(server, "g-omar", "Omar", "Male");
        AndroidUtils.callAPI().historyUserBlock(me.get("token"), ravi.get("user_id")).execute();
        AndroidUtils.callAPI().historyUserBlock(me.get("token"), omar.get("user_id")).execute();
        RecyclerView list = blockList(2);

        // Row 0 is Ravi, as the final check shows. The positive button of the confirmation dialog
        // performs the unblock, which leaves only Omar.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.block_img_unblock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(omar.get("user_id"), AndroidUtils.callAPI().fetchblockuser(me.get("token")).execute().body().getData().get(0).getUserId());
    }

    @Test
    public void aBlockedUserWithoutABirthDateIsListedAndAFailedUnblockIsTold() throws Exception {
        // This user is added on the server only, with an empty birth date, which the row must show
        // as an empty age.
        Map<String, String> ravi = server.addUser("g-ravi", "Ravi", "Male", "");
        AndroidUtils.callAPI().historyUserBlock(me.get("token"), ravi.get("user_id")).execute();
        RecyclerView list = blockList(1);
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.block_txt_age)).getText().toString());

        // With the server stopped, the unblock request fails and the row stays.
        server.stop();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.block_img_unblock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getContext().getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());

        // The toast is reset so the earlier toast cannot satisfy the next wait; the new block list
        // must fail its own load.
        ShadowToast.reset();
        Robolectric.buildActivity(BlockListActivity.class).setup();
        waitFor(() -> list.getContext().getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
    }
}
