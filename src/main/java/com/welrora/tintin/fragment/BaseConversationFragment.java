/*
 * Base fragment for a one-to-one QuickBlox WebRTC call screen. In onCreate it reads the auth token
 * and the searched user's q_id, name and id from TinyDB, and registers itself with the host
 * activity for call-state callbacks. onCreateView fetches the current session from
 * WebRtcSessionManager and, only when a session exists, reads the incoming flag, binds the views,
 * wires the call controls and requests the other user's profile. onStart then accepts an incoming
 * call or starts an outgoing one, once per fragment. Profile, history, heart, block, report and
 * drop requests all go through AndroidUtils.callAPI() Retrofit calls, whose callbacks update the
 * views or TinyDB when they finish.
 */
package com.welrora.tintin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.CallActivity;
import com.welrora.tintin.models.BlockResponseData;
import com.welrora.tintin.models.videoRespUserDetails.VideoCallUserDetails;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.TinyDB;
import com.welrora.tintin.utils.WebRtcSessionManager;
import com.welrora.tintin.webrtc.webrtc_utils.QuickHelp;
import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.AppRTCAudioManager;
import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * CallActivity calls back into this class through its audio-device and call-state interfaces. The
 * fragment is also the click listener for the mic-switch button; subclasses must supply the
 * toolbar and action-bar setup.
 */
public abstract class BaseConversationFragment extends BaseToolBarFragment implements CallActivity.OnChangeAudioDevice, View.OnClickListener, CallActivity.CurrentCallStateCallback{

    /**
     * Argument key under which newInstance stores whether this screen is for an incoming call;
     * initFields reads it back into isIncomingCall.
     */
    protected static final String CONVERSATION_REASON = "conversation_reason";
    private static final String TAG = BaseConversationFragment.class.getSimpleName();

    protected QBRTCTypes.QBConferenceType qbConferenceType;
    protected Chronometer timerChronometer;
    ImageView speaker;
    ImageView micToggle;
    ImageView image_flip_camera;

    ImageView handUpVideoCall;
    private ImageView micToggleVideoCall;

    protected ArrayList<QBUser> opponents;
    protected ConversationFragmentCallbackListener conversationFragmentCallbackListener;
    protected QBRTCSession currentSession;
    protected QBUser currentUser;
    protected WebRtcSessionManager sessionManager;
    private ImageView videoCallReportUser;
    RelativeLayout layout_userdetail_vcall_info;
    protected boolean isStarted;

    protected View outgoingOpponentsRelativeLayout;
    /**
     * Holds the last profile response from getuserdetail that arrived with an HTTP success and a
     * non-null body.
     */
    VideoCallUserDetails videoCallUserDetails;
    protected View outgoingLikeVisible;
    /**
     * Set after onStart has called acceptCall or startCall, so a later onStart, such as on
     * returning from the background, does not accept or start the same session again.
     */
    private boolean isMessageProcessed;
    private boolean isCurrentCameraFront;
    protected TextView tvVideoCallUsername;
    LinearLayout liner_background_video_call;
    /**
     * The caller's q_id, read from the session user info in onStart for incoming calls; it is null
     * until then.
     */
    String qid;
    /**
     * otherUserQId, otherUserName and otheruserid come from the searched_* TinyDB keys in
     * onCreate, and dropcall removes those keys. username is filled from the fetched profile.
     */
    private String username, otherUserName,otherUserQId,otheruserid;
    private String location;
    /**
     * Heart count string from the profile; it is null until getuserdetail succeeds or if the
     * server omits it. giveheartcallapi increments from this value when it is present.
     */
    private String heart;
    /**
     * The other user's id taken from the profile response. Block, report and history requests send
     * it, so it is null until getuserdetail succeeds.
     */
    private String userid;
    private String imge;
    private TextView tvvideotxtage;
    private ImageView userimage,giveHerartimageview;
    private ImageView videoGenderimage;
    private TextView tvVideocallLocation;
    private boolean isIncomingCall;
    /**
     * Displayed text of the report option the user tapped; reportUserBlock sends it as the reason.
     */
    String reason;

    TextView tvVideoCallCountHeart;

    AudioManager audioManager ;
    //Get Activity
    private Activity activity;
    private TinyDB tinTindb;
    /**
     * Auth token read once in onCreate and passed to the profile, heart, history and drop
     * requests. Block and report re-read it from TinyDB instead.
     */
    private String token;
    /**
     * User info sent with startCall on outgoing calls; the callee reads it back through
     * getUserInfo in its own onStart.
     */
    HashMap<String , String> hashMap;
    /**
     * Stores the flag in a fresh argument bundle on the given instance and returns that same
     * instance. For example, newInstance(f, true) makes initFields set isIncomingCall to true, so
     * initViews shows the detail panels at once and onStart accepts the call instead of starting
     * it.
     */
    public static BaseConversationFragment newInstance(BaseConversationFragment baseConversationFragment, boolean isIncomingScreen) {
        Log.d(TAG, "isIncomingCall =  "+ isIncomingScreen );
        Bundle args = new Bundle();
        args.putBoolean(CONVERSATION_REASON, isIncomingScreen);
        baseConversationFragment.setArguments(args);
        return baseConversationFragment;
    }

    /**
     * Casts the host to ConversationFragmentCallbackListener and fails fast if it does not
     * implement it. This must succeed before onCreate, which registers through that listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            conversationFragmentCallbackListener = (ConversationFragmentCallbackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ConversationFragmentCallbackListener");
        }
    }

    /**
     * Registering the call-state callback here pairs with removing it in onDestroy, so the
     * activity stops calling a destroyed fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tinTindb = new TinyDB(getContext());
        token = tinTindb.getString("token");
        otherUserQId = tinTindb.getString("searched_qid");
        otherUserName = tinTindb.getString("searched_qname");
        otheruserid = tinTindb.getString("searched_uid");
        conversationFragmentCallbackListener.addCurrentCallStateCallback(this);
    }

    @Override
    int getFragmentLayout() {
        return 0;
    }


    /**
     * Keeps the screen on for the whole call. If no session exists, it returns the inflated view
     * without calling initFields or initViews, so every view field stays null, and onStart and
     * onCallStopped return early on the same null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        sessionManager = WebRtcSessionManager.getInstance(getActivity());
        currentSession = sessionManager.getCurrentSession();
        if (currentSession == null) {
            Log.d(TAG, "currentSession = null onCreateView");
            return view;
        }
        // Initialize the webrtc and other fields. eg. current user, opponents list
        initFields();
        initViews(view);
        // Must run after initViews, because it writes into tvVideoCallUsername.
        prepareAndShowOutgoingScreen();
        return view;
    }



    /**
     * Picks whose profile to load. An incoming screen uses qid, which on first creation is still
     * null here because onStart sets it later, so getuserdetail sends nothing and the lookup
     * happens from onStart. An outgoing screen uses the searched q_id and shows the stored name
     * until the profile replaces it.
     */
    private void prepareAndShowOutgoingScreen() {
        if (isIncomingCall){
            getuserdetail(qid);
        }else {
            getuserdetail(otherUserQId);
        }
        tvVideoCallUsername.setText(otherUserName);
    }

    //Init fields of currentUser, sessionManager, currentSession, opponents
    protected void initFields() {
        // Re-reads the session from the manager rather than relying on the value onCreateView just
        // checked.
        currentUser = QBChatService.getInstance().getUser();
        sessionManager = WebRtcSessionManager.getInstance(getActivity());
        currentSession = sessionManager.getCurrentSession();


        // Without arguments isIncomingCall keeps its default false, so the screen behaves as an
        // outgoing call.
        if (getArguments() != null) {
            isIncomingCall = getArguments().getBoolean(CONVERSATION_REASON);
        }
        initOpponentsList();

        // Dereferences currentSession and relies on onCreateView having returned early when it was
        // null.
        qbConferenceType = currentSession.getConferenceType();
        Log.d(TAG, "currentSession " + currentSession.toString());
    }

    /**
     * Runs the call handshake only while it has not yet run and the session is not already
     * CONNECTED. The incoming branch reads the caller's q_id from the session user info, requests
     * that profile and accepts with the same info. The outgoing branch sends its own q_id under
     * the same "q_id" key the incoming branch reads, so the callee can look up the caller.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (currentSession == null) {
            Log.d(TAG, "currentSession = null onStart");
            return;
        }
        if (!isMessageProcessed && currentSession.getState() != BaseSession.QBRTCSessionState.QB_RTC_SESSION_CONNECTED) {
            if (isIncomingCall) {
                Map<String, String> userInfo = currentSession.getUserInfo();
                String name = userInfo.get("name");
                qid = userInfo.get("q_id");

                getuserdetail(qid);

                currentSession.acceptCall(userInfo);
            } else {
                hashMap = new HashMap<>();
                hashMap.put("name", otherUserName);
                hashMap.put("url", "http.quickblox.com");
                hashMap.put("param", "\\\"1,2,3,4\\\"");
                hashMap.put("userImage", "");

                // The caller's own q_id from TinyDB; the callee's onStart uses it to fetch this
                // user's profile.
                hashMap.put("q_id", tinTindb.getString("q_id"));

                currentSession.startCall(hashMap);
            }
            // Set in both branches after the SDK call, so any later onStart skips this block.
            isMessageProcessed = true;
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so the activity holds no callback to this fragment
        // once it is torn down.
        conversationFragmentCallbackListener.removeCurrentCallStateCallback(this);
        super.onDestroy();
    }

    /**
     * Binds the views and click handlers, then applies the initial audio state with
     * setCallType(true). It needs getActivity() to be non-null and the view to contain every
     * looked-up id. A missing id leaves its field null, and the listener or filter set on that
     * field then throws.
     */
    protected void initViews(View view) {
        micToggle = (ImageView) view.findViewById(R.id.btn_mic);
        speaker = (ImageView) view.findViewById(R.id.btn_speaker);
        audioManager = QuickHelp.getAudioManager(getActivity());
        handUpVideoCall = (ImageView) view.findViewById(R.id.btn_hang_up);
        layout_userdetail_vcall_info = (RelativeLayout) view.findViewById(R.id.layout_vcall_surface_user_detail);
        outgoingLikeVisible = view.findViewById(R.id.giveheart_layout);
        videoCallReportUser = (ImageView) view.findViewById(R.id.videocall_img_report);
        giveHerartimageview = (ImageView) view.findViewById(R.id.give_heart);
        image_flip_camera = (ImageView) view.findViewById(R.id.btn_video);
        tvVideoCallCountHeart= view.findViewById(R.id.tv_video_call_user_count_heart);
        micToggleVideoCall = view.findViewById(R.id.btn_mic);
        tvVideoCallUsername= view.findViewById(R.id.videocall_username);
        tvVideocallLocation= view.findViewById(R.id.videocall_txt_location);
        tvvideotxtage= view.findViewById(R.id.txt_age_video);
        userimage= view.findViewById(R.id.video_img_user);
        videoGenderimage= view.findViewById(R.id.video_gender_img);
        liner_background_video_call= view.findViewById(R.id.li_background_video_call);
        micToggleVideoCall.setOnClickListener(this);

        // Incoming calls show the user-detail and heart panels immediately; outgoing calls wait
        // for onCallStarted to show them.
        if (isIncomingCall){
            hideOutgoingScreen();
        }
        // Hang-up asks the activity to end the session, then tells the server through dropcall.
        // dropcall clears the searched-user keys only if the server answers successfully.
        handUpVideoCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionButtonsEnabled(true);
                handUpVideoCall.setEnabled(true);
                handUpVideoCall.setActivated(true);
                conversationFragmentCallbackListener.onHangUpCurrentSession();
                dropcall();
                Log.d(TAG, "Call is stopped");
            }
        });

        giveHerartimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giveheartcallapi();
            }
        });
        videoCallReportUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBottomSheet(view);
            }
        });


        // Reads the current mute state from AudioManager instead of a field, so the icon follows
        // the system state. A white tint means the mic is live; icon_default means it is muted.
        micToggle.setOnClickListener(view1 -> {
            if (audioManager.isMicrophoneMute()) {
                audioManager.setMicrophoneMute(false);
                micToggle.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
            } else {
                audioManager.setMicrophoneMute(true);
                micToggle.setColorFilter(ContextCompat.getColor(getActivity(), R.color.icon_default), PorterDuff.Mode.SRC_IN);

            }
        });

        // Same toggle pattern for the loudspeaker: white means speakerphone is on, icon_default
        // means off, and the state comes from AudioManager each tap.
        speaker.setOnClickListener(view1 -> {
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                speaker.setColorFilter(ContextCompat.getColor(getActivity(), R.color.icon_default), PorterDuff.Mode.SRC_IN);
            } else {
                audioManager.setSpeakerphoneOn(true);
                speaker.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);

            }
        });
        // Always called with true here, so every call starts unmuted with the loudspeaker on,
        // whatever the conference type.
        setCallType(true);

    }


    /**
     * Always unmutes the mic. It turns the speaker on only when isAudio is true and never turns it
     * off, so false leaves the speaker as it was.
     */
    public void setCallType(boolean isAudio) {
        setMicOn(true);
        if (isAudio) {
            setSpeakerOn(true);
        }
    }
    /**
     * Posts to the UI thread, so callers off the main thread can use it. It needs an attached
     * activity and views bound by initViews, otherwise getActivity() or speaker is null.
     */
    public void setSpeakerOn(boolean isOn) {
        getActivity().runOnUiThread(() -> {
            if (isOn) {
                audioManager.setSpeakerphoneOn(true);
                speaker.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);

            } else {
                audioManager.setSpeakerphoneOn(false);
                speaker.setColorFilter(ContextCompat.getColor(getActivity(), R.color.icon_default), PorterDuff.Mode.SRC_IN);
            }
        });
    }

    /**
     * Same as setSpeakerOn but for mic mute and the micToggle tint: true unmutes and tints white,
     * false mutes and tints icon_default.
     */
    public void setMicOn(boolean isOn) {
        getActivity().runOnUiThread(() -> {
            if (isOn) {
                audioManager.setMicrophoneMute(false);
                micToggle.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
            } else {
                audioManager.setMicrophoneMute(true);
                micToggle.setColorFilter(ContextCompat.getColor(getActivity(), R.color.icon_default), PorterDuff.Mode.SRC_IN);

            }
        });
    }


    /**
     * Shows a full-width dialog anchored to the bottom with block, report and cancel options. Each
     * option dismisses this dialog before opening the next step, so only one sheet is on screen at
     * a time. A touch outside cancels it.
     */
    private void openBottomSheet(View view) {
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bottomSheet = inflater.inflate(R.layout.bottom_dialog, null);

        final TextView blockUser =  (TextView) bottomSheet.findViewById(R.id.txt_block_user);

        final TextView reportUser =  (TextView) bottomSheet.findViewById(R.id.txt_report_user);

        final TextView cancel =  (TextView) bottomSheet.findViewById(R.id.txt_cancel);

        Dialog mBottomSheetDialog = new Dialog(getContext());
        mBottomSheetDialog.setContentView(bottomSheet);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.show();

        blockUser.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                openblockuser(v);
            }
        });

        reportUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();

                openreportuser();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });


    }

    /**
     * Asks for confirmation before blocking. Only the positive button sends the block request; the
     * negative button just closes the dialog.
     */
    private void openblockuser(View view) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView()
                .getContext());
        builder.setMessage(R.string.are_you_sure_want_block);
        builder.setTitle("Tin Tin");
        builder.setPositiveButton(R.string.block, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();

                historyUserblock();

            }
        });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();


                    }
                });

        builder.show();
    }

    /**
     * Sends the block for userid. On status "1" it shows the server message, hangs up through the
     * activity and drops the call. Any other status only shows the message, an HTTP error does
     * nothing, and a transport failure shows the no-internet toast. If callAPI throws one of its
     * checked exceptions, the trace is printed and no request is sent.
     */
    private void historyUserblock() {
        try {
            AndroidUtils.callAPI().historyUserBlock(tinTindb.getString("token"),
                    userid).enqueue(new Callback<BlockResponseData>() {
                @Override
                public void onResponse(Call<BlockResponseData> call, Response<BlockResponseData> response) {

                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getStatus().equals("1")) {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            conversationFragmentCallbackListener.onHangUpCurrentSession();
                            dropcall();
                        } else {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BlockResponseData> call, Throwable t) {
                    Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }


    /**
     * Second bottom sheet listing four report reasons. Unlike the first sheet, touching outside
     * does not close it. Each reason sends its own displayed, localized label as the report
     * reason.
     */
    private void openreportuser() {
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View bottomSheet = inflater.inflate(R.layout.report_dialog, null);

        final TextView txt_fake_gender =  (TextView) bottomSheet.findViewById(R.id.txt_fake_gender);
        final TextView txt_language_violence =  (TextView) bottomSheet.findViewById(R.id.txt_language_violence);
        final TextView txt_pornographic_behaviour =  (TextView) bottomSheet.findViewById(R.id.txt_pornographic_behaviour);
        final TextView txt_other =  (TextView) bottomSheet.findViewById(R.id.txt_other);

        final TextView cancel =  (TextView) bottomSheet.findViewById(R.id.txt_cancel);

        Dialog mBottomSheetDialog = new Dialog(getContext());
        mBottomSheetDialog.setContentView(bottomSheet);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);
        mBottomSheetDialog.show();

        txt_fake_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mBottomSheetDialog.dismiss();
                reason = txt_fake_gender.getText().toString();
                reportUserBlock();


            }
        });

        txt_language_violence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                reason = txt_language_violence.getText().toString();
                reportUserBlock();


            }
        });
        txt_pornographic_behaviour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                reason = txt_pornographic_behaviour.getText().toString();
                reportUserBlock();


            }
        });
        txt_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                reason = txt_other.getText().toString();
                reportUserBlock();


            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Sends a heart to the id stored under searched_uid, which is not the userid from the profile,
     * with the stored name as the title. On success it switches to the selected icon and disables
     * further taps, so one call can add at most one heart from this button. It then raises the
     * shown count by one.
     */
    private void giveheartcallapi() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("o_user_id", otheruserid);
        hashMap.put("title", otherUserName);
        Log.e("GiveHeartApi", " USER ID - " + userid);
        Log.e("GiveHeartApi", " title ID - " + username);

        try {
            AndroidUtils.callAPI().giveheartvideocall(token, hashMap,1).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.body() != null && response.isSuccessful()) {
                        giveHerartimageview.setImageResource(R.drawable.icon_calling_like_select);
                        giveHerartimageview.setClickable(false);
                        // Count example: with heart "4" the label becomes 5. With heart null and
                        // an empty label it becomes 1. With heart null and label "2" it becomes 3.
                        if (heart == null) {
                            if (tvVideoCallCountHeart.getText().toString().equals("") || tvVideoCallCountHeart.getText().toString().isEmpty()) {
                               tvVideoCallCountHeart.setText(String.valueOf(1));
                            } else {
                                String userheart = tvVideoCallCountHeart.getText().toString();
                                int i = Integer.parseInt(tvVideoCallCountHeart.getText().toString());
                                int a = (i + 1);
                                tvVideoCallCountHeart.setText(String.valueOf(a));
                            }
                        } else {
                            int i = Integer.parseInt(heart);
                            int a = (i + 1);
                            tvVideoCallCountHeart.setText(String.valueOf(a));
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {


                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }


    /**
     * Enables and activates the mic-switch button together. onCallStarted and the hang-up handler
     * pass true; onCallStopped passes false.
     */
    protected void actionButtonsEnabled(boolean inability) {
      micToggleVideoCall.setEnabled(inability);
        micToggleVideoCall.setActivated(inability);
    }


    /**
     * Subclasses set up their own action bar and toolbar; this class never calls either method.
     */
    protected abstract void configureActionBar();

    protected abstract void configureToolbar();

    /**
     * Makes the detail and heart panels visible and records call history if the profile id is
     * already known. On an incoming call initViews runs this before the profile arrives, so userid
     * is null and getuserdetail records the history instead. On an outgoing call onCallStarted
     * runs it after the profile has usually loaded.
     */
    private void hideOutgoingScreen() {
        layout_userdetail_vcall_info.setVisibility(View.VISIBLE);
        outgoingLikeVisible.setVisibility(View.VISIBLE);
         if (userid != null) addhistoryapi();
    }

    /**
     * Records the other user in call history by sending the token and userid. The response and
     * failure are only logged, and nothing on screen changes.
     */
    private void addhistoryapi() {
        HashMap<String, String> hashMap=new HashMap<>();
        hashMap.put("o_user_id",userid);
        try {
            AndroidUtils.callAPI().addhistory(token,userid).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    Log.d(TAG, "onResponse: "+ response);

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "onFailure: ");
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches a profile by q_id and does nothing for a null id. On HTTP success with status "1" it
     * stores the id, name, location, image and hearts, and fills in the name, location, photo,
     * gender styling, age and heart count. Any other status leaves the screen unchanged, and
     * failures are only logged.
     */
    private void getuserdetail(String userId) {
        if (userId != null) {
            try {
                AndroidUtils.callAPI().getuserdetail(token, userId).enqueue(new Callback<VideoCallUserDetails>() {
                    @Override
                    public void onResponse(Call<VideoCallUserDetails> call, Response<VideoCallUserDetails> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            videoCallUserDetails = response.body();
                            if (videoCallUserDetails.getStatus().equals("1")) {
                                userid = videoCallUserDetails.getData().getUserId();
                                // Incoming calls record history here, once the other user's id is
                                // known, because hideOutgoingScreen already ran while userid was
                                // still null.
                                if (isIncomingCall) addhistoryapi();
                                username = videoCallUserDetails.getData().getName();
                                location = videoCallUserDetails.getData().getLocation();
                                imge = videoCallUserDetails.getData().getImage();
                                heart = videoCallUserDetails.getData().getHearts();
                                String gender = videoCallUserDetails.getData().getGender();


                                tvVideoCallUsername.setText(username);
                                tvVideocallLocation.setText(location);
                                // Uses the activity captured in onCreateView. The placeholder
                                // shows until the image loads, or stays if it never does.
                                Glide.with(activity)
                                        .load(imge)
                                        .centerCrop()
                                        .placeholder(R.drawable.user)
                                        .into(userimage);
                                // Only an exact, case-sensitive "Male" selects the male background
                                // and icon; every other value gets the female styling.
                                if (gender.equals("Male")) {
                                    liner_background_video_call.setBackgroundResource(R.drawable.male);
                                    videoGenderimage.setImageResource(R.drawable.icon_single_male);
                                } else {
                                    liner_background_video_call.setBackgroundResource(R.drawable.female);
                                    videoGenderimage.setImageResource(R.drawable.icon_single_female);
                                }
                                // Age is the current year minus the year parsed from the start of
                                // the birthdate string, ignoring month and day. The shown age can
                                // therefore be one higher than the exact age before this year's
                                // birthday.
                                String yyyy = videoCallUserDetails.getData().getBirthdate();

                                String strCurrentDate = "";
                                SimpleDateFormat format = new SimpleDateFormat("yyyy", Locale.US);
                                Date newDate = null;
                                try {

                                    newDate = format.parse(yyyy);
                                    format.applyPattern("yyyy");
                                    if (newDate != null) {
                                        strCurrentDate = format.format(newDate);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                Date c = new Date();
                                SimpleDateFormat sdf = null;

                                sdf = new SimpleDateFormat("yyyy", Locale.US);

                                String dateTimeString = sdf.format(c);

                                int currentyear = Integer.parseInt(dateTimeString);
                                // If parsing failed or gave no date, strCurrentDate stays empty
                                // and the age label keeps its previous text.
                                if (!strCurrentDate.isEmpty()) {
                                    int dateyear = Integer.parseInt(strCurrentDate);
                                    int a = (currentyear - dateyear);

                                    tvvideotxtage.setText(String.valueOf(a));
                                }
                                // A missing heart count shows "0", so giveheartcallapi later finds
                                // a non-empty label when heart is null.
                                if (heart == null) {
                                    tvVideoCallCountHeart.setText("0");
                                } else {
                                    tvVideoCallCountHeart.setText(heart);
                                }

                            }
                        } else {
                            Log.d(TAG, "onFailure: ");

                        }
                    }

                    @Override
                    public void onFailure(Call<VideoCallUserDetails> call, Throwable t) {

                        Log.d(TAG, "onFailure: ");
                    }
                });
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Tells the server the call ended. Only a successful response removes the three searched_*
     * keys, so a later outgoing call needs them stored again. A failure is ignored and the keys
     * remain.
     */
    private void dropcall() {
        try {
            AndroidUtils.callAPI().dropCalling(token).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    if (response.isSuccessful() && response.body() != null) {
                        tinTindb.remove("searched_qname");
                        tinTindb.remove("searched_qid");
                        tinTindb.remove("searched_uid");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the report with userid and the chosen reason, and shows the server message whatever
     * the status. Unlike blocking, reporting never hangs up the call. A transport failure shows
     * the no-internet toast.
     */
    private void reportUserBlock() {

        try {
            AndroidUtils.callAPI().reportUserBlock(tinTindb.getString("token"),
                    userid,reason).enqueue(new Callback<BlockResponseData>() {
                @Override
                public void onResponse(Call<BlockResponseData> call, Response<BlockResponseData> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getStatus().equals("1")) {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BlockResponseData> call, Throwable t) {
                    Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the activity when the call connects. On outgoing calls this is the point where the
     * detail panels appear and history is recorded if the profile has loaded.
     */
    @Override
    public void onCallStarted() {
        hideOutgoingScreen();
        actionButtonsEnabled(true);
    }

    /**
     * Handles only the mic-switch button, asking the activity to change the audio routing; clicks
     * from any other view are ignored.
     */
    @Override
    public void onClick(View v) {

        if( v == micToggleVideoCall)
        {
            conversationFragmentCallbackListener.onSwitchAudio();
        }
    }

    /**
     * Disables the mic-switch button when the call stops. It returns first when there is no
     * session, because initViews never ran and that button field is null.
     */
    @Override
    public void onCallStopped() {
        if (currentSession == null) {
            Log.d(TAG, "currentSession = null onCallStopped");

            return;
        }

        actionButtonsEnabled(false);

    }

    /**
     * Delegates to initOpponentsList, which in this class only writes a verbose log entry.
     */
    @Override
    public void onOpponentsListUpdated(ArrayList<QBUser> newUsers) {
        initOpponentsList();

    }

    private void initOpponentsList() {
        Log.v("UPDATE_USERS", "super initOpponentsList()");
    }



    /**
     * No action here, so audio-device changes reported by the activity do not update the speaker
     * icon unless a subclass overrides this.
     */
    @Override
    public void audioDeviceChanged(AppRTCAudioManager.AudioDevice newAudioDevice) {

    }



}
