/*
 * Wraps a GoogleSignInClient that asks for email and profile. signIn launches the account picker
 * from the given activity. That activity must forward its onActivityResult here, and the outcome
 * is then reported to the GoogleListener set beforehand.
 */
package com.welrora.tintin.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

// Google sign-in: the account picker's result comes back to the activity with request code 9001
public class GoogleUtils {

    public static final int RC_SIGN_IN = 9001;

    private final Activity activity;
    private final GoogleSignInClient googleSignInClient;
    /**
     * Must be set before signIn or onActivityResult, because both call it directly.
     */
    private GoogleListener googleListener;

    public GoogleUtils(Activity activity) {
        this.activity = activity;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        googleSignInClient = GoogleSignIn.getClient(activity, options);
    }

    public void setGoogleListener(GoogleListener googleListener) {
        this.googleListener = googleListener;
    }

    public void signIn() {
        try {
            activity.startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
        } catch (ActivityNotFoundException e) {
            // When no activity can handle the sign-in intent, this is reported as SERVICE_MISSING
            // with the exception's message.
            googleListener.onConnectionFailed(ConnectionResult.SERVICE_MISSING, e.getMessage());
        }
    }

    public void signOut() {
        // The returned task is not awaited, so the sign-out may finish after this method returns.
        googleSignInClient.signOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the activity can forward every result
        // here.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; that status code
            // and message go to onFailed.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            googleListener.onLoginSuccess(account);
        } catch (ApiException e) {
            googleListener.onFailed(new Status(e.getStatusCode(), e.getMessage()));
        }
    }

    /**
     * Exactly one of its three callbacks is called for each signIn attempt whose result is
     * forwarded here.
     */
    public interface GoogleListener {
        void onLoginSuccess(GoogleSignInAccount account);

        void onFailed(Status status);

        void onConnectionFailed(int errorcode, String errorMessage);
    }
}
