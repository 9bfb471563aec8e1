/*
 * Runs a single runtime permission request and turns the answer into an activity result for the
 * caller that started it. The caller passes the permissions and an audio-only flag. When the flag
 * is set, the list is replaced by the microphone permission alone.
 */
package com.welrora.tintin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

// asks for the call permissions and finishes with RESULT_OK when all are granted
public class PermissionsActivity extends AppCompatActivity {

    /**
     * Result code for any denial; it differs from RESULT_OK (-1) and RESULT_CANCELED (0), so
     * callers can tell a refusal from backing out.
     */
    public static final int PERMISSIONS_DENIED = 1;
    /**
     * Used both as the request code for startActivityForResult and for the permission request;
     * callers match results on it.
     */
    private static final int PERMISSION_CODE = 0;
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String CHECK_ONLY_AUDIO = "checkOnlyAudio";

    public static void startActivity(Activity activity, boolean checkOnlyAudio, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(CHECK_ONLY_AUDIO, checkOnlyAudio);
        activity.startActivityForResult(intent, PERMISSION_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getBooleanExtra(CHECK_ONLY_AUDIO, false)
                ? new String[]{Manifest.permission.RECORD_AUDIO}
                : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as denied. Example: {GRANTED, DENIED} ends false, and
        // {GRANTED, GRANTED} ends true.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        setResult(granted ? RESULT_OK : PERMISSIONS_DENIED);
        // Finishing right away returns the result to the caller; the activity has no screen of its
        // own.
        finish();
    }
}
