package com.welrora.tintin.fragment;

import com.welrora.tintin.activity.CallActivity;

// what the conversation screen asks of the call's activity
public interface ConversationFragmentCallbackListener {

    void addCurrentCallStateCallback(CallActivity.CurrentCallStateCallback currentCallStateCallback);

    void removeCurrentCallStateCallback(CallActivity.CurrentCallStateCallback currentCallStateCallback);

    void onHangUpCurrentSession();

    void onSwitchAudio();
}
