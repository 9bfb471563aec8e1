/*
 * Binds a list of HistoryData rows into cards that show gender styling, name, location, photo and
 * an age worked out from the birth year, and wires up each card's buttons. Tapping the photo opens
 * a profile screen for a result. The delete icon hands the row to a RemoveItemListener. The
 * unblock icon opens a bottom sheet that leads to a block confirmation or a report-reason sheet,
 * and both of those call the server through Retrofit. Chat Now logs in to QuickBlox chat if
 * needed, creates a chat dialog and starts ChatActivity. The row tapped last is remembered in
 * blocked_user_id and reason for the later block and report calls, and the shared loader dialog1
 * is shown before a chat opens and hidden by the chat callbacks.
 */
package com.welrora.tintin.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.CallHistoryActivity;
import com.welrora.tintin.activity.ChatActivity;
import com.welrora.tintin.activity.ChatUsingFirebaseActivity;
import com.welrora.tintin.activity.ProfileActivity;
import com.welrora.tintin.interfaces.RemoveItemListener;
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

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for history entries. Every row uses the history_list_item layout and the ViewHolder
 * class, whatever its view type.
 */
public class HistoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "HistoryItemAdapter";
    private ArrayList<HistoryData> data;
    private boolean isLoadingAdded = false;
    private Activity context;
    private TinyDB tinyDB;
    /**
     * Displayed text of the report option last tapped in openReportUser. reportUserBlock sends it
     * as the report reason.
     */
    private String reason;
    /**
     * Set to true once a block or report call returns a successful response with a body, whatever
     * status that body carries.
     */
    private boolean userBlocked ;
    private String token;
    /**
     * Loading dialog built once in the constructor and shared by the chat flow. Chat Now shows it,
     * and openChatView, reloginToChat and createDialog hide or dismiss it.
     */
    private Dialog dialog1;
    /**
     * User id of the row whose delete or unblock icon was tapped last. The block and report
     * requests read it later, so they always act on the most recently tapped row.
     */
    private String blocked_user_id;
    private QBChatService qbChatService;
    private FullScreenAdsHelper  fullScreenAdsHelper;
    private SharedPrefsHelper sharedPrefsHelper;

    private final static int ITEM = 1;

    private final static int LOADING = 0;
    /**
     * Last holder created by onCreateViewHolder. removeItem only proceeds once at least one holder
     * has been created.
     */
    RecyclerView.ViewHolder viewHolder;
    private RemoveItemListener updateView;

    /**
     * Keeps the caller's list by reference, so add, addAll and removeLoadingFooter change that
     * same list. The loader dialog and the helper instances are created here once for the
     * adapter's lifetime.
     */
    public HistoryItemAdapter(Activity context, ArrayList<HistoryData> data, RemoveItemListener updateView) {
        this.qbChatService = QBChatService.getInstance();
        this.context = context;
        this.data = data;
        tinyDB = new TinyDB(context);
        this.updateView = updateView;
        fullScreenAdsHelper = FullScreenAdsHelper.getInstance(context);
        dialog1 = Constant.showLoadingDialog(context);
        sharedPrefsHelper = new SharedPrefsHelper();

    }

    class LoadingVH extends RecyclerView.ViewHolder {
        public LoadingVH(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the card's views. txt_number shows the computed age and li_background carries the
     * gender background.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtChatNow;
        CircleImageView block_img_prof;
        ImageView block_img_unblock, block_img_delete;
        TextView txt_number ,block_username,txt_country;
        LinearLayout li_background;
        ImageView genderimghistory ,imgUser;
        CardView cardHistoryItem;

        public ViewHolder(View itemView) {
            super(itemView);

            txtChatNow = itemView.findViewById(R.id.txtChatNow);
            block_img_prof = itemView.findViewById(R.id.block_img_prof);
            block_img_unblock = itemView.findViewById(R.id.block_img_unblock);
            block_img_delete = itemView.findViewById(R.id.block_img_delete);
            block_username = itemView.findViewById(R.id.block_username);
            txt_number = itemView.findViewById(R.id.history_txt_number);
            txt_country = itemView.findViewById(R.id.txt_country);
            li_background = itemView.findViewById(R.id.li_background_history);
            genderimghistory = itemView.findViewById(R.id.history_gender_image);
            imgUser = itemView.findViewById(R.id.imgUser);
            cardHistoryItem = itemView.findViewById(R.id.cardHistoryItem);


        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated the same way for every viewType value, including the per-position
        // types from getItemViewType.
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, parent, false);
        // Stored in the field so that removeItem can tell a holder exists.
        viewHolder = new ViewHolder(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder){

            // With recycling off, this holder is never rebound to a different row. So views that
            // are set only conditionally below, such as gender styling or age, don't carry over
            // values from another row.
            holder.setIsRecyclable(false);

            final ViewHolder viewHolder = (ViewHolder) holder;
            HistoryData historyData = data.get(position);
            String Gender = historyData.getGender();
            // Only the exact string "Male" gets the male background and icon. Any other non-null
            // value gets the female ones, and null leaves the inflated defaults.
            if (Gender != null){
                if (Gender.equals("Male")){
                    viewHolder.li_background.setBackgroundResource(R.drawable.male);
                    viewHolder.genderimghistory.setImageResource(R.drawable.icon_single_male);
                } else {
                    viewHolder.li_background.setBackgroundResource(R.drawable.female);
                    viewHolder.genderimghistory.setImageResource(R.drawable.icon_single_female);
                }
            }

            viewHolder.block_username.setText(historyData.getName());

            viewHolder.txt_country.setText(historyData.getLocation());

            // A null or empty image URL loads the bundled user drawable, so the view never keeps a
            // previous photo.
            if (historyData.getImage() != null && !historyData.getImage().isEmpty()) {
                Glide.with(context).load(historyData.getImage()).placeholder(R.drawable.user).into(viewHolder.imgUser);
            } else {
                Glide.with(context).load(R.drawable.user).placeholder(R.drawable.user).into(viewHolder.imgUser);

            }
            // Age is the current year minus the birth year, ignoring month and day; for example, a
            // birth year Y with current year Y+30 shows 30. A null or unparsable birthdate makes a
            // step in this block throw, and the outer catch then leaves txt_number as inflated.
            try {
                String newDate = "";
                String dob = historyData.getBirthdate();
                SimpleDateFormat spf=new SimpleDateFormat("yyyy", Locale.getDefault());
                try {
                    // parse(String) reads only the leading year and stops at the first non-digit.
                    // A birthdate that begins with its four-digit year, followed by a dash and
                    // more fields, yields January 1 of that year, which is formatted back to just
                    // the year.
                    Date newDate1 = spf.parse(dob);
                    spf= new SimpleDateFormat("yyyy", Locale.getDefault());
                    if (newDate1 != null) {
                        newDate = spf.format(newDate1);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Date currentDate = new Date();
                SimpleDateFormat formateer = new SimpleDateFormat("yyyy", Locale.getDefault());
                String currentYear = formateer.format(currentDate);

                int totalTime = 0;
                int year = Integer.parseInt(newDate);
                int currentMonth = Integer.parseInt(currentYear);
                totalTime = currentMonth - year;

                viewHolder.txt_number.setText(String.valueOf(totalTime));
            } catch (Exception a){
                a.printStackTrace();
            }

            // Opens the profile screen with the row's fields as extras, plus the whole HistoryData
            // as a Parcelable in a bundle.
            viewHolder.imgUser.setOnClickListener(view -> {
                Intent mIntent = new Intent(context ,ProfileActivity.class);
                mIntent.putExtra("image",historyData.getImage());
                mIntent.putExtra("name",historyData.getName());
                mIntent.putExtra("dob",historyData.getBirthdate());
                mIntent.putExtra("gender",historyData.getGender());
                mIntent.putExtra("location",historyData.getLocation());
                mIntent.putExtra("userID",historyData.getUser_id());
                mIntent.putExtra("userEmailID",historyData.getEmail());
                mIntent.putExtra("isLikeUser",historyData.getIs_liked());
                // position is the index captured when this row was bound, not the holder's current
                // adapter position.
                mIntent.putExtra("position",position);

                Bundle cartData = new Bundle();
                cartData.putParcelable("HistoryUserData", historyData);
                mIntent.putExtra("BUNDLEDATA", cartData);
                // A global flag set on Constant just before the profile screen is handed off.
                Constant.HISTORY_CALL_CHECK = true;
                // The intent and CallHistoryActivity.RESPONSE_CODE go to fullScreenAdsHelper
                // instead of being started directly here.
                fullScreenAdsHelper.loadFullScreenAdsOnActivityChangedWithResult(context ,mIntent ,CallHistoryActivity.RESPONSE_CODE);

            });

            viewHolder.block_img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Records the id and then only notifies the listener; the adapter's list is
                    // not changed in this path.
                    blocked_user_id = data.get(position).getUser_id();
                    callHistoryDeleteApi(position);
                }
            });

            viewHolder.block_img_unblock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id and token are stored before the sheet opens, because the block and
                    // report choices made from the sheet run later and read these fields.
                    blocked_user_id = data.get(position).getUser_id();
                    token = tinyDB.getString("token");
                    openBottomSheet(v);
                }
            });


            viewHolder.txtChatNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the loader only if it isn't already visible. openChatView,
                    // reloginToChat or createDialog hide it again once the chat path reaches them.
                    if (!dialog1.isShowing()){
                        dialog1.show();
                    }

                    HistoryData data1 = data.get(position);
                    openChatView(data1);
                }
            });
        }

    }


    /**
     * Builds a QBUser from the row, then either logs in to chat first or creates the chat dialog
     * straight away. getQ_id must hold a decimal integer string, because it is parsed before the
     * try block.
     */
    private void openChatView(HistoryData data) {
        Intent intent = new Intent(context, ChatUsingFirebaseActivity.class);
        intent.putExtra("name",data.getName());
        intent.putExtra("userID",data.getUser_id());
        intent.putExtra("image",data.getImage());

        QBUser user = new QBUser();
        user.setEmail(data.getEmail());
        user.setFullName(data.getName());
        user.setId(Integer.parseInt(data.getQ_id()));

        try {
            ArrayList<QBUser> selected = new ArrayList<>();
            selected.add(user);

            // When the chat service already reports a login, the login step is skipped and the
            // dialog is created at once.
            if (!qbChatService.isLoggedIn()) {
               reloginToChat(user ,data);
            } else {

                if (dialog1 != null && dialog1.isShowing()){
                    dialog1.hide();
                }

                createDialog(selected,data.getName(),data.getImage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in with the stored QuickBlox user and creates the chat dialog only after that login
     * succeeds.
     */
    private void reloginToChat(QBUser users ,HistoryData data) {
        final ArrayList<QBUser> selectedUsers = new ArrayList<>();
        selectedUsers.add(users);
        // If no QuickBlox user is stored, no login is attempted and dialog creation is tried as
        // things stand.
        if (SharedPrefsHelper.getInstance().hasQbUser()) {
            ChatHelper.getInstance().loginToChat(SharedPrefsHelper.getInstance().getQbUser(), new QBEntityCallback<Void>() {
                @Override
                public void onSuccess(Void result, Bundle bundle) {
                    if (dialog1 != null && dialog1.isShowing()){
                        dialog1.hide();
                    }

                    createDialog(selectedUsers ,data.getName() ,data.getImage());
                }

                @Override
                public void onError(QBResponseException e) {
                    // The error toast appears only if the loader was still showing when the error
                    // arrived.
                    if (dialog1 != null && dialog1.isShowing()){
                        dialog1.hide();
                        Toast.makeText(context ,e.getLocalizedMessage() ,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            if (dialog1 != null && dialog1.isShowing()){
                dialog1.hide();
            }
            createDialog(selectedUsers ,data.getName() ,data.getImage());
        }
    }

    /**
     * Creates a chat dialog with the given users. On success it opens ChatActivity with the row's
     * name and image; on failure it closes the loader and shows the error text.
     */
    private void createDialog(ArrayList<QBUser> users ,String chatName, String image){
        ChatHelper.getInstance().createDialogWithSelectedUsers(users, chatName, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                Log.d("Dailog", "Creating Dialog Successful");
                ArrayList<QBChatDialog> dialogs = new ArrayList<>();
                dialogs.add(qbChatDialog);

                if (dialog1 != null && dialog1.isShowing()){
                    dialog1.dismiss();
                }

                qbChatDialog.getRecipientId();
                // Each null field below is replaced with an empty string, zero or an empty list.
                // That way ChatActivity receives a dialog whose getters for these fields return
                // non-null values.
                if (qbChatDialog.getCustomData() == null){
                    qbChatDialog.setCustomData(new QBDialogCustomData());
                }
                if (qbChatDialog.getDialogId() == null){
                    qbChatDialog.setDialogId("");
                }
                if (qbChatDialog.getLastMessage() == null){
                    qbChatDialog.setLastMessage("");
                }
                if (qbChatDialog.getName() == null){
                    qbChatDialog.setName("");
                }
                if (qbChatDialog.getLastMessageUserId() == null){
                    qbChatDialog.setLastMessageUserId(0);
                }
                if (qbChatDialog.getOccupants() == null){
                    qbChatDialog.setOccupantsIds(new ArrayList<>());
                }
                if (qbChatDialog.getPhoto() == null){
                    qbChatDialog.setPhoto("");
                }
                if (qbChatDialog.getRoomJid() == null){
                    qbChatDialog.setRoomJid("");
                }


                if (dialog1 != null && dialog1.isShowing()){
                    dialog1.hide();
                }
                // 165 is the request code under which the hosting activity receives ChatActivity's
                // result.
                ChatActivity.startForResult(context, 165, qbChatDialog, true ,chatName ,image);


            }

            @Override
            public void onError(QBResponseException e) {
                Log.d("Dailog", "Creating Dialog Error: " + e.getMessage());
                if (dialog1 != null && dialog1.isShowing()){
                    dialog1.dismiss();
                }
                Toast.makeText(context ,e.getLocalizedMessage() ,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list is treated as empty, so the adapter shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    /**
     * Shows a confirmation toast and passes the index to the RemoveItemListener. data and the
     * displayed rows are not changed here.
     */
    private void callHistoryDeleteApi(int positions) {

        Toast.makeText(context ,"User Deleted",Toast.LENGTH_SHORT).show();
        updateView.onItemRemove(positions);
    }

    /**
     * Shows a Block / Report / Cancel menu. Each choice dismisses the sheet before moving to the
     * next step.
     */
    private void openBottomSheet(View view) {

        View viewl = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bottom_dialog, null);
        TextView txt_block = viewl.findViewById(R.id.txt_block_user);
        TextView txt_report = viewl.findViewById(R.id.txt_report_user);
        TextView txt_cancel = viewl.findViewById(R.id.txt_cancel);
        Dialog mBottomSheetDialog = new Dialog(context);
        mBottomSheetDialog.setContentView(viewl);
        mBottomSheetDialog.setCancelable(true);
        // A full-width, wrap-height window with bottom gravity makes this plain Dialog sit at the
        // bottom like a bottom sheet.
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.show();

        txt_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                // Block goes through a confirmation dialog before any request is sent.
                openBlockUser(v);
            }
        });

        txt_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                openReportUser();


            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });


    }

    /**
     * Each reason option dismisses the sheet, stores its own displayed text in reason and sends
     * the report. The text shown in report_dialog is therefore exactly what the server receives.
     */
    private void openReportUser() {

        /*BOTTOM SHEET LAYOUT*/
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.report_dialog, null);
        TextView txt_fake_gender = view.findViewById(R.id.txt_fake_gender);
        TextView txt_language_violence = view.findViewById(R.id.txt_language_violence);
        TextView txt_pornographic_behaviour = view.findViewById(R.id.txt_pornographic_behaviour);
        TextView txt_other = view.findViewById(R.id.txt_other);
        TextView txt_cancel = view.findViewById(R.id.txt_cancel);
        Dialog mBottomSheetDialog = new Dialog(context);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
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

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();

            }
        });

    }



    private void openBlockUser(View view) {

        // Built from the tapped view's root context with MyAlertDialogStyle. Only the positive
        // button sends the block request.
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(view.getRootView().getContext(), R.style.MyAlertDialogStyle);
        mAlertDialog.setMessage(R.string.are_you_sure_want_block);
        mAlertDialog.setTitle("Tin Tin");
        mAlertDialog.setPositiveButton(R.string.block, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                historyUserBlock();

            }
        });

        mAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        mAlertDialog.show();
    }

    /**
     * Sends a block request for blocked_user_id with the stored token and reports the server's
     * message in a toast.
     */
    private void historyUserBlock() {

        try {
            Call<BlockResponseData> blockResponseDataCall = null;

            // callAPI() declares NoSuchAlgorithmException and KeyManagementException. If either is
            // thrown, it is only logged and no request is sent.
            blockResponseDataCall = AndroidUtils.callAPI().historyUserBlock(tinyDB.getString("token"),blocked_user_id );

            blockResponseDataCall.enqueue(new Callback<BlockResponseData>() {
                @Override
                public void onResponse(Call<BlockResponseData> call, Response<BlockResponseData> response) {
                    // A status of "1" and any other status both show the server's msg, and
                    // userBlocked is set in either case. A non-2xx response or an empty body shows
                    // nothing.
                    if (response.isSuccessful() && response.body() != null) {
                       userBlocked = true;
                        if (response.body().getStatus().equals("1")) {
                            Toast.makeText(context,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<BlockResponseData> call, Throwable t) {
                    // Any transport failure is reported as no internet connection, whatever the
                    // Throwable was.
                    Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends a report for blocked_user_id with the chosen reason text, handling the response and
     * the checked exceptions the same way as historyUserBlock.
     */
    private void reportUserBlock() {

        try {
            Call<BlockResponseData> blockResponseDataCall = null;

            blockResponseDataCall = AndroidUtils.callAPI().reportUserBlock(tinyDB.getString("token"),blocked_user_id ,reason);

            blockResponseDataCall.enqueue(new Callback<BlockResponseData>() {
                @Override
                public void onResponse(Call<BlockResponseData> call, Response<BlockResponseData> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        userBlocked = true;
                        if (response.body().getStatus().equals("1")) {

                            Toast.makeText(context,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context,response.body().getMsg(),Toast.LENGTH_SHORT).show();

                        }
                    }
                }

                @Override
                public void onFailure(Call<BlockResponseData> call, Throwable t) {
                    Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            });

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }


    }

    /**
     * Appends to the shared list and notifies only the new last index, so existing rows are not
     * rebound.
     */
    public void add(HistoryData mc) {
        data.add(mc);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Drops the loading footer first when the flag is set, then appends items one by one with a
     * separate insert notification each.
     */
    public void addAll(ArrayList<HistoryData> mcList) {
        if (isLoadingAdded) removeLoadingFooter();
        for (HistoryData mc : mcList) {
            add(mc);
        }
    }



    public HistoryData getItem(int position) {
        return data.get(position);
    }


    /**
     * Removes the last entry if it isn't null and clears isLoadingAdded. data must be non-empty,
     * because the index used is the size minus one.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = data.size() - 1;
        HistoryData item = getItem(position);
        if (item != null) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Goes through the same path as the delete icon: it records the row's id and lets the listener
     * handle removal.
     */
    public void removeItem(int position) {
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            blocked_user_id = data.get(position).getUser_id();
            callHistoryDeleteApi(position);
        }


    }

    /**
     * Rebinds every row, for use after the shared list has been changed without a finer-grained
     * notify.
     */
    public void updateList() {
        notifyDataSetChanged();
    }

    /**
     * Returns the position itself, so each row reports a distinct view type. onCreateViewHolder
     * ignores the value, so it only decides which holders RecyclerView treats as interchangeable.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
