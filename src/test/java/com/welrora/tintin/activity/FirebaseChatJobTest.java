/*
 * Exercises the realtime chat screen under Robolectric against the Firebase database that the
 * screen reads. The first test creates a partner with Host.addUser and opens the chat with the
 * partner's name, id and an empty image. It then plays both sides: it types and sends through the
 * screen, and writes the partner's reply and typing flag straight into the Chats and Users nodes.
 * The second test writes the same kinds of data after the activity is paused, stopped and
 * destroyed, and checks that its list and status line stay unchanged.
 */
package com.welrora.tintin.activity;

import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.welrora.tintin.Host;
import com.welrora.tintin.JobTest;
import com.welrora.tintin.R;
import com.welrora.tintin.utils.AndroidUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class FirebaseChatJobTest extends JobTest {

    @Test
    public void realtimeChatSendsRefusesEmptyShowsTypingAndBlocks() throws Exception {
        Map<String, String> ravi = Host.addUser(server, "g-ravi", "Ravi", "Male");
        Intent open = new Intent().putExtra("name", "Ravi").putExtra("userID", ravi.get("user_id")).putExtra("image", "");
        ChatUsingFirebaseActivity chat = Robolectric.buildActivity(ChatUsingFirebaseActivity.class, open).setup().get();
        // The header shows the name extra.
        assertEquals("Ravi", ((TextView) chat.findViewById(R.id.userName)).getText().toString());

        // Tapping send with the box untouched must be refused with a toast.
        chat.findViewById(R.id.sendBtn).performClick();
        assertEquals("Can't send empty message", ShadowToast.getTextOfLatestToast());

        EditText typed = chat.findViewById(R.id.typeMsg);
        // Typing alone must set this user's typingStatus under Users to "typing"; a single-value
        // listener reads it back, and the one-element array lets the anonymous class pass the
        // value to the polling lambda.
        typed.setText("hello Ravi");
        String[] myTyping = new String[1];
        FirebaseDatabase.getInstance().getReference("Users").child(me.get("user_id")).child("typingStatus")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        myTyping[0] = (String) snapshot.getValue();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        // The read completes asynchronously, so the test polls until the array is filled.
        waitFor(() -> myTyping[0] != null);
        assertEquals("typing", myTyping[0]);
        chat.findViewById(R.id.sendBtn).performClick();
        RecyclerView list = chat.findViewById(R.id.chatRecycler);
        // The adapter is checked for null first because it may be set only after data arrives; one
        // item means the sent message is listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        HashMap<String, Object> reply = new HashMap<>();
        reply.put("sender", ravi.get("user_id"));
        reply.put("receiver", me.get("user_id"));
        reply.put("message", "hi Asha");
        reply.put("time", System.currentTimeMillis());
        // push stores the reply under a new unique key in Chats; sender and receiver are the
        // reverse of the message just sent, so it belongs to this conversation.
        FirebaseDatabase.getInstance().getReference().child("Chats").push().setValue(reply);
        HashMap<String, Object> typing = new HashMap<>();
        typing.put("typingStatus", "typing");
        // updateChildren changes only typingStatus and leaves the partner's other fields as they
        // were.
        FirebaseDatabase.getInstance().getReference("Users").child(ravi.get("user_id")).updateChildren(typing);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The partner's "typing" flag must show as "typing..." in the status line.
        waitFor(() -> "typing...".equals(((TextView) chat.findViewById(R.id.status)).getText().toString()));

        chat.findViewById(R.id.imgMore).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the report item; that opens a dialog whose
        // block option then asks for confirmation.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.reportUser));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txt_block_user).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(chat::isFinishing);
        // Blocking must close the chat and leave exactly one entry in this user's block list on
        // the server.
        assertEquals(1, AndroidUtils.callAPI().fetchblockuser(me.get("token")).execute().body().getData().size());
    }

    @Test
    public void aClosedChatStopsListening() {
        Map<String, String> ravi = Host.addUser(server, "g-ravi", "Ravi", "Male");
        Intent open = new Intent().putExtra("name", "Ravi").putExtra("userID", ravi.get("user_id")).putExtra("image", "");
        ActivityController<ChatUsingFirebaseActivity> controller = Robolectric.buildActivity(ChatUsingFirebaseActivity.class, open).setup();
        RecyclerView list = controller.get().findViewById(R.id.chatRecycler);
        TextView status = controller.get().findViewById(R.id.status);
        // The adapter instance and the status text are captured before teardown, so any later
        // listener callback would show up as a different adapter or changed text.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        String statusShown = status.getText().toString();
        controller.pause().stop().destroy();

        // The sender and receiver are neither user, yet the write still lands in the Chats node
        // the screen listened to.
        HashMap<String, Object> reply = new HashMap<>();
        reply.put("sender", "other-user");    // any message reaches the chats' listener
        reply.put("receiver", "another-user");
        reply.put("message", "still there?");
        reply.put("time", System.currentTimeMillis());
        FirebaseDatabase.getInstance().getReference().child("Chats").push().setValue(reply);
        HashMap<String, Object> online = new HashMap<>();
        online.put("typingStatus", "not_typing");
        online.put("status", "online");
        // This update targets the partner node the screen watched and changes both status and
        // typingStatus.
        FirebaseDatabase.getInstance().getReference("Users").child(ravi.get("user_id")).updateChildren(online);
        // Idling runs any pending main-thread callbacks before the views are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, list.getAdapter());
        assertEquals(statusShown, status.getText().toString());
    }
}
