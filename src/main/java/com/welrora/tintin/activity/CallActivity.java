/*
 * Shows the conversation screen for the session WebRtcSessionManager holds, and closes at once
 * when there is none. It listens to the RTC client's session events and acts only on its own
 * session. It relays call start and stop to the callbacks the fragment registers, and toggles the
 * audio route between speaker and earpiece. start passes the incoming flag through an intent
 * extra, and onDestroy drops the listener.
 */
package com.welrora.tintin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.AppRTCAudioManager;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.callbacks.QBRTCClientSessionCallbacks;
import com.welrora.tintin.R;
import com.welrora.tintin.fragment.BaseConversationFragment;
import com.welrora.tintin.fragment.ConversationFragmentCallbackListener;
import com.welrora.tintin.fragment.VideoConversationFragment;
import com.welrora.tintin.utils.WebRtcSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// the call of WebRtcSessionManager's current session, outgoing or incoming; it ends with the session
public class CallActivity extends AppCompatActivity implements ConversationFragmentCallbackListener, QBRTCClientSessionCallbacks {

    private static final String EXTRA_IS_INCOMING_CALL = "conversation_reason";

    /**
     * Call-state listeners added and removed by the conversation fragment through the listener
     * interface.
     */
    private final ArrayList<CurrentCallStateCallback> currentCallStateCallbackList = new ArrayList<>();
    private QBRTCSession currentSession;
    private QBRTCClient rtcClient;
    private AppRTCAudioManager audioManager;
    private BaseConversationFragment conversationFragment;

    public static void start(Context context, boolean isIncomingCall) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(EXTRA_IS_INCOMING_CALL, isIncomingCall);
        // From a non-Activity context, such as a service or the application, startActivity
        // requires FLAG_ACTIVITY_NEW_TASK or it throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        currentSession = WebRtcSessionManager.getInstance(this).getCurrentSession();
        // With no session the screen closes before the client and listener are set, which is why
        // onDestroy checks rtcClient for null.
        if (currentSession == null) {
            finish();
            return;
        }
        rtcClient = QBRTCClient.getInstance(this);
        // Registers this activity for session events; onDestroy removes it so the client stops
        // calling a destroyed activity.
        rtcClient.addSessionCallbacksListener(this);
        audioManager = AppRTCAudioManager.create(this);
        // A missing extra counts as an outgoing call.
        boolean isIncomingCall = getIntent().getBooleanExtra(EXTRA_IS_INCOMING_CALL, false);
        conversationFragment = BaseConversationFragment.newInstance(new VideoConversationFragment(), isIncomingCall);
        // commitAllowingStateLoss lets the fragment go in even after state was saved, at the cost
        // of the transaction not surviving a restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, conversationFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        if (rtcClient != null) {
            rtcClient.removeSessionsCallbacksListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void addCurrentCallStateCallback(CurrentCallStateCallback currentCallStateCallback) {
        currentCallStateCallbackList.add(currentCallStateCallback);
    }

    @Override
    public void removeCurrentCallStateCallback(CurrentCallStateCallback currentCallStateCallback) {
        currentCallStateCallbackList.remove(currentCallStateCallback);
    }

    @Override
    public void onHangUpCurrentSession() {
        // The empty map sends the hang-up with no extra user info.
        currentSession.hangUp(new HashMap<>());
    }

    @Override
    public void onSwitchAudio() {
        // Example: speaker selected gives earpiece; earpiece or any other device gives speaker.
        AppRTCAudioManager.AudioDevice device = audioManager.getSelectedAudioDevice() == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE
                ? AppRTCAudioManager.AudioDevice.EARPIECE : AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
        audioManager.selectAudioDevice(device);
        // The fragment is told the new device so its controls can show the active route.
        conversationFragment.audioDeviceChanged(device);
    }

    @Override
    public void onReceiveNewSession(QBRTCSession session) {
    }

    @Override
    public void onCallAcceptByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
        // Events from any other session are ignored, as in the handlers below.
        if (session == currentSession) {
            // Iterates over a copy so a callback can unregister itself while being notified
            // without breaking the loop.
            for (CurrentCallStateCallback callback : new ArrayList<>(currentCallStateCallbackList)) {
                callback.onCallStarted();
            }
        }
    }

    @Override
    public void onCallRejectByUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
        if (session == currentSession) {
            Toast.makeText(this, "Call rejected", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReceiveHangUpFromUser(QBRTCSession session, Integer userId, Map<String, String> userInfo) {
        if (session == currentSession) {
            Toast.makeText(this, "Call ended", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSessionClosed(QBRTCSession session) {
        if (session == currentSession) {
            for (CurrentCallStateCallback callback : new ArrayList<>(currentCallStateCallbackList)) {
                callback.onCallStopped();
            }
            // finish runs after every callback has heard of the stop.
            finish();
        }
    }

    public interface OnChangeAudioDevice {
        void audioDeviceChanged(AppRTCAudioManager.AudioDevice newAudioDevice);
    }

    /**
     * Call-state events relayed to registered listeners: start when the other side accepts, stop
     * when the session closes.
     */
    public interface CurrentCallStateCallback {
        void onCallStarted();

        void onCallStopped();

        void onOpponentsListUpdated(ArrayList<QBUser> newUsers);
    }
}
