/*
 * Wraps the Facebook SDK for login, profile lookup and sharing from the login screen. The
 * constructor starts the SDK and logs the app's signing key hash. initViews then creates the
 * shared CallbackManager, starts a login with read permissions and sends the login result to
 * faceBookListener. The host must pass its activity results to onActivityResult so that both login
 * and share dialog results reach that manager. getUserDetails sends the profile and friends
 * requests in one batch, and the share methods build content that showDialog opens, reporting the
 * outcome to facebookPostListener.
 */
package com.welrora.tintin.utils;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welrora.tintin.activity.LoginActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookUtils {

    /**
     * Receives the login outcome and the results of both Graph requests in getUserDetails; it can
     * be set through setFaceBookListener or by assigning the public field.
     */
    public FaceBookListener faceBookListener;
    /**
     * Receives share dialog outcomes; there is no setter here, so callers assign this public field
     * directly.
     */
    public FacebookPostListener facebookPostListener;
    /**
     * The host activity, used for the package manager, the package name in the shared link, and
     * the share dialog.
     */
    AppCompatActivity context;
    /**
     * Created only in initViews and shared by the login callback and every share dialog, so
     * initViews must run before onActivityResult or showDialog.
     */
    private CallbackManager callbackManager;
    /**
     * Both trackers are created in startFacebookTracking; the stop methods depend on that having
     * run first.
     */
    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;
    private Profile profile;
    /**
     * Snapshot of the current token, taken when tracking starts and not refreshed afterwards.
     */
    private AccessToken accessToken;
    private final static String TAG = FacebookUtils.class.getSimpleName();

    /**
     * The SDK is initialised and app events are activated first, before any other SDK call this
     * class makes.
     */
    public FacebookUtils(LoginActivity context) {
        this.context = context;
        FacebookSdk.sdkInitialize(context);
        AppEventsLogger.activateApp(context);
        getHashKey();
    }

    public void setFaceBookListener(FaceBookListener faceBookListener) {
        this.faceBookListener = faceBookListener;
    }

    /**
     * Pass a non-null loginActivity to log in from the activity; if it is null, the fragment is
     * used instead. Both paths ask for the same two permissions.
     */
    public void initViews(LoginActivity loginActivity, Fragment fragment) {
        callbackManager = CallbackManager.Factory.create();
        if(loginActivity != null) {
            LoginManager.getInstance().logInWithReadPermissions(loginActivity, Arrays.asList("public_profile", "email"));
        } else {
            LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("public_profile", "email"));
        }
        // Registering after the login starts still works, because the result only arrives later
        // through onActivityResult and this same callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        faceBookListener.onLoginSuccess(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        faceBookListener.onLoginCancel();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        faceBookListener.onLoginError(exception);
                    }
                });
        // Every call also rebuilds both trackers and logs the key hash again.
        startFacebookTracking();
        getHashKey();
    }

    /**
     * Digests each signing signature with SHA, Base64-encodes the result and logs it under the tag
     * "KeyHash:". If the package lookup fails or the algorithm is unavailable, nothing is logged
     * and the method returns.
     */
    private void getHashKey() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Builds two requests with the given token. The "me" request asks for id, name, gender and
     * email and passes the JSON object to onUserInfo. The friends request asks only for uid and
     * passes the JSON array to onFriendsInfo.
     */
    public void getUserDetails(AccessToken accessToken) {
        Bundle params = new Bundle();
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        faceBookListener.onUserInfo(object);

                    }
                });
        params.putString("fields", "id,name,gender,email");
        request.setParameters(params);

        GraphRequest requestF = GraphRequest.newMyFriendsRequest(
                accessToken,
                new GraphRequest.GraphJSONArrayCallback() {


                    @Override
                    public void onCompleted(JSONArray jsonArray, GraphResponse graphResponse) {
                        faceBookListener.onFriendsInfo(jsonArray);
                    }
                });
        // The friends request needs its own Bundle, because the first one already holds that
        // request's field list.
        Bundle params1 = new Bundle();
        params1.putString("fields", "uid");
        requestF.setParameters(params1);

        // Batching sends both requests in one call and gives a single point where the whole set is
        // finished.
        GraphRequestBatch batch = new GraphRequestBatch(request, requestF);
        batch.addCallback(new GraphRequestBatch.Callback() {
            @Override
            public void onBatchCompleted(GraphRequestBatch graphRequests) {
                // Application code for when the batch finishes
                LoginManager.getInstance().logOut();

            }
        });

        // Returns at once; the listener callbacks and the logout run later, when the responses
        // arrive.
        batch.executeAsync();

    }






    /**
     * Must be called from the host's own onActivityResult with the unchanged arguments; otherwise
     * no login or share callback fires.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both trackers only write log lines. A null old or new value is logged as an empty string, so
     * a first login logs an empty old token.
     */
    public void startFacebookTracking() {

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {

                Log.d(TAG, "onCurrentAccessTokenChanged : "
                        + (oldAccessToken == null ? "" : oldAccessToken.getToken())
                        + "\n"
                        + (currentAccessToken == null ? "" : currentAccessToken.getToken()));

            }
        };
        accessToken = AccessToken.getCurrentAccessToken();


        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(
                    Profile oldProfile,
                    Profile currentProfile) {

                Log.d(TAG, "onCurrentProfileChanged : "
                        + (oldProfile == null ? "" : oldProfile.toString())
                        + " : "
                        + (currentProfile == null ? "" : currentProfile.toString()));

            }
        };

    }

    /**
     * Clears the SDK's current login without touching the trackers or listeners.
     */
    public void logout() {
        LoginManager.getInstance().logOut();

    }

    public void stopTrackingAccessToken() {
        accessTokenTracker.stopTracking();
    }

    public void stopTrackingProfile() {
        profileTracker.stopTracking();
    }

    /**
     * Shares a link built from the running app's package name, with the caller's text set as the
     * quote.
     */
    public void shareLinkContent(String shareQuoteOfApp) {
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en"))
                .setQuote(shareQuoteOfApp).build();
        showDialog(linkContent);
    }

    /**
     * Wraps one bitmap as a user-generated photo.
     */
    public void sharePhotoContent(Bitmap bitmap) {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .setUserGenerated(true)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        showDialog(content);
    }

    /**
     * The video is referenced by a local URI rather than loaded into memory here.
     */
    public void shareVideoContent(Uri videoUri) {
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(videoUri)
                .build();
        ShareVideoContent contentVideo = new ShareVideoContent.Builder()
                .setVideo(video)
                .build();

        showDialog(contentVideo);
    }

    /**
     * Adds every photo first and then every video, keeping the order of each array. A null or
     * empty array is skipped, so passing two nulls opens the dialog with no media. For example,
     * two bitmaps and one URI give three media in the order photo, photo, video.
     */
    public void shareMultiMediaContent(Bitmap[] bitmaps, Uri[] videoUri) {
        ShareMediaContent.Builder contentBuilder = new ShareMediaContent.Builder();
        if(bitmaps != null && bitmaps.length > 0) {
            for (int i = 0; i < bitmaps.length; i++) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmaps[i])
                        .setUserGenerated(true)
                        .build();
                contentBuilder.addMedium(photo);
            }
        }
        if(videoUri != null && videoUri.length > 0) {
            for (int i = 0; i < videoUri.length; i++) {
                ShareVideo video = new ShareVideo.Builder()
                        .setLocalUrl(videoUri[i])
                        .build();
                contentBuilder.addMedium(video);
            }
        }
        showDialog(contentBuilder.build());
    }

    /**
     * A new dialog and callback registration are created on each call. The result comes back
     * through callbackManager and then goes to facebookPostListener, so that field must be
     * assigned before the result arrives.
     */
    public void showDialog(ShareContent content) {
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                facebookPostListener.onSuccess(result);

            }

            @Override
            public void onCancel() {
                facebookPostListener.onCancel();

            }

            @Override
            public void onError(FacebookException e) {
                facebookPostListener.onError(e);

            }
        });

        // FEED mode is requested explicitly, whatever the content type.
        shareDialog.show(content, ShareDialog.Mode.FEED);

    }





    /**
     * Implemented by the login screen to receive login outcomes and Graph data.
     */
    public interface FaceBookListener {
        void onUserInfo(JSONObject previewDataObject);

        void onFriendsInfo(JSONArray previewDataObject);

        void onLoginSuccess(LoginResult loginResult);

        void onLoginCancel();

        void onLoginError(FacebookException exception);
    }

    /**
     * Implemented by callers that need the outcome of a share dialog.
     */
    public interface FacebookPostListener {
        void onSuccess(Sharer.Result result);

        void onCancel();

        void onError(FacebookException exception);
    }


}
