/*
 * Checks that the home screen's chats tab lists the dialogs the signed-in user has opened, and
 * that tapping one starts the chat screen. The test adds two users to the test server and builds
 * the home activity. After the chat login it opens a dialog with each user through the chat
 * helper, then shows the tab and clicks the second row. chatWith blocks until the helper reports
 * the dialog made, so both dialogs exist before the tab loads its list.
 */
package com.welrora.tintin.fragment;

import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.welrora.tintin.Host;
import com.welrora.tintin.JobTest;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.ChatActivity;
import com.welrora.tintin.activity.OpponentActivity;
import com.welrora.tintin.utils.ChatHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class ChatsTabJobTest extends JobTest {

    /**
     * Opens a one-to-one dialog with the given user, named after them, and returns only once the
     * helper's callback reports success; an error is rethrown from the callback as an assertion
     * error.
     */
    private void chatWith(Map<String, String> partner) {
        QBUser user = new QBUser();
        user.setId(Integer.parseInt(partner.get("q_id")));
        // A one-slot array lets the anonymous callback set a flag that the polling lambda reads,
        // since captured locals must be effectively final.
        boolean[] made = new boolean[1];
        ChatHelper.getInstance().createDialogWithSelectedUsers(new ArrayList<>(Collections.singletonList(user)), partner.get("name"), new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle bundle) {
                made[0] = true;
            }

            @Override
            public void onError(QBResponseException e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> made[0]);
    }

    @Test
    public void chatsTabListsTheDialogsAndOpensOne() {
        Map<String, String> ravi = Host.addUser(server, "g-ravi", "Ravi", "Male");
        Map<String, String> omar = Host.addUser(server, "g-omar", "Omar", "Male");
        OpponentActivity home = Robolectric.buildActivity(OpponentActivity.class).setup().get();
        // The dialogs below are created only after the chat service reports a login.
        waitFor(() -> QBChatService.getInstance().isLoggedIn());
        chatWith(ravi);
        chatWith(omar);

        home.findViewById(R.id.imgHistory).performClick();
        ListView dialogs = home.findViewById(R.id.list_dialogs_chats);
        // Advances the main looper's clock by 600 ms so main-thread work posted with a delay up to
        // that long runs before the adapter is polled.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // The adapter may not be set yet, hence the null check before counting; 2 is the two
        // dialogs made above.
        waitFor(() -> dialogs.getAdapter() != null && dialogs.getAdapter().getCount() == 2);

        shadowOf(dialogs).performItemClick(1);
        Intent chat = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chatName extra must equal the name of the dialog at the clicked row, whichever of
        // the two it is.
        assertEquals(((QBChatDialog) dialogs.getAdapter().getItem(1)).getName(), chat.getStringExtra("chatName"));
    }
}
