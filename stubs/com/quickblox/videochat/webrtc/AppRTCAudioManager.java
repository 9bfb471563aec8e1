package com.quickblox.videochat.webrtc;

import android.content.Context;

/** STAND-IN for the QuickBlox SDK's audio routing (a device): keeps the selected audio device. */
public class AppRTCAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    private AudioDevice selected = AudioDevice.SPEAKER_PHONE;

    public static AppRTCAudioManager create(Context context) {
        // Unlike the SDK, ignores the context.
        return new AppRTCAudioManager();
    }

    public void selectAudioDevice(AudioDevice device) {
        selected = device;
    }

    public AudioDevice getSelectedAudioDevice() {
        return selected;
    }
}
