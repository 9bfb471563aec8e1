/*
 * Shows another user's profile from Intent extras and lets the viewer go back, block that user,
 * like them or open a chat with them. onCreate fills the text fields and avatar from plain extras,
 * reads the session token from TinyDB, and loads a parcelled HistoryData that the chat path later
 * reads for name, id, image, email and chat id. Block and like are Retrofit calls that report back
 * through toasts. The like changes the heart icon at once and puts it back if the request fails.
 * Messaging shows the shared loading Dialog dialog1, logs into QuickBlox chat if needed, creates a
 * dialog with the user and starts ChatActivity.
 */
package com.welrora.tintin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.welrora.tintin.R;
import com.welrora.tintin.models.BlockResponseData;
import com.welrora.tintin.models.HistoryResPonse.HistoryData;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.ChatHelper;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.FullScreenAdsHelper;
import com.welrora.tintin.utils.SharedPrefsHelper;
import com.welrora.tintin.utils.TinyDB;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogCustomData;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    TextView txt_username, txt_birthdate, txtUserLocation, txt_gender;
    CircleImageView iv_profile;
    private ImageView like_image;
    /**
     * userIdOfProfile is the id sent with block and like requests; blocked_user_id is filled from
     * the viewer's own stored "user_id".
     */
    String nameOfProfile, userIdOfProfile, imageOfProfile, blocked_user_id, email, gender;
    TinyDB tinyDB;
    ImageView iv_back;
    private Context context;
    private FullScreenAdsHelper fullScreenAdsHelper;
    private Dialog dialog1;
    private LinearLayout linBlock, linMessage;
    /**
     * QuickBlox chat service singleton; openChatView checks its login state to decide whether to
     * log in before creating a dialog.
     */
    private QBChatService qbChatService = QBChatService.getInstance();
    private String token;
    /**
     * List position from the "position" extra, or -1 when absent; a like copies it into one of the
     * Constant LIKE_POSITION fields.
     */
    private int userPosition;
    /**
     * Raw "isLikeUser" extra, where "1" means already liked; kept so a failed like can restore the
     * original icon.
     */
    private String txtIsLikeuser;
    private LinearLayout linLikeuser;
    /**
     * Set by getBundleData and read only on the Message path, so it must be filled before that
     * click.
     */
    private HistoryData historyData;
    private LinearLayout linDeleteUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws; the action bar is
        // requested and then hidden straight away.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_profile);
        context = ProfileActivity.this;
        // Created but not shown here; the Message click replaces it with a fresh dialog before
        // showing it.
        dialog1 = Constant.showLoadingDialog(context);
        iv_profile = findViewById(R.id.iv_profile);
        txt_username = findViewById(R.id.txt_username);
        txt_birthdate = findViewById(R.id.txt_birthdate);
        txt_gender = findViewById(R.id.txt_gender);
        iv_back = findViewById(R.id.iv_back);
        linBlock = findViewById(R.id.linBlock);
        linMessage = findViewById(R.id.linMessage);
        txtUserLocation = findViewById(R.id.txtUserLocation);
        linLikeuser = findViewById(R.id.linLikeuser);
        like_image = findViewById(R.id.like_image_user);
        // When the extra is null, the icon keeps whatever the layout sets.
        txtIsLikeuser = getIntent().getStringExtra("isLikeUser");
        if (txtIsLikeuser != null) {
            if (txtIsLikeuser.equals("1")) {
                like_image.setImageResource(R.drawable.ic_earn_heart);
            } else {
                like_image.setImageResource(R.drawable.ic_earn_heart_not_liked);
            }
        }

        tinyDB = new TinyDB(this);
        blocked_user_id = tinyDB.getString("user_id");
        token = tinyDB.getString("token");
        fullScreenAdsHelper = FullScreenAdsHelper.getInstance(context);

        // Fills historyData from the nested bundle; the chat path depends on it.
        getBundleData();

        Intent intent = getIntent();
        txt_birthdate.setText(intent.getStringExtra("dob"));
        if (intent.getStringExtra("gender") != null && !intent.getStringExtra("gender").trim().isEmpty()) {
            // Gender is reduced to its first lowercase letter, e.g. "Female" gives "female" and
            // then "f", which shows the female string. Any other first letter leaves txt_gender
            // unchanged.
            gender = String.valueOf(intent.getStringExtra("gender").toLowerCase().trim().charAt(0));
        } else {
            gender = "";
        }
        userIdOfProfile = intent.getStringExtra("userID");
        nameOfProfile = intent.getStringExtra("name");
        imageOfProfile = intent.getStringExtra("image");
        // Defaults to -1 when the caller passed no position.
        userPosition = intent.getIntExtra("position", -1);
        String location = intent.getStringExtra("location");
        // A missing or empty location shows "Not Available".
        if (location == null || location.isEmpty()) {
            location = "Not Available";
        }
        txtUserLocation.setText(location);
        if (gender.equals("m")) {
            txt_gender.setText(R.string.male);
        } else if (gender.equals("f")) {
            txt_gender.setText(R.string.female);
        }
        txt_username.setText(nameOfProfile);
        // A null or empty image extra shows the bundled R.drawable.user placeholder instead.
        if (imageOfProfile != null && !imageOfProfile.isEmpty()) {
            Glide.with(ProfileActivity.this)
                    .load(intent.getStringExtra("image"))
                    .into(iv_profile);
        } else {
            Glide.with(ProfileActivity.this)
                    .load(R.drawable.user)
                    .into(iv_profile);
        }

        // All four views share this activity as listener, and onClick tells them apart by view id.
        iv_back.setOnClickListener(this);
        linBlock.setOnClickListener(this);
        linMessage.setOnClickListener(this);
        linLikeuser.setOnClickListener(this);
    }

    private void getBundleData() {
        // The launching Intent must carry a "BUNDLEDATA" bundle holding a "HistoryUserData"
        // parcelable, or the next line throws.
        Bundle intent = getIntent().getBundleExtra("BUNDLEDATA");
        historyData = intent.getParcelable("HistoryUserData");
    }

    private void userBlock() {
        try {
            // callAPI can throw the two security exceptions caught below; then only a stack trace
            // is printed and no request or toast follows. The token is read fresh from TinyDB here
            // rather than from the cached field.
            Call<BlockResponseData> call = AndroidUtils.callAPI().historyUserBlock(tinyDB.getString("token"), userIdOfProfile);
            call.enqueue(new Callback<BlockResponseData>() {
                @Override
                public void onResponse(Call<BlockResponseData> call, Response<BlockResponseData> response) {

                    // Both status branches show the server's message. A non-2xx response or empty
                    // body shows nothing.
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getStatus().equals("1")) {
                            Toast.makeText(ProfileActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(ProfileActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }

                }

                @Override
                public void onFailure(Call<BlockResponseData> call, Throwable t) {
                    // Any transport failure is reported as no internet connection.
                    Toast.makeText(ProfileActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    private void openBlockUser(View view) {
        // Built from the root view's context with MyAlertDialogStyle; the block request is sent
        // only from the positive button.
        AlertDialog.Builder builder = new AlertDialog.Builder((view.getRootView()).getContext(), R.style.MyAlertDialogStyle);
        builder.setMessage(R.string.are_you_sure_want_block);
        builder.setTitle("Tin Tin");
        builder.setPositiveButton(R.string.block, (DialogInterface.OnClickListener) (dialog, which) -> {
            dialog.dismiss();
            userBlock();
        });
        builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.linBlock:
                openBlockUser(view);
                break;

            case R.id.linLikeuser:
                // Flags are checked in order NEARBY_CHECK, NOTIFICATION_CHECK, HISTORY_CALL_CHECK,
                // and only the first true one gets the position; if none is set, no position is
                // stored.
                if (Constant.NEARBY_CHECK) {
                    Constant.LIKE_POSITION = userPosition;
                } else if (Constant.NOTIFICATION_CHECK) {
                    Constant.LIKE_POSITION_NOTI = userPosition;
                } else if (Constant.HISTORY_CALL_CHECK) {
                    Constant.LIKE_POSITION_CALL = userPosition;
                }
                // The icon switches to liked before the response arrives; giveHeartsApiCall
                // reverts it if the request fails.
                giveHeartsApiCall(userIdOfProfile);
                like_image.setImageResource(R.drawable.ic_earn_heart);
                break;

            case R.id.linMessage:
                // Each tap makes a new loading dialog, which the chat path hides once it opens the
                // chat or fails to log in or parse.
                dialog1 = Constant.showLoadingDialog(context);
                dialog1.show();
                openChatView();
                break;
        }
    }

    private void giveHeartsApiCall(String like_userID) {
        try {
            Call<ResponseBody> call = AndroidUtils.callAPI().likeHearts(token, like_userID);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A non-2xx response is routed through onFailure with the HTTP message in an
                    // IOException, so both failure kinds share one revert path.
                    if (!response.isSuccessful()) onFailure(call, new IOException(response.message()));
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Restores the icon to its state from the extra: "1" shows liked, and anything
                    // else, including null, shows not liked. Putting the literal first keeps a
                    // null extra from throwing.
                    like_image.setImageResource("1".equals(txtIsLikeuser) ? R.drawable.ic_earn_heart : R.drawable.ic_earn_heart_not_liked);
                    // The chained assignment resets all three like positions to -1, whichever one
                    // the click set.
                    Constant.LIKE_POSITION = Constant.LIKE_POSITION_NOTI = Constant.LIKE_POSITION_CALL = -1;
                    Toast.makeText(ProfileActivity.this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    private void openChatView() {
        Intent intent = new Intent(context, ChatUsingFirebaseActivity.class);
        intent.putExtra("name", historyData.getName());
        intent.putExtra("userID", historyData.getUser_id());
        intent.putExtra("image", historyData.getImage());
        //------ QB DATA --------//
        QBUser user = new QBUser();
        // The QBUser for the one-to-one chat is built from HistoryData, not from the plain extras
        // shown on screen.
        user.setEmail(historyData.getEmail());
        user.setFullName(historyData.getName());

        try {
            // getQ_id must be numeric; a null or non-numeric value throws NumberFormatException,
            // which the catch below handles by hiding the loader and opening no chat.
            user.setId(Integer.parseInt(historyData.getQ_id()));
            ArrayList<QBUser> selectedUsers = new ArrayList<>();
            selectedUsers.add(user);
            boolean isLoggedIn = qbChatService.isLoggedIn();
            if (!isLoggedIn) {
                // If chat is not connected, reloginToChat logs in first and creates the dialog
                // from its callback.
                reloginToChat(user, historyData);
            } else {
                // The loader is hidden before dialog creation starts.
                if (dialog1 != null && dialog1.isShowing()) {
                    dialog1.hide();
                }
                createDialog(selectedUsers, historyData.getName(), historyData.getImage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog1 != null && dialog1.isShowing()) {
                dialog1.hide();
            }
        }
    }

    private void reloginToChat(QBUser user, HistoryData historyData) {
        ArrayList<QBUser> selectedUsers = new ArrayList<>();
        selectedUsers.add(user);

        // Logs in with the QuickBlox user stored in SharedPrefsHelper when one exists; otherwise
        // it goes straight to createDialog without logging in.
        if (SharedPrefsHelper.getInstance().hasQbUser()) {
            ChatHelper.getInstance().loginToChat(SharedPrefsHelper.getInstance().getQbUser(), new QBEntityCallback<Void>() {
                @Override
                public void onSuccess(Void result, Bundle bundle) {
                    if (dialog1 != null && dialog1.isShowing()) {
                        dialog1.hide();
                    }
                    // Creating the dialog inside the success callback means it starts only after
                    // login has finished.
                    createDialog(selectedUsers, historyData.getName(), historyData.getImage());
                }

                @Override
                public void onError(QBResponseException e) {
                    if (dialog1 != null && dialog1.isShowing()) {
                        dialog1.hide();
                        // The error toast sits inside the isShowing check, so it appears only
                        // while the loader was still visible.
                        Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            if (dialog1 != null && dialog1.isShowing()) {
                dialog1.hide();
            }
            createDialog(selectedUsers, historyData.getName(), historyData.getImage());
        }
    }

    private void createDialog(ArrayList<QBUser> selectedUsers, final String chatName, final String image) {
        // ChatHelper creates a dialog named chatName with the selected users and reports the
        // result asynchronously.
        ChatHelper.getInstance().createDialogWithSelectedUsers(selectedUsers, chatName, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle arg1) {
                Log.d("Dailog", "Creating Dialog Successful");
                ArrayList<QBChatDialog> list = new ArrayList<>();
                // The profile image is set as the photo before the null checks, so the later photo
                // check only catches a null image.
                dialog.setPhoto(image);
                list.add(dialog);
                if (dialog1 != null && dialog1.isShowing()) {
                    dialog1.dismiss();
                }
                dialog.getRecipientId();
                //set null fields to empty values
                if (dialog.getCustomData() == null) {
                    QBDialogCustomData customData = new QBDialogCustomData();
                    dialog.setCustomData(customData);
                }
                if (dialog.getDialogId() == null) {
                    dialog.setDialogId("");
                }
                if (dialog.getLastMessage() == null) {
                    dialog.setLastMessage("");
                }
                if (dialog.getName() == null) {
                    dialog.setName("");
                }
                // The last sender id defaults to 0 and the occupants to an empty list rather than
                // null.
                if (dialog.getLastMessageUserId() == null) {
                    dialog.setLastMessageUserId(0);
                }
                if (dialog.getOccupants() == null) {
                    ArrayList<Integer> occupantID = new ArrayList<>();
                    dialog.setOccupantsIds(occupantID);
                }
                if (dialog.getPhoto() == null) {
                    dialog.setPhoto("");
                }
                if (dialog.getRoomJid() == null) {
                    dialog.setRoomJid("");
                }
                if (dialog1 != null && dialog1.isShowing()) {
                    dialog1.hide();
                }
                // context is this activity, so the cast holds; 165 is the request code passed to
                // startForResult.
                ChatActivity.startForResult((Activity) context, 165, dialog, true, chatName, image);
            }

            @Override
            public void onError(QBResponseException e) {
                // Creation errors are only logged here.
                Log.d("Dailog", "Creating Dialog Error: " + e.getMessage());

            }
        });
    }
}
