/*
 * Tests the chat helper, dialog holder and call handling against the QuickBlox client. A login is
 * refused until sign-up, and dialogs made with another user come back in the dialog list and are
 * held by id. An incoming video call becomes the session manager's current session, opens the
 * search screen and clears when hung up. await turns each callback-style request into a blocking
 * call that returns the result or throws the error.
 */
package com.welrora.tintin.utils;

import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.welrora.tintin.Host;
import com.welrora.tintin.activity.SearchUserActivity;
import com.welrora.tintin.service.CallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class QuickBloxHelpersTest {

    /**
     * Passes the request a callback that stores its outcome, polls until one arrives, then
     * rethrows a QBResponseException or returns the result.
     */
    private static <T> T await(java.util.function.Consumer<QBEntityCallback<T>> request) throws QBResponseException {
        Object[] outcome = new Object[1];
        request.accept(new QBEntityCallback<T>() {
            @Override
            public void onSuccess(T result, Bundle bundle) {
                // A null success is stored as the string done so the poll can end; the String
                // check below turns it back into null.
                outcome[0] = result == null ? "done" : result;
            }

            @Override
            public void onError(QBResponseException e) {
                outcome[0] = e;
            }
        });
        waitFor(() -> outcome[0] != null);
        if (outcome[0] instanceof QBResponseException) throw (QBResponseException) outcome[0];
        @SuppressWarnings("unchecked") T result = outcome[0] instanceof String ? null : (T) outcome[0];
        return result;
    }

    /**
     * Builds a user whose login is also its password, with the given id and full name.
     */
    private static QBUser user(int id, String login, String name) {
        QBUser user = new QBUser(login, login);
        user.setId(id);
        user.setFullName(name);
        return user;
    }

    @Test
    public void aNewUserIsRefusedUntilSignedUpThenLogsIntoChat() throws Exception {
        QBUser nina = user(2001, "g-nina", "Nina");
        try {
            // The type argument is written out because the lambda alone does not fix T.
            QuickBloxHelpersTest.<QBUser>await(callback -> ChatHelper.getInstance().login(nina, callback));
            throw new AssertionError("a new user logged in");
        } catch (QBResponseException e) {
            // A user not yet signed up is refused with HTTP 401.
            assertEquals(401, e.getHttpStatusCode());
        }
        QBUsers.signUp(nina).perform();
        QBUser fromRest = await(callback -> ChatHelper.getInstance().login(nina, callback));
        assertEquals("Nina", fromRest.getFullName());
        QuickBloxHelpersTest.<Void>await(callback -> ChatHelper.getInstance().loginToChat(nina, callback));
        assertTrue(QBChatService.getInstance().isLoggedIn());
        assertEquals(Integer.valueOf(2001), QBChatService.getInstance().getUser().getId());
    }

    @Test
    public void aDialogWithAnotherUserComesBackFromTheListAndIsHeld() throws Exception {
        QBUser me = user(2011, "g-me", "Asha");
        QBUsers.signUp(me).perform();
        QBUsers.signUp(user(2012, "g-ravi", "Ravi")).perform();
        QuickBloxHelpersTest.<Void>await(callback -> ChatHelper.getInstance().loginToChat(me, callback));
        QBChatDialog made = await(callback -> ChatHelper.getInstance().createDialogWithSelectedUsers(
                new ArrayList<>(Collections.singletonList(user(2012, null, "Ravi"))), "Ravi", callback));
        assertEquals(Integer.valueOf(2012), made.getRecipientId());

        ArrayList<QBChatDialog> dialogs = await(callback -> ChatHelper.getInstance().getDialogs(new QBRequestGetBuilder(), callback));
        // The holder maps dialogs by dialog id, so the made dialog is looked up by its id.
        QbDialogHolder.getInstance().addDialogs(dialogs);
        assertEquals("Ravi", QbDialogHolder.getInstance().getDialogs().get(made.getDialogId()).getName());
    }

    @Test
    public void aCallFromAnotherUserBecomesTheCurrentSessionAndBringsTheSearchScreen() throws Exception {
        QBUser me = user(2021, "g-me2", "Asha");
        QBUsers.signUp(me).perform();
        QBUser ravi = user(2022, "g-ravi2", "Ravi");
        QBUsers.signUp(ravi).perform();
        CallService.start(RuntimeEnvironment.getApplication(), me, null);
        // The service is run by hand after start; the wait below confirms it logged the user into
        // chat.
        Host.runCallService();
        waitFor(() -> QBChatService.getInstance().isLoggedIn());

        // A second chat service lets Ravi act as the caller alongside the user the call service
        // logged in.
        QBChatService raviChat = new QBChatService();
        QuickBloxHelpersTest.<Void>await(callback -> raviChat.login(ravi, callback));
        QBRTCSession call = QBRTCClient.forChat(raviChat).createNewSessionWithOpponents(Collections.singletonList(2021), QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO);
        HashMap<String, String> info = new HashMap<>();
        // The call carries Ravi's q_id, 2022, as user info.
        info.put("q_id", "2022");
        call.startCall(info);

        WebRtcSessionManager manager = WebRtcSessionManager.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> manager.getCurrentSession() != null);
        assertEquals(call.getSessionID(), manager.getCurrentSession().getSessionID());
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchUserActivity.class.getName(), search.getComponent().getClassName());
        // The incoming call opens the search screen with isRunForCall set.
        assertTrue(search.getBooleanExtra("isRunForCall", false));

        call.hangUp(info);
        // Hanging up must clear the current session.
        waitFor(() -> manager.getCurrentSession() == null);
    }
}
