/*
 * Lists chat partners in a RecyclerView, one row per User with username, online dot, last message
 * text and a short time label. Each bind also sends a user-detail request, and its reply loads the
 * profile photo. The photo is set only if the row's tag still matches, so a reply that arrives
 * after the row was rebound to another user is dropped. Tapping a row dismisses the dialog held in
 * the dialog field and opens ChatUsingFirebaseActivity with the user's name, id and image.
 * notifyAdapter swaps in a new list and redraws every row.
 */
package com.welrora.tintin.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.ChatUsingFirebaseActivity;
import com.welrora.tintin.models.User;
import com.welrora.tintin.models.videoRespUserDetails.VideoCallUserDetails;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.FullScreenAdsHelper;
import com.welrora.tintin.utils.TinyDB;

import de.hdodenhof.circleimageview.CircleImageView;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType is not overridden, so every row has the default type 0, which is this value.
     */
    private final int ITEM_VIEW = 0;
    private final int FB_NATIVE = 2;
    private List<User> data;
    /**
     * An Activity is kept because openActivity starts the chat screen from it and the loading
     * dialog is built on it.
     */
    private Activity context;
    private TinyDB tinyDB;
    private boolean unblockPending;
    private FullScreenAdsHelper fullScreenAdsHelper;
    private String blocked_user_id;
    private long lastMsgTime;
    String mApiKey;
    private String reason;
    private String token;
    /**
     * Holds the dialog from the latest onCreateViewHolder; each new holder replaces it, and
     * openActivity dismisses only the one held here.
     */
    Dialog dialog;


    public ChatHistoryAdapter(Activity context,List<User> data) {
        this.context = context;
        this.data = data;
        this.fullScreenAdsHelper = FullScreenAdsHelper.getInstance(context);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A new TinyDB and a new dialog from Constant.showLoadingDialog are made for every holder
        // created.
        tinyDB = new TinyDB(context);
        dialog = Constant.showLoadingDialog(context);
        // Only ITEM_VIEW gets an inflated chat_history_listing row.
        switch (viewType) {

            case ITEM_VIEW:

                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_history_listing, parent, false);
                return new ViewHolder(view1);
        }

        return null;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only holders of this adapter's ViewHolder class are filled in.
        if (holder instanceof ViewHolder) {
            ViewHolder item = (ViewHolder) holder;
            User pos = data.get(position);
            // Username, photo request and online flag sit in one try, so an exception in any of
            // them is logged and the rest of the bind still runs.
            try {
                item.block_username.setText(pos.getUsername());
                getuserdetail(pos.getId(), item.block_img_prof);


                // Only the exact status "online" shows the dot; null or any other value hides it,
                // which also clears a dot left on a recycled row.
                if(pos.getStatus()!=null && pos.getStatus().equals("online")){
                    item.img_on.setVisibility(View.VISIBLE);
                }else {
                    item.img_on.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reads the item at the holder's current adapter position rather than at the bind
            // parameter.
            lastMsg(data.get(holder.getAdapterPosition()),item.last_msg,item.txtLastMsgTime);

            // The click uses the User captured in this bind.
            item.li_profile.setOnClickListener(v -> {
                openActivity(pos);

            });

        }
    }

    ;


    @Override
    public int getItemCount() {
        return data.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {


        CircleImageView block_img_prof;
        LinearLayout li_profile;
        TextView block_username,last_msg,txtLastMsgTime;
        ImageView img_on;

        public ViewHolder(View itemView) {
            super(itemView);
            block_img_prof = itemView.findViewById(R.id.block_img_prof);
            block_username = itemView.findViewById(R.id.block_username);
            li_profile = itemView.findViewById(R.id.li_profile);
            img_on = itemView.findViewById(R.id.img_on);
            last_msg = itemView.findViewById(R.id.last_msg);
            txtLastMsgTime = itemView.findViewById(R.id.txtLastMsgTime);
        }
    }

    private class FBViewHolder extends RecyclerView.ViewHolder {
        public FBViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Keeps the given list itself and redraws every row, so later changes to that list show after
     * the next notify.
     */
    public void notifyAdapter(ArrayList<User> datingDataModels) {
        this.data = datingDataModels;
        notifyDataSetChanged();
    }

    /**
     * Before the request, the image is reset to the placeholder and tagged with user_id, so the
     * reply can tell whether the view still belongs to that user.
     */
    private void getuserdetail(String user_id, ImageView imageView) {
        imageView.setTag(user_id);
        Glide.with(context).clear(imageView);
        imageView.setImageResource(R.drawable.user);
        String token = new TinyDB(context).getString("token");

        Call<VideoCallUserDetails> call = null;
        try {
            call = AndroidUtils.callAPI().getuserdetail(token, String.valueOf(user_id));

            call.enqueue(new Callback<VideoCallUserDetails>() {
                @Override
                public void onResponse(Call<VideoCallUserDetails> call, Response<VideoCallUserDetails> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        VideoCallUserDetails userDetails = response.body();
                        // Only a body whose status is "1" is used; any other status leaves the
                        // placeholder.
                        if (userDetails.getStatus().equals("1")) {

                            String userid = userDetails.getData().getUserId();
                            String name = userDetails.getData().getName();
                            String location = userDetails.getData().getLocation();
                            String image = userDetails.getData().getImage();
                            String heart = userDetails.getData().getHearts();
                            String gender = userDetails.getData().getGender();


                            // The tag check drops the reply when the view has since been rebound
                            // for a different user.
                            if (user_id.equals(imageView.getTag()))
                                Glide.with(context).load(image).centerCrop().placeholder(R.drawable.user).into(imageView);




                            String date = userDetails.getData().getBirthdate();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
                            String getdate = "";
                            try {
                                Date d = sdf.parse(date);
                                sdf.applyPattern("yyyy");
                                if (d != null) {
                                    getdate = sdf.format(d);
                                }
                            } catch (ParseException | NullPointerException e) {
                                e.printStackTrace();
                            }
                            Date date1 = new Date();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy",Locale.US);
                            String currentDate = simpleDateFormat.format(date1);
                            int age1 = getdate.isEmpty() ? 0 : Integer.parseInt(getdate);
                            int age2 = Integer.parseInt(currentDate);
                            int finalage1 = age2 - age1;

                        }
                    }
                }

                @Override
                public void onFailure(Call<VideoCallUserDetails> call, Throwable t) {

                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

    }
    String theLastMessage;
    /**
     * Sets both text views in every case, blank when data is missing, so recycled rows never keep
     * old text.
     */
    public void lastMsg(User user, TextView last_msg,TextView txtLastMsgTime) {


        theLastMessage = "default";
        if (user.getLastMessage() != null && !user.getLastMessage().isEmpty()) {

            last_msg.setText(user.getLastMessage());
        }
        else {
            last_msg.setText("");
        }

        // A null or zero time counts as no time and shows nothing.
        if (user.getLastMessageTime() != null && !user.getLastMessageTime().equals(0L)) {
            txtLastMsgTime.setText(setDateFromMiliSeconds(user.getLastMessageTime()));
        } else {
            txtLastMsgTime.setText("");
        }

    }

    /**
     * Turns a millisecond time into a label: a time from today gives the clock time, such as "3:05
     * PM", and a time from yesterday gives "Yesterday ". Any older time gives day/month/year.
     */
    private String setDateFromMiliSeconds(long data) {


        Calendar mTime = Calendar.getInstance();
        mTime.setTimeInMillis(data);


        Calendar currentDate = Calendar.getInstance();

        if (android.text.format.DateUtils.isToday(data)) {
            return "" + DateFormat.format("h:mm aa", mTime);
        } else if (android.text.format.DateUtils.isToday(data + android.text.format.DateUtils.DAY_IN_MILLIS)) {
            return "Yesterday ";
        } else if (currentDate.get(Calendar.YEAR) != mTime.get(Calendar.YEAR)) {
            return "" + DateFormat.format("dd/MM/yyyy", mTime);
        } else {
            return DateFormat.format("dd/MM/yyyy", mTime).toString();
        }

    }

    /**
     * Dismisses the held dialog first, then opens the chat with the user's name, id and image as
     * extras "name", "userID" and "image".
     */
    public void openActivity(User users) {
        dialog.dismiss();
        context.startActivity(new Intent(context, ChatUsingFirebaseActivity.class)
                .putExtra("name", users.getUsername()).putExtra("userID", users.getId()).putExtra("image", users.getImage()));

    }




}
