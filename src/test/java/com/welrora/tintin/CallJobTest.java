/*
 * Base class for call tests. Before each test it grants camera and audio permissions and builds a
 * QuickBlox user from the me map's social_id and q_id, then saves that user. It then starts and
 * runs CallService and waits until the chat service reports a login. Finally it adds Ravi on the
 * server and wraps him in a Peer that plays the call partner.
 */
package com.welrora.tintin;

import static com.welrora.tintin.Host.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.quickblox.chat.QBChatService;
import com.welrora.tintin.service.CallService;
import com.welrora.tintin.utils.SharedPrefsHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

// a call's test: the user logged into QuickBlox chat through CallService, and a second QuickBlox user as the partner
public abstract class CallJobTest extends JobTest {

    protected Map<String, String> ravi;
    protected Peer partner;

    @Before
    public void loggedIntoChat() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // social_id is used as both the login and the password.
        com.quickblox.users.model.QBUser qbUser = new com.quickblox.users.model.QBUser(me.get("social_id"), me.get("social_id"));
        qbUser.setId(Integer.parseInt(me.get("q_id")));
        SharedPrefsHelper.getInstance().saveQbUser(qbUser);
        CallService.start(RuntimeEnvironment.getApplication(), qbUser, null);
        // The started service is run through Host before waiting for the chat login.
        Host.runCallService();
        waitFor(() -> QBChatService.getInstance().isLoggedIn());
        ravi = Host.addUser(server, "g-ravi", "Ravi", "Male");
        partner = new Peer(ravi);
    }
}
