package com.welrora.tintin;

import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quickblox.chat.QBChatService;
import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.welrora.tintin.activity.CallActivity;
import com.welrora.tintin.activity.SearchUserActivity;
import com.welrora.tintin.service.CallService;
import com.welrora.tintin.utils.SharedPrefsHelper;
import com.welrora.tintin.utils.WebRtcSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

// a call's test: the user logged into QuickBlox chat through CallService, and a second QuickBlox user as the partner
public abstract class CallJobTest extends JobTest {

    protected Map<String, String> ravi;
    protected Peer partner;

    @Before
    public void loggedIntoChat() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        com.quickblox.users.model.QBUser qbUser = new com.quickblox.users.model.QBUser(me.get("social_id"), me.get("social_id"));
        qbUser.setId(Integer.parseInt(me.get("q_id")));
        SharedPrefsHelper.getInstance().saveQbUser(qbUser);
        CallService.start(RuntimeEnvironment.getApplication(), qbUser, null);
        Host.runCallService();
        waitFor(() -> QBChatService.getInstance().isLoggedIn());
        ravi = Host.addUser(server, "g-ravi", "Ravi", "Male");
        partner = new Peer(ravi);
    }
}
