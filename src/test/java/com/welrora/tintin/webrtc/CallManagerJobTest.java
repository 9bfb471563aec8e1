/*
 * Checks that calling a chosen user first asks for permissions while the camera is denied. Once it
 * is granted, the call starts the call screen with a current session whose only opponent is that
 * user's q_id, as video or audio by the boolean flag. The test relies on the ravi user and chat
 * login its base class provides, and waits for that login before building the home activity.
 */
package com.welrora.tintin.webrtc;

import static com.welrora.tintin.Host.nextActivity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.quickblox.chat.QBChatService;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.welrora.tintin.CallJobTest;
import com.welrora.tintin.Host;
import com.welrora.tintin.activity.CallActivity;
import com.welrora.tintin.activity.OpponentActivity;
import com.welrora.tintin.utils.WebRtcSessionManager;
import com.welrora.tintin.webrtc.webrtc_utils.CallManager;
import com.welrora.tintin.webrtc.webrtc_utils.PermissionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class CallManagerJobTest extends CallJobTest {

    @Test
    public void callingASelectedUserAsksForPermissionsThenStartsTheCall() {
        Host.waitFor(() -> QBChatService.getInstance().isLoggedIn());
        OpponentActivity from = Robolectric.buildActivity(OpponentActivity.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CallManager.CallSelectedUser(from, true, ravi.get("user_id"), "Ravi", "", ravi.get("q_id"));
        // With the camera denied, the call requests the whole PermissionUtils.PERMISSIONS set.
        assertArrayEquals(PermissionUtils.PERMISSIONS, shadowOf(from).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CallManager.CallSelectedUser(from, true, ravi.get("user_id"), "Ravi", "", ravi.get("q_id"));
        Intent call = nextActivity(from);
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // The session's opponents hold the q_id as an integer, not the app's user id.
        assertEquals(Collections.singletonList(Integer.valueOf(ravi.get("q_id"))),
                WebRtcSessionManager.getInstance(from).getCurrentSession().getOpponents());
        assertEquals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO, WebRtcSessionManager.getInstance(from).getCurrentSession().getConferenceType());

        // false selects an audio call; the started activity is taken off the queue so later starts
        // are not mixed up with it.
        CallManager.CallSelectedUser(from, false, ravi.get("user_id"), "Ravi", "", ravi.get("q_id"));
        nextActivity(from);
        assertEquals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, WebRtcSessionManager.getInstance(from).getCurrentSession().getConferenceType());
    }
}
