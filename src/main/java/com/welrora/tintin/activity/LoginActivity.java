/*
 * Runs the social sign-in screen: the user must tick the terms checkbox, then sign in with Google
 * or Facebook. The resulting profile fields go to the backend login endpoint through
 * fetchLoginApi. A successful reply is persisted by savePrefLoginData, which builds the QuickBlox
 * user, starts CallService, begins the chat sign-in chain (signIn, updateUser, loginToChat) and
 * routes to the next screen. The loading dialog, loginResponse and the tinyDB store are shared by
 * these callbacks. In parallel, getSettingAPI caches ad unit ids and a local broadcast triggers a
 * referrer tracking call.
 */
package com.welrora.tintin.activity;

import add.Native.com.admodule.AddShow;
import add.Native.com.admodule.Constants;
import add.Native.com.admodule.ErrorListner;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welrora.tintin.App;
import com.welrora.tintin.R;
import com.welrora.tintin.fragment.WebViewActivity;
import com.welrora.tintin.models.SettingResponse;
import com.welrora.tintin.models.loginmodel.LoginResponse;
import com.welrora.tintin.service.CallService;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.ChatHelper;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.FacebookUtils;
import com.welrora.tintin.utils.GoogleUtils;
import com.welrora.tintin.utils.SharedPrefsHelper;
import com.welrora.tintin.utils.TinyDB;
import com.welrora.tintin.utils.Toaster;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG = LoginActivity.class.getSimpleName();
    private static final int UNAUTHORIZED = 401;
    /**
     * Retry limit for non-401 sign-in failures; with the post-increment check in signIn, the
     * counter values 0, 1 and 2 retry, so a failing login is attempted four times in total.
     */
    private static final int SIGN_IN_RETRIES = 3;
    /**
     * Instance field, so the retry count carries over between signIn calls on this activity.
     */
    private int signInRetries;

    GoogleUtils googleUtils;
    FacebookUtils facebookUtils;
    private RelativeLayout relFb, relGoogle;
    /**
     * Single loading dialog from initviews, shown while the login request runs and dismissed by
     * every success, failure or cancel callback, each of which checks isShowing first.
     */
    private Dialog dialog;
    private TextView txtTermsAndPrivacy;
    Context context;
    private QBUser qbUser;
    TinyDB tinyDB;
    private String reffer;
    private CheckBox checkBoxBtnAcceptService;
    LoginResponse loginResponse;
    SettingResponse settingResponse;

    /**
     * Triggers the referrer tracking call; it is only registered between onResume and onPause, so
     * broadcasts sent while the screen is paused are not received.
     */
    private final BroadcastReceiver mUpdateReceiver =
            new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    updateData();
                }
            };
    /**
     * Last profile values read from the Google or Facebook callback, passed on to fetchLoginApi.
     */
    private String acc_name, acc_email, acc_photo, acc_social_id;

    TextView rb_agree_policy;
    boolean isUserLoggedIn;
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    private boolean selected = false;

    /**
     * Saves the install referrer under "refferer" only when one was detected, so fetchLoginApi can
     * send it with the login. The tracking call is sent every time with whatever getReferrerData
     * returns, and its result is only logged.
     */
    private void updateData() {
        boolean isReferrerDetected = App.isReferrerDetected(getApplicationContext());
        String referrerData = App.getReferrerData();
        if (isReferrerDetected) {
            tinyDB.putString("refferer", referrerData);
        }
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("type", "refer");
        dataMap.put("code", referrerData);
        dataMap.put("package", getPackageName());
        dataMap.put("track", "b");
        new AddShow().handleCall(this, Constants.TAG_ADS_TRACKING_TINTIN, dataMap, new ErrorListner() {
            @Override
            public void onLoaded(Object resultObject) {
                Log.e("", "");
            }

            @Override
            public void onFailed(Object errorObject) {
                Log.e("", "");
            }
        }, false);
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so the receiver is never
        // left registered on a paused activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUpdateReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(
                        mUpdateReceiver,
                        new IntentFilter("ACTION_UPDATE_DATA")
                );
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // All view wiring, listener setup and the settings request happen in initviews.
        initviews();
    }

    private void initviews() {
        context = LoginActivity.this;
        // tinyDB must exist before the referrer is read and before any login callback persists
        // data.
        tinyDB = new TinyDB(this);
        relFb = findViewById(R.id.relFb);
        relFb.setOnClickListener(this);
        relGoogle = findViewById(R.id.relGoogle);
        relGoogle.setOnClickListener(this);
        reffer = tinyDB.getString("refferer");
        txtTermsAndPrivacy = findViewById(R.id.txtTermsAndPrivacy);
        checkBoxBtnAcceptService = findViewById(R.id.checkBoxBtnAcceptService);
        // The listener only sets the box to the state it already reports; the checked state is
        // what onClick tests before allowing either login.
        checkBoxBtnAcceptService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkBoxBtnAcceptService.setChecked(true);
                } else {
                    checkBoxBtnAcceptService.setChecked(false);
                }
            }
        });

        SpannableString spannableString = new SpannableString("Verify that you have read and agreed to the Term of Service and Privacy Policy.");
        // Offsets match the fixed sentence: characters 44 to 58 are "Term of Service" (end 59
        // exclusive), and 64 to 78 are "Privacy Policy." including the period; changing the text
        // requires recomputing both ranges.
        spannableString.setSpan(new myClickableSpan(1), 44, 59, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new myClickableSpan(2), 64, 79, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTermsAndPrivacy.setText(spannableString);
        // LinkMovementMethod is required for the ClickableSpans to receive taps; the transparent
        // highlight hides the selection colour on tap.
        txtTermsAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        txtTermsAndPrivacy.setHighlightColor(Color.TRANSPARENT);
        dialog = Constant.showLoadingDialog(context);
        //initialize google login module
        googleUtils = new GoogleUtils(this);
        //initialize facebook login module
        facebookUtils = new FacebookUtils(this);


        //google Listeners
        googleUtils.setGoogleListener(new GoogleUtils.GoogleListener() {
            @Override
            public void onLoginSuccess(GoogleSignInAccount account) {
                try {
                    Log.d("googleutils", "onLoginSuccess : " + account.getId() + " : " + account.getDisplayName());
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A missing photo URL is sent as an empty string rather than null.
                    acc_name = account.getDisplayName();
                    acc_email = account.getEmail();
                    acc_social_id = account.getId();
                    Uri uri = account.getPhotoUrl();
                    if (uri != null) {
                        acc_photo = uri.toString();
                    } else {
                        acc_photo = "";
                    }
                    //fetch login api
                    fetchLoginApi(acc_name, acc_email, acc_social_id, acc_photo, "g");
                } catch (Exception ex) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ex.printStackTrace();
                }
            }


            @Override
            public void onFailed(Status status) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.d("googleutils", "onFailed : " + status.getStatusCode() + " : " + status.getStatusMessage());
            }

            @Override
            public void onConnectionFailed(int errorcode, String errorMessage) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        });

        //facebook Listeners
        facebookUtils.setFaceBookListener(new FacebookUtils.FaceBookListener() {
            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                Log.d("facebookutils", "onLoginSuccess : " + loginResult.getAccessToken().getUserId());

                // The profile arrives later in onUserInfo, which calls fetchLoginApi and shows the
                // dialog again; this callback only closes the dialog.
                facebookUtils.getUserDetails(loginResult.getAccessToken());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onLoginCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.d("facebookutils", "onLoginCancel : ");
            }

            @Override
            public void onLoginError(FacebookException error) {
                Log.d("facebookutils", "onLoginError : " + error.getMessage());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onUserInfo(JSONObject jsonObject) {
                // Empty or null profile objects are ignored, so the login simply stops with no
                // message.
                if (jsonObject != null && jsonObject.length() > 0) {
                    Log.d("facebookutils", "onUserInfo : " + jsonObject.toString());
                    try {
                        //stop tracking access token
                        facebookUtils.stopTrackingAccessToken();

                        //get user values
                        String acc_id = jsonObject.getString("id");
                        String url = "https://graph.facebook.com/" + acc_id + "/picture?type=large";
                        acc_name = jsonObject.getString("name");
                        acc_email = jsonObject.optString("email");
                        acc_social_id = jsonObject.getString("id");
                        fetchLoginApi(acc_name, acc_email, acc_social_id, url, "f");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFriendsInfo(JSONArray jsonArray) {
                if (jsonArray != null) {
                    Log.d("facebookutils", "onFriendsInfo : " + jsonArray.toString());
                }
            }
        });
        // Ad settings are requested on every creation of the screen, independent of the login
        // flow.
        getSettingAPI();
    }

    /**
     * Reads loginResponse, so it must only run after a successful login reply has been stored.
     */
    private void openNextActivity() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        // The profile editor is chosen when the backend flags a new signup (isSignup == 1) or when
        // birthdate or gender is null or empty. For example, a returning user with gender "m" and
        // an empty birthdate still goes to the editor.
        if (loginResponse.getData().getIsSignup() == 1 || loginResponse.getData().getBirthdate() == null || loginResponse.getData().getBirthdate().equals("") || loginResponse.getData().getGender() == null || loginResponse.getData().getGender().equals("")) {
            Intent intent = new Intent(this, EditProfileActivity.class);
            intent.putExtra("title", "UPDATE PROFILE");
            // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back from the next screen
            // does not return to login.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Intent intentHome = new Intent(this, OpponentActivity.class);
            intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentHome);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relFb:
                // Both providers are gated on the terms checkbox; without it only the error toast
                // is shown.
                if (checkBoxBtnAcceptService.isChecked()) {
                    // Logging out first discards any cached Facebook session before the new login
                    // starts.
                    facebookUtils.logout();
                    facebookUtils.initViews(this, null);
                } else {
                    Toast.makeText(this, R.string.rb_login_error, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.relGoogle:
                if (checkBoxBtnAcceptService.isChecked()) {
                    //clear and login again
                    googleUtils.signOut();
                    googleUtils.signIn();
                } else {
                    Toast.makeText(this, R.string.rb_login_error, Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

    /**
     * Non-static inner class, so each span keeps a reference to this activity to open the web
     * view. pos 1 opens the terms page and pos 2 the policy page; any other value does nothing.
     */
    public class myClickableSpan extends ClickableSpan {
        int pos;

        myClickableSpan(int pos) {
            this.pos = pos;

        }

        public void onClick(View tv) {
            switch (pos) {
                case 1:
                    openWebViewActivity("Terms And Services", "https://legal.example/extra/terms-eula.html");
                    break;
                case 2:
                    openWebViewActivity("Policy", "https://legal.example/extra/privacy-policy.html");
                    break;
            }
        }
    }



    private void openWebViewActivity(String title, String link) {
        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        startActivity(intent);
    }


    /**
     * Persists the login reply first, then rebuilds the QuickBlox user from the stored values.
     * Null q_id becomes "0", so parseInt gets a number; null gender, birthdate, user_id and image
     * become a single space. The next screen opens right away, without waiting for the
     * asynchronous chat sign-in callbacks started here.
     */
    private void savePrefLoginData(String SocialType) {
        tinyDB.putString("token", loginResponse.getData().getToken());
        tinyDB.putString("social_id", loginResponse.getData().getSocialId());
        tinyDB.putString("name", loginResponse.getData().getName());
        tinyDB.putString("email", loginResponse.getData().getEmail());
        tinyDB.putString("location", loginResponse.getData().getLocation());
        tinyDB.putString("q_id", loginResponse.getData().getQId() == null ? "0" : loginResponse.getData().getQId());
        tinyDB.putString("gender", loginResponse.getData().getGender() == null ? " " : loginResponse.getData().getGender());
        tinyDB.putString("birthdate", loginResponse.getData().getBirthdate() == null ? " " : loginResponse.getData().getBirthdate());
        tinyDB.putString("user_id", loginResponse.getData().getUserId() == null ? " " : loginResponse.getData().getUserId());
        tinyDB.putString("image", loginResponse.getData().getImage() == null ? " " : loginResponse.getData().getImage());

        String login = tinyDB.getString("social_id");
        // The social id serves as both the QuickBlox login and the password.
        String password = tinyDB.getString("social_id");
        String username = tinyDB.getString("name");
        String userid = tinyDB.getString("q_id");

        Log.d(TAG, "savePrefLoginData: " + loginResponse.getData().getQId());

        qbUser = new QBUser();
        qbUser.setId(Integer.parseInt(userid));
        qbUser.setLogin(login);
        qbUser.setPassword(password);
        qbUser.setFullName(username);

        // The user is saved before the service starts and is saved again by loginToChat on
        // success.
        SharedPrefsHelper.getInstance().saveQbUser(qbUser);
        startLoginService(qbUser);
        try {
            signIn(qbUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerUser(loginResponse.getData().getName(), loginResponse.getData().getEmail(), loginResponse.getData().getImage(), loginResponse.getData().getUserId(), SocialType);
        openNextActivity();
    }

    //quickBlox
    public void signIn(final QBUser user) throws Exception {
        ChatHelper.getInstance().login(user, new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser userFromRest, Bundle params) {
                if (userFromRest.getFullName().equals(user.getFullName())) {
                    loginToChat(user);
                } else {
                    // The password is cleared before the update, and loginToChat sets it again
                    // afterwards.
                    user.setPassword(null);
                    updateUser(user);
                }
            }

            @Override
            public void onError(QBResponseException e) {
                if (e.getHttpStatusCode() == UNAUTHORIZED) {
                    //register user
                    QBUsers.signUp(user).performAsync(new QBEntityCallback<QBUser>() {
                        @Override
                        public void onSuccess(QBUser newUser, Bundle params) {
                            // Uses the original user object rather than newUser, so the locally
                            // built login and name go to the chat login.
                            loginToChat(user);
                        }

                        @Override
                        public void onError(QBResponseException e) {
                            Log.d(TAG, "onError: " + e.getMessage());
                        }
                    });
                } else if (signInRetries++ < SIGN_IN_RETRIES) {
                    try {
                        signIn(user);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Both outcomes lead to the chat login. On success the server's returned user is used; on
     * failure it falls back to the local user.
     */
    private void updateUser(final QBUser user) {
        ChatHelper.getInstance().updateUser(user, new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                // user updated
                loginToChat(qbUser);
            }

            @Override
            public void onError(QBResponseException e) {
                loginToChat(user);
            }
        });
    }

    /**
     * Replaces the user's password with a fixed value before the chat login. That modified object
     * is the one saved on success, and errors are only logged.
     */
    private void loginToChat(final QBUser user) {
        user.setPassword("quickblox");
        ChatHelper.getInstance().loginToChat(user, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void value, Bundle bundle) {
                SharedPrefsHelper.getInstance().saveQbUser(user);
            }

            @Override
            public void onError(QBResponseException e) {
                Log.d(TAG, "onError: ");
            }
        });
    }

    private void startLoginService(QBUser qbUser) {
        Intent tempIntent = new Intent(this, CallService.class);
        // createPendingResult lets CallService report back through onActivityResult with request
        // code 1002. That code is not RC_SIGN_IN, so such results are passed to facebookUtils.
        PendingIntent pendingIntent = createPendingResult(1002, tempIntent, 0);
        CallService.start(this, qbUser, pendingIntent);
    }


    //api call process

    private void registerUser(String name, String email, String photo_url, String user_id, String socialType) {

    }

    /**
     * Shows the dialog, reads the latest stored referrer and posts the profile to the backend.
     * Only a successful HTTP reply with a body and status "1" leads to savePrefLoginData; status
     * other than "1" shows a toast. An HTTP error, empty body or network failure only closes the
     * dialog.
     */
    private void fetchLoginApi(String acc_name, String acc_email, String social_id, String acc_photo, final String socialType) {
        try {
            if (dialog != null && !dialog.isShowing()) dialog.show();
            // Re-read here because updateData may have stored a referrer after initviews ran.
            reffer = tinyDB.getString("refferer");
            AndroidUtils.callAPI().loginUser(acc_name, acc_email, social_id, acc_photo, socialType, reffer).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Stored in the field because savePrefLoginData and openNextActivity
                            // read it from there.
                            loginResponse = response.body();
                            if (loginResponse.getStatus().equals("1")) {
                                savePrefLoginData(socialType);
                            } else {
                                Toaster.longToast("Login Failed Try Again...!!");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                }
            });
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TestData", "Data : onActivityResult");
        // Only the Google sign-in request code goes to googleUtils; every other result, including
        // the CallService pending result, is forwarded to facebookUtils.
        if (requestCode == GoogleUtils.RC_SIGN_IN) {
            googleUtils.onActivityResult(requestCode, resultCode, data);
        } else {
            facebookUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fetches the four Android ad unit ids and caches them in tinyDB under fixed keys, but only
     * when the reply is successful, non-empty and has status "1". Failures are only logged, so
     * previously stored ids stay in place.
     */
    private void getSettingAPI() {
        try {
            AndroidUtils.callAPI().getSetting().enqueue(new Callback<SettingResponse>() {
                @Override
                public void onResponse(Call<SettingResponse> call, Response<SettingResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            settingResponse = response.body();
                            if (settingResponse.getStatus().equals("1")) {
                                tinyDB.putString("google_banner_ad", settingResponse.getData().getBanner_android());
                                tinyDB.putString("google_fullscreen_ad", settingResponse.getData().getFullscreen_android());
                                tinyDB.putString("google_native_ad", settingResponse.getData().getNative_advance_android());
                                tinyDB.putString("google_rewarded_ad", settingResponse.getData().getReward_video_android());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SettingResponse> call, Throwable t) {
                    Log.d(TAG, "onFailure: ");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
