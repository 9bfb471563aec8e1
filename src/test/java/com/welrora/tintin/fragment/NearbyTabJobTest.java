/*
 * Checks the home screen's nearby tab. It lists the other users on the test server, and a like
 * reaches the liked user as a notification. A like that fails leaves the row showing the unliked
 * picture and a no-connection toast. nearbyList builds the home activity, switches to the tab and
 * waits for the expected count before sizing the list, because RecyclerView creates view holders
 * only during layout.
 */
package com.welrora.tintin.fragment;

import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrora.tintin.Host;
import com.welrora.tintin.JobTest;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.OpponentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class NearbyTabJobTest extends JobTest {

    /** Opens the home screen's nearby tab and lays its list out once it shows that many users. */
    private static RecyclerView nearbyList(int users) {
        OpponentActivity home = Robolectric.buildActivity(OpponentActivity.class).setup().get();
        home.findViewById(R.id.imgNearBy).performClick();
        RecyclerView list = home.findViewById(R.id.recycle_nearby);
        waitFor(() -> list.getAdapter().getItemCount() == users);
        // Measuring with zero specs and then laying out in a fixed 1000 by 2000 box binds the
        // rows, so findViewHolderForAdapterPosition returns holders instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void nearbyTabListsOtherUsersAndLikesOne() throws Exception {
        Map<String, String> ravi = Host.addUser(server, "g-ravi", "Ravi", "Male");
        Host.addUser(server, "g-omar", "Omar", "Male");
        RecyclerView list = nearbyList(2);

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        first.itemView.findViewById(R.id.btn_like).performClick();
        waitForNotification(ravi, "Asha liked you");
        // Row 0, the one liked, must be Ravi, the user whose notification was awaited above.
        assertEquals("Ravi", ((android.widget.TextView) first.itemView.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void aFailedLikeIsUndoneAndTold() {
        Host.addUser(server, "g-ravi", "Ravi", "Male");
        RecyclerView list = nearbyList(1);

        // With the server stopped, the like request cannot succeed.
        server.stop();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_like).performClick();
        waitFor(() -> list.getContext().getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
        // Lays the list out again so the row reflects any change made after the failure before its
        // image is read.
        list.layout(0, 0, 1000, 2000);
        ImageView like = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like_btn);
        assertEquals(R.drawable.n_unlike, shadowOf(like.getDrawable()).getCreatedFromResId());
    }
}
