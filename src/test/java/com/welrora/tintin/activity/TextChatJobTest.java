/*
 * Tests the QuickBlox text chat screen with both sides of one conversation in the same process:
 * the app's chat service acting as this user, and the inherited partner connection acting as Ravi.
 * dialogWithRavi creates the dialog through ChatHelper and waits for its callback. The partner
 * side joins a copy of that dialog, and messages pass between that copy and the screen.
 */
package com.welrora.tintin.activity;

import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.model.QBUser;
import com.vanniktech.emoji.EmojiEditText;
import com.welrora.tintin.CallJobTest;
import com.welrora.tintin.R;
import com.welrora.tintin.utils.ChatHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextChatJobTest extends CallJobTest {

    private QBChatDialog dialogWithRavi() {
        QBUser user = new QBUser();
        user.setId(Integer.parseInt(ravi.get("q_id")));
        QBChatDialog[] made = new QBChatDialog[1];
        // The callback may run later, so the one-element array carries the dialog out for waitFor
        // to poll; an error fails the test through the AssertionError.
        ChatHelper.getInstance().createDialogWithSelectedUsers(new ArrayList<>(Collections.singletonList(user)), "Ravi", new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle bundle) {
                made[0] = dialog;
            }

            @Override
            public void onError(QBResponseException e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> made[0] != null);
        return made[0];
    }

    private static QBChatMessage message(String body) {
        QBChatMessage message = new QBChatMessage();
        message.setBody(body);
        return message;
    }

    @Test
    public void aChatShowsItsHistorySendsTypedTextAndShowsReplies() throws Exception {
        waitFor(() -> QBChatService.getInstance().isLoggedIn());
        QBChatDialog dialog = dialogWithRavi();
        // A copy bound to the partner's chat connection lets the test send as Ravi; its first
        // message becomes the history that the screen loads.
        QBChatDialog ravisSide = new QBChatDialog(dialog);
        ravisSide.initForChat(partner.chat);
        ravisSide.sendMessage(message("hello from Ravi"));
        List<String> heardByRavi = new ArrayList<>();
        // The listener collects the bodies Ravi receives, so the test can confirm that sends from
        // the screen arrive.
        ravisSide.addMessageListener((dialogId, message, senderId) -> heardByRavi.add(message.getBody()));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new android.content.Intent().putExtra("dialog", dialog).putExtra("chatName", "Ravi").putExtra("image", "")).setup().get();
        assertEquals("Ravi", ((TextView) chat.findViewById(R.id.toolbar_name)).getText().toString());
        RecyclerView messages = chat.findViewById(R.id.messages_list);
        // The one item is the greeting sent before the screen opened.
        waitFor(() -> messages.getAdapter().getItemCount() == 1);

        EmojiEditText input = chat.findViewById(R.id.edit_text);
        // A body made only of spaces is not sent, so the count stays at 1.
        input.setText("   ");
        chat.findViewById(R.id.send).performClick();
        assertEquals(1, messages.getAdapter().getItemCount());

        input.setText("hi Ravi");
        chat.findViewById(R.id.send).performClick();
        waitFor(() -> heardByRavi.contains("hi Ravi"));
        // A successful send clears the input box.
        assertEquals("", input.getText().toString());

        ravisSide.sendMessage(message("how are you?"));
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        RecyclerView.Adapter<?> rows = messages.getAdapter();
        // The three view types are joined into one string, so a mismatch shows all of them at
        // once.
        assertEquals("0 1 0", rows.getItemViewType(0) + " " + rows.getItemViewType(1) + " " + rows.getItemViewType(2)); // received, sent, received
        // The server history lists the screen's message second, after Ravi's greeting and before
        // "how are you?".
        ArrayList<QBChatMessage> history = QBRestChatService.getDialogMessages(dialog, new QBRequestGetBuilder()).perform();
        assertEquals("hi Ravi", history.get(1).getBody());

        chat.findViewById(R.id.emoji_btn).performClick();
        // with the keyboard closed, the popup opens the keyboard and waits for it to show the emojis
        android.view.inputmethod.InputMethodManager keyboard = (android.view.inputmethod.InputMethodManager) chat.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // The check is only that the keyboard is visible; the emoji popup itself is not inspected.
        org.junit.Assert.assertTrue(org.robolectric.Shadows.shadowOf(keyboard).isSoftInputVisible());
    }
}
