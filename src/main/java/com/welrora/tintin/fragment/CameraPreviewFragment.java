/*
 * Shows a front-camera preview screen where the user picks a gender filter and a country filter,
 * then starts a video partner search. Paid filters are gated on a heart balance kept as a string
 * under "coin" in TinyDB. onCreateView wires the views and restores or seeds the saved filters. It
 * signs in to QuickBlox chat when the stored login flag is false, starts CallService and sends a
 * stop-chat request. Both filter popups share the single popupWindow field and send their clicks
 * back to the same onClick. fetchHeartApi refreshes the balance from the server, and
 * giveHeartCallApi sends a charge for a chosen filter before refreshing it. The camera is started
 * only by viewBecomeVisible, not by onResume.
 */
package com.welrora.tintin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welrora.tintin.R;
import com.welrora.tintin.activity.CallHistoryActivity;
import com.welrora.tintin.activity.EarnHeartActivity;
import com.welrora.tintin.activity.SearchUserActivity;
import com.welrora.tintin.interfaces.FragmentLifecycle;
import com.welrora.tintin.models.GetHeartCoin;
import com.welrora.tintin.models.GetHeartsResponse;
import com.welrora.tintin.models.SettingResponse;
import com.welrora.tintin.service.CallService;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.FullScreenAdsHelper;
import com.welrora.tintin.utils.SharedPrefsHelperQB;
import com.welrora.tintin.utils.TinyDB;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for its own views and for every popup it inflates, so each clickable
 * id must have a case in onClick.
 */
public class CameraPreviewFragment extends Fragment implements View.OnClickListener, FragmentLifecycle {

    /**
     * Both are read from TinyDB in onCreateView. socialId is passed as both login and password
     * when signing in to chat.
     */
    String token, socialId;
    GetHeartCoin getHeartCoin;
    TinyDB tinyDB;
    /**
     * Loading dialog shown while chat sign-in runs. The sign-in callbacks dismiss it, and so does
     * any outcome of fetchHeartApi.
     */
    Dialog dialog;
    Activity activity;
    Context context;
    /**
     * One popup reference shared by the country and gender popups; onClick dismisses a showing one
     * before a new one overwrites this field.
     */
    PopupWindow popupWindow;
    View popupview;
    LinearLayout layout_click, linear_btn_both, linear_btn_global, linearHistoryBtn;
    TextView tv_cam_gender_pref, tv_cam_country_pref;
    RelativeLayout camera_preview_root;
    LinearLayout layout_pop_global, layout_pop_india, layout_pop_both, layout_pop_female, layout_pop_male;
    TextView txtVideoChat, txtChat, txtUserLocation, g_pop_my_hearts, b_pop_my_hearts;
    ImageView img_radio_global, img_radio_india, radio_both, radio_female, radio_male, imgVideoChat, imgTxtChat;
    Button pop_global_earn_hart, btn_pop_b_earnHeart;
    CameraView camera;
    LinearLayout linVideoChat, linTxtChat;
    SettingResponse settingResponse;
    FullScreenAdsHelper fullScreenAdsHelper;

    public CameraPreviewFragment() {
    }

    private boolean isGlobalPopUpOpen = false;
    private String selected_country_text, selected_gender_text, selected_gender_txt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_camera_preview, container, false);
        context = getActivity();
        tinyDB = new TinyDB(getActivity());
        dialog = Constant.showLoadingDialog(context);
        fullScreenAdsHelper = FullScreenAdsHelper.getInstance(context);

        // Getting IDS
        layout_click = view.findViewById(R.id.layout_click);
        linear_btn_both = view.findViewById(R.id.linear_btn_both);
        linear_btn_global = view.findViewById(R.id.linear_btn_global);
        tv_cam_gender_pref = view.findViewById(R.id.tv_cam_gender_pref);
        tv_cam_country_pref = view.findViewById(R.id.tv_cam_country_pref);
        camera_preview_root = view.findViewById(R.id.camera_preview_root);
        linVideoChat = view.findViewById(R.id.linVideoChat);
        linTxtChat = view.findViewById(R.id.linTxtChat);
        imgTxtChat = view.findViewById(R.id.imgTxtChat);
        imgVideoChat = view.findViewById(R.id.imgVideoChat);
        txtChat = view.findViewById(R.id.txtChat);
        txtVideoChat = view.findViewById(R.id.txtVideoChat);
        linearHistoryBtn = view.findViewById(R.id.linearHistoryBtn);
        camera = view.findViewById(R.id.camera);

        // Binding the camera to this fragment's lifecycle lets CameraView follow lifecycle events,
        // while onPause and onDestroy also stop and destroy it directly.
        camera.setFacing(Facing.FRONT);
        camera.setLifecycleOwner(this);
        layout_click.setOnClickListener(this);
        linear_btn_both.setOnClickListener(this);
        linear_btn_global.setOnClickListener(this);
        linearHistoryBtn.setOnClickListener(this);
        camera_preview_root.setOnClickListener(this);
        // Session values saved under these keys elsewhere; the login flag decides below whether
        // chat sign-in runs.
        token = tinyDB.getString("token");
        socialId = tinyDB.getString("social_id");
        isUserLoggedIn = tinyDB.getBoolean("loginstatus");

        // On first run the default "Both" is only stored, so the label keeps its layout text. On
        // later runs the label is restored from the stored value.
        if (tinyDB.getString("SELECTED_GENDER").isEmpty()){
            tinyDB.putString("SELECTED_GENDER", "Both");
        }else {
            tv_cam_gender_pref.setText(tinyDB.getString("SELECTED_GENDER"));
        }

        // Same seeding for the country filter, defaulting to "Global".
        if (tinyDB.getString("SELECTED_COUNTRY").isEmpty()){
            tinyDB.putString("SELECTED_COUNTRY", "Global");
        }else {
            tv_cam_country_pref.setText(tinyDB.getString("SELECTED_COUNTRY"));
        }


        sharedPrefsHelperQB = new SharedPrefsHelperQB(context);
        // Sign-in runs only while the stored login flag is false; the dialog stays up until a
        // sign-in callback dismisses it.
        if (!isUserLoggedIn) {
            dialog.show();
            loginToChat(socialId, socialId);
        }

        // A saved QuickBlox user starts the call service right away, whether or not the sign-in
        // above is still pending.
        if (sharedPrefsHelperQB.hasQbUser()) {
            startLoginService(sharedPrefsHelperQB.getQbUser());
        }
        // Sends the stop-chat request each time the view is created, using the token read above.
        stopQbChat(true);

        // Video chat is the default mode: it is highlighted and the shared call-type flag is set
        // to video.
        txtVideoChat.setTextColor(ContextCompat.getColor(context, R.color.white));
        imgVideoChat.setImageResource(R.drawable.ic_video_white);
        linVideoChat.setSelected(true);
        Constant.USER_SELECTED_CALL_TYPE_AS_VIDEO = true;
        linVideoChat.setOnClickListener(this);
        linTxtChat.setOnClickListener(this);
        return view;
    }

    /********************************** LOGIN_TO_CHAT **********************************/
    private boolean isUserLoggedIn;
    SharedPrefsHelperQB sharedPrefsHelperQB;

    /**
     * QBSettings is initialised before signIn because the request needs the app credentials. The
     * one-element array is a holder the anonymous callback can replace with the server's user.
     */
    private void loginToChat(String login, String password) {
        QBSettings.getInstance().init(context, "YOUR_QB_APP_ID", "YOUR_QB_AUTH_KEY", "YOUR_QB_AUTH_SECRET");
        QBSettings.getInstance().setAccountKey("YOUR_QB_ACCOUNT_KEY");

        final QBUser[] user = {new QBUser(login, password)};
        QBUsers.signIn(user[0]).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser userFromRest, Bundle bundle) {
                // Puts the given login and password onto the returned user so CallService receives
                // a user carrying these credentials.
                userFromRest.setId(userFromRest.getId());
                userFromRest.setLogin(login);
                userFromRest.setPassword(password);
                user[0] = userFromRest;
                dialog.dismiss();
                // The assignment inside the call sets the field and stores true, so later view
                // creations skip sign-in.
                tinyDB.putBoolean("loginstatus", isUserLoggedIn = true);
                // The service is started only if the chat connection is not already logged in,
                // which avoids a second login.
                if (!QBChatService.getInstance().isLoggedIn()) {
                    startLoginService(user[0]);
                }
            }

            @Override
            public void onError(QBResponseException e) {
                // Failure only logs and closes the dialog; the stored flag stays false, so the
                // next onCreateView tries sign-in again.
                Log.i("Failure chatService : ", " ");
                dialog.dismiss();
            }
        });
    }

    /**
     * createPendingResult builds a PendingIntent with request code 1002 that delivers results to
     * the host activity's onActivityResult; CallService receives it with the user.
     */
    private void startLoginService(QBUser qbUser) {
        Intent tempIntent = new Intent(activity, CallService.class);
        PendingIntent pendingIntent = activity.createPendingResult(
                1002, tempIntent, 0);
        CallService.start(activity, qbUser, pendingIntent);
    }


    /**
     * Builds the request with the stored token. Only the checked exceptions from setting up the
     * API client are caught here, and those are just printed.
     */
    private void stopQbChat(boolean isStop) {
        Call<ResponseBody> call = null;
        try {
            call = AndroidUtils.callAPI().stopChat(token);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            try {
                                // Reading the body as a string drains and closes the OkHttp
                                // response body; the text itself is not used.
                                String json = response.body().string();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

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
     * Does not restart the camera; viewBecomeVisible does that.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the preview whenever the fragment pauses; it stays stopped until viewBecomeVisible
        // runs.
        camera.stop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the camera for good; after this, camera.start() must not be used again on this
        // view.
        camera.destroy();
    }


    /**
     * Inflates the country popup and shows it through popUpViewFormat before its views are bound,
     * then sets the radios from the stored country. "Global" selects the first radio, and a value
     * equal to "location" selects the second. Any other value leaves both radios as the layout
     * draws them.
     */
    private void createPopUpWindowGlobal() {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = layoutInflater.inflate(R.layout.popup_window_global, null, false);
        popupWindow = new PopupWindow(inflatedView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popUpViewFormat();

        isGlobalPopUpOpen = true;
        txtUserLocation = (TextView) inflatedView.findViewById(R.id.txtUserLocation);
        g_pop_my_hearts = (TextView) inflatedView.findViewById(R.id.g_pop_my_hearts);
        layout_pop_global = (LinearLayout) inflatedView.findViewById(R.id.layout_pop_global);
        layout_pop_india = (LinearLayout) inflatedView.findViewById(R.id.layout_pop_india);
        img_radio_global = (ImageView) inflatedView.findViewById(R.id.img_radio_global);
        img_radio_india = (ImageView) inflatedView.findViewById(R.id.img_radio_india);
        pop_global_earn_hart = (Button) inflatedView.findViewById(R.id.pop_global_earn_hart);

        layout_pop_india.setOnClickListener(this);
        layout_pop_global.setOnClickListener(this);
        pop_global_earn_hart.setOnClickListener(this);

        // Saves the label text as it was when the popup opened.
        selected_country_text = tv_cam_country_pref.getText().toString();

        txtUserLocation.setText(tinyDB.getString("location"));
        if (tinyDB.getString("SELECTED_COUNTRY").equals("Global")) {
            tv_cam_country_pref.setText("Global");
            img_radio_global.setImageResource(R.drawable.icon_select_pop_pref);
            img_radio_india.setImageResource(R.drawable.icon_unselect_pop_pref);
        } else if (tinyDB.getString("SELECTED_COUNTRY").equals(tinyDB.getString("location"))) {
            tv_cam_country_pref.setText(tinyDB.getString("location"));
            img_radio_global.setImageResource(R.drawable.icon_unselect_pop_pref);
            img_radio_india.setImageResource(R.drawable.icon_select_pop_pref);
            tinyDB.putString("SELECTED_COUNTRY", txtUserLocation.getText().toString());
        }

      // The heart count is shown from Constant.TOTAL_HEART first, then overwritten by the stored
      // coin. A missing or empty coin is seeded as "0", which keeps the Integer.parseInt calls in
      // onClick working on a number.
      g_pop_my_hearts.setText(Constant.TOTAL_HEART);
        if (tinyDB.getString("coin") !=null && !tinyDB.getString("coin").isEmpty()) {
            g_pop_my_hearts.setText(tinyDB.getString("coin"));
        }else {
            tinyDB.putString("coin","0");
            g_pop_my_hearts.setText("0");
        }
    }

   /**
    * Inflates and shows the gender popup, then maps the stored gender to an index for the radios.
    * For example, "Male" gives 1, which selects radio_male and clears the other two. An unknown
    * value gives -1, and no case matches, so the radios keep their layout images.
    */
   private void createPopUpWindowBoth() {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = layoutInflater.inflate(R.layout.popup_window_both, null, false);
        popupWindow = new PopupWindow(inflatedView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popUpViewFormat();

        b_pop_my_hearts = (TextView) inflatedView.findViewById(R.id.b_pop_my_hearts);
        layout_pop_both = (LinearLayout) inflatedView.findViewById(R.id.layout_pop_both);
        layout_pop_female = (LinearLayout) inflatedView.findViewById(R.id.layout_pop_female);
        layout_pop_male = (LinearLayout) inflatedView.findViewById(R.id.layout_pop_male);
        radio_both = (ImageView) inflatedView.findViewById(R.id.radio_both);
        radio_male = (ImageView) inflatedView.findViewById(R.id.radio_male);
        radio_female = (ImageView) inflatedView.findViewById(R.id.radio_female);
        btn_pop_b_earnHeart = (Button) inflatedView.findViewById(R.id.btn_pop_b_earnHeart);

        layout_pop_both.setOnClickListener(this);
        layout_pop_female.setOnClickListener(this);
        layout_pop_male.setOnClickListener(this);
        btn_pop_b_earnHeart.setOnClickListener(this);
        // With the radio images not clickable, taps on them fall through to the parent row
        // layouts, whose listeners handle the choice.
        radio_male.setClickable(false);
        radio_female.setClickable(false);
        radio_both.setClickable(false);


        selected_gender_txt = tv_cam_gender_pref.getText().toString();

        String selected_gender_val = tinyDB.getString("SELECTED_GENDER");
        int index;
        switch (selected_gender_val) {
            case "Both":
                index = 0;
                break;
                case "Male":
                index = 1;
                break;
                case "Female":
                index = 2;
                break;
            default:
                index = -1;
        }

        switch (index){
            case 0:
                radio_both.setImageResource(R.drawable.icon_select_pop_pref);
                radio_female.setImageResource(R.drawable.icon_unselect_pop_pref);
                radio_male.setImageResource(R.drawable.icon_unselect_pop_pref);
                break;
            case 1:
                radio_male.setImageResource(R.drawable.icon_select_pop_pref);
                radio_both.setImageResource(R.drawable.icon_unselect_pop_pref);
                radio_female.setImageResource(R.drawable.icon_unselect_pop_pref);
                break;
            case 2:
                radio_female.setImageResource(R.drawable.icon_select_pop_pref);
                radio_both.setImageResource(R.drawable.icon_unselect_pop_pref);
                radio_male.setImageResource(R.drawable.icon_unselect_pop_pref);
                break;
        }

        // Same balance display and "0" seeding as in the country popup.
        b_pop_my_hearts.setText(Constant.TOTAL_HEART);
        if (tinyDB.getString("coin") !=null && !tinyDB.getString("coin").isEmpty()) {
            b_pop_my_hearts.setText(tinyDB.getString("coin"));
        }else {
            tinyDB.putString("coin","0");
            b_pop_my_hearts.setText("0");
        }
    }

    /**
     * Must run after popupWindow is assigned. Elevation exists only from API 21. The transparent
     * background drawable, with outside touch enabled, lets a tap outside close the popup. It is
     * anchored at the top of the preview root.
     */
    private void popUpViewFormat() {
        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(5.0f);
        }

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAtLocation(camera_preview_root, Gravity.TOP, 0, 0);
    }

    /**
     * Shown when the balance is too low for a paid choice. The positive button opens
     * EarnHeartActivity through the ads helper, and the negative button only closes the dialog.
     */
    private void openDialogAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);

        builder.setTitle(R.string.oops_not_enough_hearts);
        builder.setMessage(R.string.you_need_500_hearts);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.get_hearts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, EarnHeartActivity.class);
                fullScreenAdsHelper.loadFullScreenAdsOnActivityChanged(context, intent);

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * One handler for the fragment's own buttons and for the rows of whichever popup is showing.
     * The popup ids are only reachable after that popup has bound its fields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_global_earn_hart:
            case R.id.btn_pop_b_earnHeart:
                // The popup is closed before leaving for EarnHeartActivity, which the ads helper
                // opens from the intent.
                popupWindow.dismiss();
                Intent intent = new Intent(context, EarnHeartActivity.class);
                fullScreenAdsHelper.loadFullScreenAdsOnActivityChanged(context, intent);
                break;
            case R.id.linear_btn_both:
                // A showing popup is dismissed before its reference is replaced; otherwise it
                // would stay on screen with no field pointing to it.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                createPopUpWindowBoth();
                break;
            case R.id.linear_btn_global:
                isGlobalPopUpOpen = true;
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                createPopUpWindowGlobal();
                break;
            // Global is free: it is stored, labelled and closed with no balance check.
            case R.id.layout_pop_global:
                tinyDB.putString("SELECTED_COUNTRY", "Global");
                img_radio_global.setImageResource(R.drawable.icon_select_pop_pref);
                tv_cam_country_pref.setText(R.string.global);
                popupWindow.dismiss();
                break;
            case R.id.layout_pop_india:
                // The local country needs at least 500 hearts just to be selected, but nothing is
                // charged here. For example, a coin of "450" opens the alert and leaves the popup
                // open, while "600" stores the user's location and closes it.
                int coin = Integer.parseInt(tinyDB.getString("coin"));
                if (coin >= 500) {
                    tinyDB.putString("SELECTED_COUNTRY", tinyDB.getString("location"));
                    img_radio_india.setImageResource(R.drawable.icon_select_pop_pref);
                    tv_cam_country_pref.setText(tinyDB.getString("location"));

                    popupWindow.dismiss();
                } else {
                    openDialogAlert();
                }
                break;

            case R.id.layout_pop_both:
                radio_both.setImageResource(R.drawable.icon_select_pop_pref);
                tinyDB.putString("SELECTED_GENDER", "Both");
                popupWindow.dismiss();
                // The label comes from a string resource; layout_click compares it with the same
                // resource to detect the free "Both" choice.
                tv_cam_gender_pref.setText(R.string.camera_btn_both);
                break;
            case R.id.layout_pop_male:
                // Male and female both use the 500-heart selection gate described for the country
                // row; "Both" needs none.
                int male_coin = Integer.parseInt(tinyDB.getString("coin"));
                if (male_coin >= 500) {
                    tinyDB.putString("SELECTED_GENDER", "Male");
                    radio_male.setImageResource(R.drawable.icon_select_pop_pref);
                    popupWindow.dismiss();
                    tv_cam_gender_pref.setText(R.string.male);
                } else {
                    openDialogAlert();
                }
                break;
            case R.id.layout_pop_female:
                int female_coin = Integer.parseInt(tinyDB.getString("coin"));
                if (female_coin >= 500) {
                    tinyDB.putString("SELECTED_GENDER", "Female");
                    radio_female.setImageResource(R.drawable.icon_select_pop_pref);
                    tv_cam_gender_pref.setText(R.string.female);
                    popupWindow.dismiss();
                } else {
                    openDialogAlert();
                }
                break;
            // Switches the highlight to video chat. It only changes views and does not touch the
            // shared call-type flag.
            case R.id.linVideoChat:
                if (linTxtChat.isSelected()) {
                    linTxtChat.setSelected(false);
                }
                linVideoChat.setSelected(true);
                txtChat.setTextColor(ContextCompat.getColor(context, R.color.black));
                txtVideoChat.setTextColor(ContextCompat.getColor(context, R.color.white));
                imgVideoChat.setImageResource(R.drawable.ic_video_white);
                imgTxtChat.setImageResource(R.drawable.ic_chat_filled);

                break;
            // Switches the highlight to text chat, mirroring the video case; layout_click still
            // sets the call type to video.
            case R.id.linTxtChat:
                if (linVideoChat.isSelected()) {
                    linVideoChat.setSelected(false);
                }
                linTxtChat.setSelected(true);
                txtChat.setTextColor(ContextCompat.getColor(context, R.color.white));
                txtVideoChat.setTextColor(ContextCompat.getColor(context, R.color.black));
                imgVideoChat.setImageResource(R.drawable.ic_video_filled);
                imgTxtChat.setImageResource(R.drawable.ic_chat_white);

                break;
            // Opens call history through the ads helper, as the heart screens do.
            case R.id.linearHistoryBtn:
                Intent intentHistory = new Intent(context, CallHistoryActivity.class);
                fullScreenAdsHelper.loadFullScreenAdsOnActivityChanged(context, intentHistory);

                break;

            // Starts the search. "Both" with "Global" opens SearchUserActivity at no cost; any
            // paid filter goes through the balance checks below.
            case R.id.layout_click:
                Constant.USER_SELECTED_CALL_TYPE_AS_VIDEO = true;

               if (tv_cam_gender_pref.getText().toString().equals(getString(R.string.camera_btn_both)) && tv_cam_country_pref.getText().toString().equals("Global")){
                   Intent intent1 = new Intent(getActivity(), SearchUserActivity.class);
                   intent1.putExtra("IS_VIDEO_CALL", true);
                   intent1.putExtra("fromCameraPreview", true);
                   startActivity(intent1);
               }
               else {
                   int coins = Integer.parseInt(tinyDB.getString("coin"));
                   // With 1000 or more hearts, each paid filter in use sends one charge request
                   // and the search opens without waiting for them. For example, 1200 hearts with
                   // "Male" and the local country sends two requests and then opens
                   // SearchUserActivity.
                   if (coins >= 1000){
                       if (!tv_cam_gender_pref.getText().toString().equals(getString(R.string.camera_btn_both))){
                           giveHeartCallApi("gender selection");
                       }
                       if (tv_cam_country_pref.getText().toString().equals(tinyDB.getString("location"))){
                           giveHeartCallApi("location selection");
                       }
                       Intent intent1 = new Intent(getActivity(), SearchUserActivity.class);
                       intent1.putExtra("IS_VIDEO_CALL", true);
                       intent1.putExtra("fromCameraPreview", true);
                       startActivity(intent1);
                   }
                   else {
                       // count records how many paid filters were charged in this branch.
                       int count = 0;
                       // Reached only below 1000, so this covers 500 to 999. The search opens only
                       // when both paid filters are set (count 2); otherwise the alert shows. For
                       // example, 800 hearts with "Female" and "Global" sends one gender charge,
                       // leaves count at 1, and opens the alert. Below 500 nothing happens.
                       if (Integer.parseInt(tinyDB.getString("coin")) >= 500 && Integer.parseInt(tinyDB.getString("coin")) <= 1000){
                           if (!tv_cam_gender_pref.getText().toString().equals(getString(R.string.camera_btn_both))){
                               giveHeartCallApi("gender selection");
                               count++;
                           }
                           if (tv_cam_country_pref.getText().toString().equals(tinyDB.getString("location"))){
                               count++;
                               giveHeartCallApi("location selection");
                           }

                           if (count ==2){
                               Intent intent1 = new Intent(getActivity(), SearchUserActivity.class);
                               intent1.putExtra("IS_VIDEO_CALL", true);
                               intent1.putExtra("fromCameraPreview", true);
                               startActivity(intent1);
                           }
                           else {
                                openDialogAlert();
                           }
                       }
                   }
               }
                break;
        }
    }


    /**
     * Sends an amount of -500 for the user in "user_id", with msg as the reason text. A successful
     * reply with a body triggers fetchHeartApi, so the stored coin updates only after the server
     * answers.
     */
    private void giveHeartCallApi(String msg) {
        try {
            Call<ResponseBody> call = AndroidUtils.callAPI().givehearts(tinyDB.getString("token"), tinyDB.getString("user_id"), msg, -500);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            fetchHeartApi(token);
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

    GetHeartsResponse getHeartsResponse;

    /**
     * Every outcome, including setup exceptions, closes the loading dialog if it is showing. Only
     * a successful reply with status "1" updates "coin": data's text is stored, or "0" if data is
     * null or empty. Any other status leaves the stored balance unchanged.
     */
    private void fetchHeartApi(String token) {
        try {

            Call<GetHeartsResponse> call;
            call = AndroidUtils.callAPI().get_hearts(token);
            Log.e("FETCH HEARTS  --", "API CALLED");
            call.enqueue(new Callback<GetHeartsResponse>() {
                @Override
                public void onResponse(Call<GetHeartsResponse> call, Response<GetHeartsResponse> response) {

                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            getHeartsResponse = response.body();
                            if (getHeartsResponse.getStatus().equals("1")) {
                                if (getHeartsResponse.getData() != null && !getHeartsResponse.getData().toString().isEmpty()){
                                    // The balance is stored as data's toString, the text the
                                    // Integer.parseInt calls in onClick later read.
                                    tinyDB.putString("coin", getHeartsResponse.getData().toString());
                                } else {
                                    tinyDB.putString("coin", "0");
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetHeartsResponse> call, Throwable t) {
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        } catch (NoSuchAlgorithmException e) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            e.printStackTrace();

        } catch (KeyManagementException e) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            e.printStackTrace();

        }
    }

    /**
     * Both FragmentLifecycle callbacks do nothing; camera start and balance refresh happen in
     * viewBecomeVisible.
     */
    @Override
    public void onPauseFragment() {
    }

    @Override
    public void onResumeFragment() {
    }

    /**
     * Restarts the preview that onPause stopped. The token is re-read from TinyDB so the refresh
     * uses the current stored value.
     */
    public void viewBecomeVisible() {
        camera.start();
        token = tinyDB.getString("token");
        fetchHeartApi(token);
    }
}
