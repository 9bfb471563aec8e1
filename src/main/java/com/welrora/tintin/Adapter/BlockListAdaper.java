/*
 * Shows blocked users in a RecyclerView, one row each with name, photo, gender styling and an age
 * taken from the birth year. Tapping a row's unblock icon opens a confirm dialog, and confirming
 * sends an unblock request for that row's user id. After a successful unblock, the block list is
 * fetched again and a fresh adapter holding it is set on BlockListActivity's static recyclerView.
 * The tapped id reaches the request through the shared blocked_user_id field. The session token
 * comes from the TinyDB made in onCreateViewHolder, so a holder must have been created before
 * callunblockapi runs.
 */
package com.welrora.tintin.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.BlockListActivity;
import com.welrora.tintin.models.blockresponse.BlockResponse;
import com.welrora.tintin.models.blockresponse.Datum;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.TinyDB;

import de.hdodenhof.circleimageview.CircleImageView;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlockListAdaper   extends RecyclerView.Adapter<BlockListAdaper.viewholder> {

    private Context context;
    private List<Datum> data;
    /**
     * Made in onCreateViewHolder and read for the "token" value by both API calls; it stays null
     * until at least one holder exists.
     */
    private TinyDB tinyDB;
    /**
     * Written on every bind and again on every click, then read when callunblockapi builds its
     * request, so it holds whichever id was written last.
     */
    private String blocked_user_id;

    /**
     * Reset to false on each click and set true only in the unblock response callback.
     */
    boolean unblocked;
   private int position;
    /**
     * Keeps the caller's list itself, not a copy, so rows removed in the click handler are removed
     * from that same list.
     */
    public BlockListAdaper(List<Datum> data, Context context) {
        this.data = data;
        this.context=context;
    }

    @NonNull
    @Override
    public BlockListAdaper.viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view= LayoutInflater.from(context).inflate(R.layout.block_list_row,parent,false);
        // A new TinyDB replaces the field each time a holder is created.
        tinyDB = new TinyDB(context);

        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BlockListAdaper.viewholder holder, int position) {
        holder.tv_username.setText(data.get(position).getName());
        Glide.with(context).load(data.get(position).getImage()).placeholder(R.drawable.user).into(holder.img_profile);
        // Any gender other than exactly "Male" gets the female background and icon.
        if (data.get(position).getGender().equals("Male")) {
            holder.li_background.setBackgroundResource(R.drawable.male);
            holder.genderimg.setImageResource(R.drawable.icon_single_male);
        } else {
            holder.li_background.setBackgroundResource(R.drawable.female);
            holder.genderimg.setImageResource(R.drawable.icon_single_female);
        }

        holder.img_unblock_user.setImageResource(R.drawable.block_user);
        // After binding, this holds the id of the last row bound, not of a tapped row; the click
        // handler sets it again for its own row.
        blocked_user_id = data.get(position).getUserId();

        String date = data.get(position).getBirthdate();
        // The "yyyy" pattern parses a year from the start of the text and ignores what follows, so
        // a birthdate starting with four year digits gives that year. A null birthdate throws
        // NullPointerException, which is caught and leaves getdate empty.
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
        // Age counts calendar years only: a birth year 30 below the current year shows 30 whatever
        // the month. With an empty getdate, age1 is 0 but the age text is left blank.
        int age1 = getdate.isEmpty() ? 0 : Integer.parseInt(getdate);
        int age2 = Integer.parseInt(currentDate);
        Integer finalage1 = age2-age1;
        holder.txt_age.setText(getdate.isEmpty() ? "" : String.valueOf(finalage1));


        // The listener keeps the position passed to this bind, so it always refers to the row as
        // it was when bound.
        holder.img_unblock_user.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View view) {

                blocked_user_id = data.get(position).getUserId();
                unblocked = false;
                openalertforunblock(view);

                if(unblocked) {
                    if (data.size() != 0) {
                        // The row is removed from the list, then the rows from position onward are
                        // rebound so their positions move down by one.
                        data.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, data.size());
                    }
                }

            }


        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the row's views once so each bind only sets their content.
     */
    public class viewholder extends RecyclerView.ViewHolder{

        TextView tv_username;
        CircleImageView img_profile;
        ImageView img_unblock_user, genderimg;
        TextView txt_age;
        LinearLayout li_background;
        public viewholder(@NonNull View itemView) {
            super(itemView);

            tv_username = itemView.findViewById(R.id.block_username);
            img_profile = itemView.findViewById(R.id.block_img_prof);
            img_unblock_user = itemView.findViewById(R.id.block_img_unblock);
            txt_age = itemView.findViewById(R.id.block_txt_age);
            li_background = itemView.findViewById(R.id.li_background);
            genderimg = itemView.findViewById(R.id.block_gender_img);
        }
    }

    /**
     * The dialog is built on the root view's context with MyAlertDialogStyle; only the positive
     * button leads to callunblockapi, and the negative one just closes it.
     */
    private void openalertforunblock(View view) {

        AlertDialog.Builder builder
                = new AlertDialog.Builder(view.getRootView().getContext(),R.style.MyAlertDialogStyle);
        builder.setMessage(R.string.are_you_sure_want_unblock);

        // Set Alert Title
        builder.setTitle("Tin Tin");

        // Set the positive (unblock) button
        builder
                .setPositiveButton(
                        R.string.unblock,
                        new DialogInterface
                                .OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // When the user confirms,
                                // unblock the selected user
                                dialog.dismiss();
                                callunblockapi();
                            }
                        });

        // Set the negative (cancel) button
        builder
                .setNegativeButton(
                        R.string.cancel,
                        new DialogInterface
                                .OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // If user cancels
                                // then dialog box is dismissed.
                                dialog.dismiss();
                            }
                        });

        // Create the Alert dialog
        AlertDialog alertDialog = builder.create();

        // Show the Alert Dialog box
        alertDialog.show();

    }

    /**
     * The request uses the token and blocked_user_id as they are when it is sent. If callAPI
     * throws either security exception, it is only logged and no request goes out.
     */
    private void callunblockapi() {

        try {
            Call<ResponseBody> call = AndroidUtils.callAPI().unblockuser(tinyDB.getString("token"), blocked_user_id);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Success needs both a 2xx status and a non-null body; after that, the whole
                    // list is reloaded from the server. Other replies change nothing on screen.
                    if (response.isSuccessful()) {

                        if (response.body() != null) {
                           unblocked = true;
                            Toast.makeText(context, "User Unblocked", Toast.LENGTH_SHORT).show();
                            getblockuserapi();


                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Any transport failure shows the no-connection message, whatever its cause.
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
     * Replaces this adapter instead of editing it: the server data is copied into a new ArrayList
     * and given to a new BlockListAdaper on BlockListActivity.recyclerView. Nothing happens when
     * that static view is null or the body is missing.
     */
    private void getblockuserapi() {
        Call<BlockResponse> call = null;
        try {
            call = AndroidUtils.callAPI().fetchblockuser(tinyDB.getString("token"));


        call.enqueue(new Callback<BlockResponse>() {
            @Override
            public void onResponse(Call<BlockResponse> call, Response<BlockResponse> response) {
                if (response.body() != null) {
                    if (response.isSuccessful()) {


                        BlockResponse blockResponse = response.body();
                        if (blockResponse != null && BlockListActivity.recyclerView != null) {
                            List<Datum> list1 = new ArrayList<>(blockResponse.getData());

                            BlockListAdaper blockListAdaper = new BlockListAdaper( list1, context);
                            BlockListActivity.recyclerView.setAdapter(blockListAdaper);

                            blockListAdaper.notifyDataSetChanged();


                        }
                    }
                }
            }

            // A failed reload leaves the current rows as they are.
            @Override
            public void onFailure(Call<BlockResponse> call, Throwable t) {

            }
        });
    } catch (
    NoSuchAlgorithmException e) {
        e.printStackTrace();
    } catch (
    KeyManagementException e) {
        e.printStackTrace();
    }
}


}
