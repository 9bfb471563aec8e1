/*
 * Drives an incoming video call from start to end. The partner's client opens a video session to
 * the logged-in user's QuickBlox id, with a name and id in its user info. The app answers by
 * starting a screen flagged isRunForCall, and the search screen takes that intent and moves on to
 * the call screen. The test then checks that the caller hears the accept, that the session
 * connects and shows the caller's name, that the call reaches the server's history, and that the
 * caller's hang-up closes the call screen.
 */
package com.welrora.tintin;

import static com.welrora.tintin.Host.nextActivity;
import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.welrora.tintin.activity.CallActivity;
import com.welrora.tintin.activity.SearchUserActivity;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.WebRtcSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;

// an incoming video call
public class IncomingCallJobTest extends CallJobTest {

    @Test
    public void anIncomingCallIsTakenByTheSearchScreenAndAccepted() {
        // The search screen is set up before the call, so that it is already running when the
        // incoming-call intent is handed to it.
        ActivityController<SearchUserActivity> controller = Robolectric.buildActivity(SearchUserActivity.class).setup();
        QBRTCSession outgoing = partner.client().createNewSessionWithOpponents(
                Collections.singletonList(Integer.valueOf(me.get("q_id"))), QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO);
        // The call screen's name label is later expected to read the name sent here.
        HashMap<String, String> info = new HashMap<>();
        info.put("name", "Ravi");
        info.put("q_id", ravi.get("q_id"));
        outgoing.startCall(info);
        Intent[] takeCall = new Intent[1];
        // The incoming call is heard outside any activity, so the started screen is read from the
        // application's shadow and not from the search screen's.
        waitFor(() -> (takeCall[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertTrue(takeCall[0].getBooleanExtra("isRunForCall", false));

        // Delivering the intent through newIntent makes the running search screen handle the call
        // and start the call screen.
        controller.newIntent(takeCall[0]);
        Intent call = nextActivity(controller.get());
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        CallActivity callScreen = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        // The accept is seen from the caller's side, where the partner's events gain "accepted".
        waitFor(() -> partner.events.contains("accepted"));
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CONNECTED, WebRtcSessionManager.getInstance(callScreen).getCurrentSession().getState());
        TextView name = callScreen.findViewById(R.id.videocall_username);
        waitFor(() -> "Ravi".equals(name.getText().toString()));
        waitForAnswer(() -> AndroidUtils.callAPI().fetchUserHistory(me.get("token"), "0"), "Ravi");    // the call is in the history

        // A hang-up from the caller must end the call screen; waitFor idles the main looper until
        // isFinishing holds, or fails after 20 seconds.
        outgoing.hangUp(new HashMap<>());
        waitFor(callScreen::isFinishing);
    }
}
