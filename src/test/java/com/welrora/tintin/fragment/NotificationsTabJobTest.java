/*
 * Checks that the notifications tab lists each like sent to the signed-in user, newest first, with
 * a native ad row after every four. Five users each like the user through the API before the home
 * activity is built, so the tab loads all five at once.
 */
package com.welrora.tintin.fragment;

import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import com.welrora.tintin.Host;
import com.welrora.tintin.JobTest;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.OpponentActivity;
import com.welrora.tintin.utils.AndroidUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class NotificationsTabJobTest extends JobTest {

    @Test
    public void notificationsTabListsLikesWithANativeAdAfterEveryFour() throws Exception {
        for (String name : new String[]{"Ravi", "Omar", "Kiran", "Dev", "Sam"}) {
            Map<String, String> fan = Host.addUser(server, "g-" + name, name, "Male");
            AndroidUtils.callAPI().likeHearts(fan.get("token"), me.get("user_id")).execute();
        }
        OpponentActivity home = Robolectric.buildActivity(OpponentActivity.class).setup().get();
        home.findViewById(R.id.img_Notification).performClick();
        RecyclerView list = home.findViewById(R.id.recycle_notification);
        // Six rows: five likes plus one ad after the fourth, which sits at position 4.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        list.measure(0, 0);
        // A 4000-pixel-tall layout binds all six rows so each holder can be fetched.
        list.layout(0, 0, 1000, 4000);

        assertNotNull(list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.native_banner_ad_view));
        android.widget.TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.noti_title);
        // Sam liked last, so newest-first order puts Sam at row 0.
        assertEquals("Sam liked you", title.getText().toString());
    }
}
