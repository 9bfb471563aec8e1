/*
 * Runs a loop that searches for a matching online user and, once one is found, opens a QuickBlox
 * video session with them and hands control to CallActivity. A 5-second CountDownTimer drives the
 * loop: its onFinish calls searchOnlineUsers, and that method's callbacks restart the timer when a
 * request fails, finds no match, or finds that a session already exists. onCreate notifies the
 * server through startChat, while the back dialog and the cancel icon call stopChat before
 * finishing. Lifecycle methods pause and cancel the timer, and onResume restarts it only when
 * permissions are granted. A banner chain tries Facebook, then Google, then Unity, each moving on
 * only when the previous one fails.
 */
package com.welrora.tintin.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welrora.tintin.R;
import com.welrora.tintin.models.StartChatResponse;
import com.welrora.tintin.models.searchUserModel.SearchUserRespSuccess;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.CountDownTimer;
import com.welrora.tintin.utils.FullScreenAdsHelper;
import com.welrora.tintin.utils.PermissionsChecker;
import com.welrora.tintin.utils.SharedPrefsHelperQB;
import com.welrora.tintin.utils.TinyDB;
import com.welrora.tintin.utils.WebRtcSessionManager;
import com.welrora.tintin.webrtc.webrtc_utils.PermissionUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.skyfishjy.library.RippleBackground;
import com.squareup.picasso.Picasso;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener only for the cancel icon, which is registered in initFields.
 */
public class SearchUserActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = SearchUserActivity.class.getSimpleName();
    /**
     * These static fields are shared by every instance in the process and are set only while null,
     * so the crash handler is installed once, by the first onCreate.
     */
    public static Context applicationContext = null;
    static boolean active = false;
    public static Thread.UncaughtExceptionHandler defaultHandler = null;
    public static Thread.UncaughtExceptionHandler exceptionHandler = null;

    RippleBackground rippleBackground;
    ImageView centerImage;
    String token;
    private TextView txtCallingType;
    SharedPrefsHelperQB sharedPrefsHelperQB;
    QBUser currentUser;
    Context context;
    ImageView imgCallCcancel;
    TextView tv_search_user;
    private WebRtcSessionManager webRtcSessionManager;

    /**
     * Holds txt1, txt2 and txt3 in that order, so index i in generateViewBackGroundDynamically
     * pairs with colorList[i] and stringCharacterList[i].
     */
    ArrayList<TextView> list;
    TextView txt1;
    TextView txt2;
    TextView txt3;
    private AdView adViewFb;
    private com.google.android.gms.ads.AdView adViewGoogle;
    private LinearLayout linAdViewBanner;
    String gender;
    private TinyDB tinyDB;
    private RelativeLayout relBoxView;

    String searched_q_id;
    String searched_q_name;
    String searched_user_id;
    String searched_userimage;
    String currentUserQId = "";
    private FullScreenAdsHelper fullScreenAdsHelper;
    private IUnityBannerListener unityBannerListener;

    /**
     * Both arrays have three slots, matching the three entries in list; count grows by one for
     * each customView call and is never reset.
     */
    int[] colorList = new int[3];
    String[] stringCharacterList = new String[3];
    int count = 0;

    private boolean isCreate = true;
    private Runnable runnable1;
    private Handler handler1;
    CountDownTimer countDownTimer;
    String location;
    private PermissionsChecker checker;
    /**
     * Assigned only from the isRunForCall extra in onNewIntent.
     */
    private boolean isRunForCall;

    private CameraState cameraState = CameraState.DISABLED_FROM_USER;
    private boolean isUserIsInBusyList;
    JSONArray userListBusyArray;
    String otherUserQId;
    String otherUserName;
    boolean increaseDelayTime;
    private QBRTCClient qbrtcClient;
    private Handler handler2;
    private Runnable runnable2;
    private QBVideoChatSignalingManagerListener signalingListener;


    private boolean getUserForVideoCall = false;


    public enum CameraState {
        NONE,
        DISABLED_FROM_USER,
        ENABLED_FROM_USER
    }

    /**
     * Builds a text report from the throwable's own stack frames and the frames of up to five
     * causes, adds device and OS details from Build, and writes it all to the error log.
     */
    private static void logError(Throwable throwable) {
        try {
            Log.e("Saving error...", "");

            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < throwable.getStackTrace().length; i++)
                stringBuilder.append(throwable.getStackTrace()[i].toString()).append("\n");

            // The assignment inside the condition steps down the cause chain and runs before the j
            // < 5 test. A chain seven causes deep therefore adds exactly five "Caused by"
            // sections.
            for (int j = 0; (throwable = throwable.getCause()) != null && j < 5; j++) {
                stringBuilder.append("Caused by:\n");
                for (int i = 0; i < throwable.getStackTrace().length; i++) {
                    stringBuilder.append(throwable.getStackTrace()[i].toString()).append("\n");
                }
            }

            String log = "";
            log += "OS version: " + System.getProperty("os.version") + "\n";
            log += "API level: " + Build.VERSION.SDK_INT + "\n";
            log += "Manufacturer: " + Build.MANUFACTURER + "\n";
            log += "Device: " + Build.DEVICE + "\n";
            log += "Model: " + Build.MODEL + "\n";
            log += "Product: " + Build.PRODUCT + "\n";

            Log.e("Saved error:", log + "\n" + stringBuilder);
        } catch (Exception e) {
            // Failures while building the report are swallowed, so this method never throws back
            // into the uncaught-exception handler that calls it.
            e.getMessage();
        }
    }


    /**
     * Hides the view so foundDevice can reveal it later, then gives it a rounded rectangle with an
     * 80 px corner radius, filled with the given color and labelled with the given letter. The
     * colorList parameter is a single color int that shadows the array field.
     */
    public void customView(TextView textView, int colorList, String textToCharacter) {
        textView.setVisibility(View.INVISIBLE);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(80);
        gradientDrawable.setColor(colorList);
        textView.setText(textToCharacter);
        textView.setBackground(gradientDrawable);
        count++;
    }


    /**
     * Makes the view visible and scales it on both axes from 0 up to 1.2 and back to 1 over 400
     * ms, which gives a pop-in overshoot. Visibility is set before start so the animation is seen
     * from scale 0.
     */
    private void foundDevice(TextView tvDevice) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        ArrayList<Animator> animList = new ArrayList<>();
        animList.add(ObjectAnimator.ofFloat(tvDevice, "ScaleX", 0f, 1.2f, 1f));
        animList.add(ObjectAnimator.ofFloat(tvDevice, "ScaleY", 0f, 1.2f, 1f));
        animatorSet.playTogether(animList);
        tvDevice.setVisibility(View.VISIBLE);
        animatorSet.start();
    }


    /**
     * Order matters here: setContentView must come before any findViewById, TinyDB must exist
     * before the token is read, and initFields must bind tv_search_user before the timer's
     * onFinish can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this screen stays in front, even while nothing is
        // touched.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_search_user);
        context = SearchUserActivity.this;
        webRtcSessionManager = WebRtcSessionManager.getInstance(SearchUserActivity.this);

        tinyDB = new TinyDB(this);
        fullScreenAdsHelper = FullScreenAdsHelper.getInstance(context);
        sharedPrefsHelperQB = new SharedPrefsHelperQB(context);
        currentUser = sharedPrefsHelperQB.getQbUser();
        // The token read here is passed with every server call this class makes, including search,
        // history, start and stop.
        token = tinyDB.getString("token");
        gender = tinyDB.getString("gender");

        txt1 = findViewById(R.id.txt1);
        txt2 = findViewById(R.id.txt2);
        txt3 = findViewById(R.id.txt3);

        list = new ArrayList<>();
        list.add(txt1);
        list.add(txt2);
        list.add(txt3);

        Log.e(TAG, "onCreate Called ");

        // The platform default handler is captured before it is replaced. Otherwise the custom
        // handler would look itself up and delegate to itself.
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        if (applicationContext == null) {
            applicationContext = getApplicationContext();
        }
        if (exceptionHandler == null) {
            exceptionHandler = new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable exception) {
                    Log.e("Uncaught Exception", String.valueOf(exception.getMessage()));
                    logError(exception);
                    // Delegating after logging keeps the normal crash behaviour, so the process
                    // still terminates as it would have without the custom handler.
                    defaultHandler.uncaughtException(thread, exception);
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        }

        // The listener is kept in a field so loadUnityBannerAds can register it again and
        // onDestroy can clear it.
        unityBannerListener = new UnityBannerAdsListener();
        UnityBanners.setBannerListener(unityBannerListener);

        // This receiver lets other components close the screen with a local "finish_search_view"
        // broadcast, and it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("finish_search_view"));
        // The call branch needs both the flag and an existing session. Otherwise the server is
        // notified, views and ads are set up, and PermissionsActivity opens when any of
        // Constant.PERMISSIONS is missing.
        if (isRunForCall && webRtcSessionManager.getCurrentSession() != null) {
            CallActivity.start(this, true);
        } else {
            startQbChat();
            initFields();
            checker = new PermissionsChecker(getApplicationContext());
            if (checker.lacksPermissions(Constant.PERMISSIONS)) {
                startPermissionsActivity(false);
            }
        }

        // Counts 5000 ms in 1000 ms ticks, logging the whole seconds left on each tick. When it
        // finishes, it shows the searching text and runs one search, which decides whether the
        // timer starts again.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("TestData", "Time : " + (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tv_search_user.setText(R.string.searching);
                searchOnlineUsers();
            }
        };
        countDownTimer.start();
    }

    /**
     * Passes the flag through unchanged, together with Constant.PERMISSIONS, to
     * PermissionsActivity.
     */
    private void startPermissionsActivity(boolean checkOnlyAudio1) {
        PermissionsActivity.startActivity(this, checkOnlyAudio1, Constant.PERMISSIONS);
    }


    /**
     * Resets the busy-list state, binds views, loads the avatar, sets the chat-type label and
     * starts the banner chain. It must run after setContentView.
     */
    private void initFields() {

        increaseDelayTime = false;
        userListBusyArray = new JSONArray();
        relBoxView = findViewById(R.id.relBoxView);
        rippleBackground = (RippleBackground) findViewById(R.id.rippleView);
        centerImage = (ImageView) findViewById(R.id.centerImage);
        txtCallingType = findViewById(R.id.txtCallingType);
        token = tinyDB.getString("token");
        currentUserQId = tinyDB.getString("q_id");
        imgCallCcancel = findViewById(R.id.img_call_cancel);
        tv_search_user = findViewById(R.id.tv_free_user_search);
        imgCallCcancel.setOnClickListener(this);
        linAdViewBanner = findViewById(R.id.linAdViewBanner);

        // A null or blank "image" pref falls back to the bundled drawable. Both paths resize to
        // 200x200 with a center crop, and a URL that fails to load shows the same default image.
        if (tinyDB.getString("image") != null && !tinyDB.getString("image").trim().isEmpty()) {
            Picasso.get().load(tinyDB.getString("image")).resize(200, 200).centerCrop()
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .into(centerImage);
        } else {
            Picasso.get().load(R.drawable.user).resize(200, 200).centerCrop().placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .into(centerImage);
        }

        // A missing extra reads as false, so the label shows "Text Chat" by default. The label
        // affects only the display, not the call type.
        if (getIntent().getBooleanExtra("IS_VIDEO_CALL", false)) {
            txtCallingType.setText("Video Chat");
        } else {
            txtCallingType.setText("Text Chat");
        }
        loadBannerAdFB();
    }

    /**
     * First banner in the chain, shown in linAdViewBanner. It clears any earlier banner from the
     * container and adds the new view before loading.
     */
    private void loadBannerAdFB() {
        AdView adView = adViewFb = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        linAdViewBanner.removeAllViews();
        linAdViewBanner.addView(adView);
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                loadBannerAdGoogle();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // Only onError acts, switching to the Google banner; the other callbacks do nothing.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
    }

    /**
     * Second banner in the chain. It uses a SMART_BANNER sized view whose ad unit id comes from
     * the "google_banner_ad" pref, and it replaces whatever the container held.
     */
    private void loadBannerAdGoogle() {
        com.google.android.gms.ads.AdView adView = adViewGoogle = new com.google.android.gms.ads.AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(tinyDB.getString("google_banner_ad"));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        linAdViewBanner.removeAllViews();
        linAdViewBanner.addView(adView);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError p0) {
                super.onAdFailedToLoad(p0);
                // A failed Google load falls through to Unity, the last step of the chain.
                loadUnityBannerAds();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });

    }

    /**
     * Loads the "banner" placement centered only when the Unity SDK is already initialized.
     * Otherwise this call only initializes the SDK, using Constant.isUnityTestMode, and loads no
     * banner.
     */
    private void loadUnityBannerAds() {
        if (UnityAds.isInitialized()) {
            UnityBanners.setBannerListener(unityBannerListener);
            UnityBanners.setBannerPosition(BannerPosition.CENTER);
            UnityBanners.loadBanner(this, "banner");
        } else {
            UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", null, Constant.isUnityTestMode);
        }
    }

    /**
     * Inner class, so its callbacks can reach the activity's linAdViewBanner container; every
     * callback except onUnityBannerLoaded only logs.
     */
    public class UnityBannerAdsListener implements IUnityBannerListener {

        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            Log.d("TAG", "onUnityBannerLoaded: ");
            // An Android View can have only one parent, so the banner is detached from any earlier
            // parent before being added here; adding it while attached would throw
            // IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            linAdViewBanner.removeAllViews();
            linAdViewBanner.addView(view);
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            Log.d("TAG", "onUnityBannerUnloaded: ");
        }

        @Override
        public void onUnityBannerShow(String placementId) {
            Log.d("TAG", "onUnityBannerShow: ");
        }

        @Override
        public void onUnityBannerClick(String placementId) {
            Log.d("TAG", "onUnityBannerClick: ");
        }

        @Override
        public void onUnityBannerHide(String placementId) {
            Log.d("TAG", "onUnityBannerHide: ");
        }

        @Override
        public void onUnityBannerError(String s) {
            Log.d("TAG", "onUnityBannerError: ");
        }
    }

    /**
     * Turns the matched user's q id into a one-opponent QuickBlox video session, stores it as the
     * current session and opens CallActivity.
     */
    private void startCall(SearchUserRespSuccess modelUser) {
        otherUserQId = modelUser.getData().getQId();
        int otherUserQId2;
        // Parsing runs before the try block, so a non-numeric q id throws NumberFormatException
        // out of this method.
        otherUserQId2 = Integer.parseInt(otherUserQId);
        qbrtcClient = QBRTCClient.getInstance(this);

        try {
            // The previous signaling listener is removed before a new one is added, so repeated
            // calls do not stack listeners. The new listener passes only remotely created
            // signaling to QBRTCClient.
            QBChatService.getInstance().getVideoChatWebRTCSignalingManager()
                    .removeSignalingManagerListener(signalingListener);
            QBChatService.getInstance().getVideoChatWebRTCSignalingManager()
                    .addSignalingManagerListener(signalingListener = (signaling, createdLocally) -> {
                        if (!createdLocally) {
                            qbrtcClient.addSignaling(signaling);
                        }
                    });

            ArrayList<Integer> opponentsIDList = new ArrayList<Integer>();
            opponentsIDList.add(otherUserQId2);

            QBRTCTypes.QBConferenceType conferenceType;
            // The conference type is always video, whatever the IS_VIDEO_CALL extra says.
            conferenceType = QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;

            QBRTCSession newQbRtcSession
                    = qbrtcClient.createNewSessionWithOpponents(opponentsIDList, conferenceType);
            // Storing the session in the shared WebRtcSessionManager is what makes
            // searchOnlineUsers stop starting calls and what onResume later rejects. CallActivity
            // opens with false here, whereas onNewIntent passes true.
            WebRtcSessionManager.getInstance(this).setCurrentSession(newQbRtcSession);
            CallActivity.start(this, false);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the token and matched user id to the history endpoint without waiting for the result.
     * Both the response and a failure are only logged, and exceptions from building the API client
     * are swallowed.
     */
    private void addHistory(String searched_user_id) {

        try {
            AndroidUtils.callAPI().addhistory(token, searched_user_id)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            Log.d(TAG, "onResponse: " + response);
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.d(TAG, "onFailure: ");
                        }
                    });
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    /**
     * Stops the countdown so no search fires while the dialog is open. super.onBackPressed is not
     * called, so the dialog alone decides whether the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (countDownTimer != null) {
            countDownTimer.pause();
            countDownTimer.cancel();
        }
        showAlertWhenBackPressed();
    }


    /**
     * The dialog cannot be dismissed from outside. OK stops the ripple, sends stopChat and
     * finishes at once. CANCEL calls start on the timer, which resumes the search loop.
     */
    private void showAlertWhenBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setMessage("Are you sure you want to go to Home screen ?");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                {
                    if (rippleBackground.isRippleAnimationRunning()) {
                        rippleBackground.stopRippleAnimation();
                    }
                    // With the flag true, stopQbChat may call finish again if the server replies
                    // "1"; finish here does not wait for that reply.
                    stopQbChat(true);
                    getUserForVideoCall = false;
                    finish();
                }
            }
        });

        builder.setNegativeButton("CANCEL", (dialog, id) -> {
            dialog.dismiss();
            countDownTimer.start();
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Releases what onCreate and startCall set up: pending runnables, the local receiver, the
     * QuickBlox signaling listener, both ad views and the Unity banner listener, so these
     * callbacks no longer target this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getUserForVideoCall = false;
        if (rippleBackground != null) {
            if (rippleBackground.isRippleAnimationRunning()) {
                rippleBackground.stopRippleAnimation();
            }
        }
        if (handler1 != null && runnable1 != null) {
            handler1.removeCallbacks(runnable1);
        }

        if (handler2 != null && runnable2 != null) {
            handler2.removeCallbacks(runnable2);
        }
        LocalBroadcastManager.getInstance(SearchUserActivity.this).unregisterReceiver(mBroadcastReceiver);
        // signalingListener is assigned only in startCall, so it stays null when no call was
        // started.
        QBChatService.getInstance().getVideoChatWebRTCSignalingManager().removeSignalingManagerListener(signalingListener);
        if (adViewFb != null) {
            adViewFb.destroy();
        }
        if (adViewGoogle != null) {
            adViewGoogle.destroy();
        }
        UnityBanners.setBannerListener(null);
    }

    /**
     * Clears the global call and chat flags in Constant, so a return from a call or chat screen
     * starts this screen in its idle state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume Called ");
        Constant.IS_CALL_VIEW_OPEN = false;
        Constant.IS_INCOMING_CALL_VIEW_OPEN = false;
        Constant.USER_HAS_INCOMING_CALL = false;
        Constant.IS_CHAT_VIEW_OPEN_ALREADY = false;
        Constant.isuserReceivedChatMsgAlready = false;
        getUserForVideoCall = false;

        // Any session left from an earlier call is rejected, with null user info, so the search
        // can start a new call.
        if (webRtcSessionManager.getCurrentSession() != null) {
            webRtcSessionManager.getCurrentSession().rejectCall(null);
        }

        // When permissions are missing they are requested with PERMISSION_ALL, and the timer is
        // not started in that branch.
        if (!PermissionUtils.hasPermissions(SearchUserActivity.this, PermissionUtils.PERMISSIONS)) {
            ActivityCompat.requestPermissions(SearchUserActivity.this, PermissionUtils.PERMISSIONS, PermissionUtils.PERMISSION_ALL);
        } else {
            countDownTimer.start();
        }

    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Finishes only when the action matches exactly, using a null-tolerant comparison.
            if (Objects.equals(intent.getAction(), "finish_search_view")) {
                finish();
            }
        }
    };

    @Override
    public void onClick(View v) {

        // Sends stopChat and then finishes after 1000 ms in every case. The screen closes even
        // when the stop request fails or the server replies with something other than "1".
        if (v == imgCallCcancel) {
            stopQbChat(true);
            new Handler().postDelayed(this::finish, 1000);
        }
    }


    /**
     * Makes one search request using the token and the SELECTED_GENDER and SELECTED_COUNTRY prefs.
     * An unsuccessful response or a null body starts the timer again. Status "1" saves the match
     * and either starts a call or starts the timer again. Any other status cancels and restarts
     * the timer.
     */
    public void searchOnlineUsers() {
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // The ripple is started only if it is not already running, so a repeated search keeps
            // one continuous animation.
            if (!rippleBackground.isRippleAnimationRunning()) {
                rippleBackground.startRippleAnimation();
            }
            AndroidUtils.callAPI().search_user(token, tinyDB.getString("SELECTED_GENDER"), tinyDB.getString("SELECTED_COUNTRY")).enqueue(new Callback<SearchUserRespSuccess>() {
                @Override
                public void onResponse(Call<SearchUserRespSuccess> call, Response<SearchUserRespSuccess> response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        countDownTimer.start();
                        return;
                    }

                    SearchUserRespSuccess modelUser = response.body();

                    // With an empty token neither branch runs and the timer is not started again,
                    // so the search loop stops after this response.
                    if (!token.equals("")) {
                        if (modelUser.getStatus().equals("1")) {

                            searched_q_id = modelUser.getData().getQId();
                            searched_q_name = modelUser.getData().getName();
                            searched_user_id = modelUser.getData().getUserId();

                            // The match is also saved under searched_qid, searched_qname and
                            // searched_uid in TinyDB, beyond the lifetime of this activity.
                            tinyDB.putString("searched_qid", searched_q_id);
                            tinyDB.putString("searched_qname", searched_q_name);
                            tinyDB.putString("searched_uid", searched_user_id);
                            addHistory(searched_user_id);
                            // A call starts only when no session exists; otherwise the loop keeps
                            // waiting through another countdown.
                            if (webRtcSessionManager.getCurrentSession() == null) {
                                startCall(modelUser);
                            } else {
                                countDownTimer.start();
                            }
                            increaseDelayTime = true;

                        } else {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer.start();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<SearchUserRespSuccess> call, Throwable t) {
                    //   this method will call when throwing api error: search again after the countdown
                    countDownTimer.start();
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each of the three views, picks a random letter and an opaque random color, stores both
     * in the arrays, and applies them through customView, which leaves the view hidden.
     */
    private void generateViewBackGroundDynamically() {

        Random random = new Random();
        stringCharacterList = new String[3];
        for (int i = 0; i < 3; i++) {
            //Generating characters
            String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
            // nextInt(26) returns 0 to 25, so a value of 2 picks "C".
            stringCharacterList[i] = String.valueOf(characters.charAt(random.nextInt(characters.length())));
            //Generating colors
            int color1 = Color.argb(255, random.nextInt(256), random.nextInt(256),
                    random.nextInt(256));
            colorList[i] = color1;
            Log.e("Character list is ", stringCharacterList[i]);
            customView(list.get(i), colorList[i], stringCharacterList[i]);
        }
    }

    /**
     * Cancels pending runnables, hides the three letter views with GONE and pauses and cancels the
     * timer, all before super.onPause.
     */
    @Override
    protected void onPause() {
        Log.d("TestData", "SearchUsersActivity : onPause");

        if (handler1 != null && runnable1 != null) {
            handler1.removeCallbacks(runnable1);
        }
        if (handler2 != null && runnable2 != null) {
            handler2.removeCallbacks(runnable2);
        }

        txt1.setVisibility(View.GONE);
        txt2.setVisibility(View.GONE);
        txt3.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.pause();
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Repeats onPause's timer and runnable cleanup and also stops the ripple, which onPause leaves
     * running.
     */
    @Override
    protected void onStop() {
        Log.e(TAG, " onStop Called() ");
        if (rippleBackground.isRippleAnimationRunning()) {
            rippleBackground.stopRippleAnimation();
        }

        if (handler1 != null && runnable1 != null) {
            handler1.removeCallbacks(runnable1);
        }

        if (handler2 != null && runnable2 != null) {
            handler2.removeCallbacks(runnable2);
        }
        if (countDownTimer != null) {
            countDownTimer.pause();
            countDownTimer.cancel();
        }
        super.onStop();

    }

    /**
     * A new intent with isRunForCall true and an existing session notifies the server and opens
     * CallActivity with true. In every other case the intent changes only the isRunForCall field.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            isRunForCall = intent.getExtras().getBoolean("isRunForCall");
            if (isRunForCall) {
                if (webRtcSessionManager.getCurrentSession() != null) {
                    startQbChat();
                    CallActivity.start(this, true);
                }
            }
        }
    }

    /**
     * Sends stopChat with the token. The activity finishes only when the flag is true and the body
     * text is exactly "1", and a failed request is ignored.
     */
    private void stopQbChat(boolean isFinishActivity) {
        try {
            AndroidUtils.callAPI().stopChat(token).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (!response.isSuccessful() || response.body() == null) return;

                    try {
                        Log.e(TAG, "stopChat onResponse: user is offline ");

                        // ResponseBody.string() reads and closes the body, so it can be read only
                        // once. The comparison is exact, so a reply such as "1\n" does not count
                        // as success.
                        if (response.body().string().equals("1")) {
                            if (isFinishActivity) {
                                if (countDownTimer != null) {
                                    countDownTimer.pause();
                                    countDownTimer.cancel();
                                }
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    //   this method will call when throwing api error
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends startChat with the token and only logs the result. The search loop runs whether or not
     * this succeeds.
     */
    private void startQbChat() {
        try {
            AndroidUtils.callAPI().startChat(token).enqueue(new Callback<StartChatResponse>() {
                @Override
                public void onResponse(Call<StartChatResponse> call, Response<StartChatResponse> response) {
                    if (response.body() != null && response.isSuccessful()) {
                        Log.e("START QB CHAT :- ", "SUCCESS");
                    }


                }

                @Override
                public void onFailure(Call<StartChatResponse> call, Throwable t) {
                    //   this method will call when throwing api error
                    t.printStackTrace();
                    Log.e("START QB CHAT :- ", "FAILURE : " + t.getMessage());
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }


}
