/*
 * Binds a paged list of history entries into rows showing gender colouring, age, name, location
 * and avatar, with an extra progress row at the end while more pages load. Each row can open a
 * profile screen, be deleted at once, or open a bottom sheet that leads to blocking or reporting
 * the user. The click handlers store the chosen user id, and the report reason, in adapter fields
 * that the Retrofit calls read when they are enqueued, so each field must be set before its call.
 * Delete results reach the host through UpdateView.doUpdateList; block and report results are only
 * shown as toasts.
 */
package com.welrora.tintin.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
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
import com.welrora.tintin.activity.ProfileActivity;
import com.welrora.tintin.interfaces.UpdateView;
import com.welrora.tintin.models.BlockResponseData;
import com.welrora.tintin.models.HistoryResPonse.HistoryData;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.TinyDB;

import de.hdodenhof.circleimageview.CircleImageView;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * Held by reference, not copied: the add and remove methods below change the caller's list
     * directly and then notify the RecyclerView by position.
     */
    private ArrayList<HistoryData> data;
    private boolean apiSucceeded;
    private TinyDB tinyDB;
    /**
     * Id of the user picked by the last delete or menu click; the delete, block and report
     * requests all read it when they are enqueued.
     */
    private String blocked_user_id;
    private String token;
    /**
     * Label picked in the report sheet, sent as the report reason by reportUserBlock.
     */
    private String reason;
    private UpdateView updateView;
    private static final int LOADING = 0;
    private static final int ITEM = 1;
    /**
     * True while the last list entry is the empty placeholder footer rather than a real item.
     */
    private boolean isLoadingAdded = false;

    public HistoryAdapter(Context context, ArrayList<HistoryData> data, UpdateView updateView) {
        this.context = context;
        this.data = data;
        this.tinyDB = new TinyDB(context);
        this.updateView = updateView;


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
            case ITEM:
                View row = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.history_list, parent, false);
                viewHolder = new ViewHolder(row);

                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {


            ViewHolder viewHolder = (ViewHolder) holder;

            HistoryData historyData = data.get(position);

            String gend = historyData.getGender();

            // A null gender leaves whatever background and icon the recycled holder last had; any
            // value other than "Male" gets the female styling.
            if (gend != null) {

                if (gend.equals("Male")) {

                    viewHolder.li_background.setBackgroundResource(R.drawable.male);
                    viewHolder.genderimghistory.setImageResource(R.drawable.icon_single_male);
                } else {
                    viewHolder.li_background.setBackgroundResource(R.drawable.female);
                    viewHolder.genderimghistory.setImageResource(R.drawable.icon_single_female);
                }

            }
            // Any exception while filling text or loading the image is only printed; the click
            // handlers below are still attached.
            try {
                String date = historyData.getBirthdate();

                // With the pattern "yyyy", parse reads only a year at the start of the string and
                // ignores the rest of the birthdate.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);

                // The bare block only scopes the locals used to work out the age.
                Date d;{

                    String formatted;

                    try {
                        d = sdf.parse(date);

                        sdf.applyPattern("yyyy");

                        if (d != null) {
                            formatted = sdf.format(d);
                        } else {
                            formatted = "";
                        }

                    } catch (ParseException | NullPointerException e) {
                        e.printStackTrace();
                        formatted = "";
                    }

                    Date date2 = new Date();
                    String year = new SimpleDateFormat("yyyy", Locale.US).format(date2);

                    // Birth year 0 is only a fallback; the age text is blanked whenever formatted
                    // is empty, so the resulting difference is never shown.
                    int birth_year = formatted.isEmpty() ? 0 : Integer.parseInt(formatted);
                    int current_year = Integer.parseInt(year);

                    // age shown is only the difference of the years
                    int age_of_user = current_year - birth_year;


                    // Example: a birth year ten below the current one shows 10, even if the
                    // birthday has not yet come this year.
                    viewHolder.txt_number.setText(formatted.isEmpty() ? "" : String.valueOf(age_of_user));


                }

                viewHolder.block_username.setText(historyData.getName());

                viewHolder.txt_country.setText(historyData.getLocation());


                // Glide shows the user placeholder while the image loads.
                Glide.with(context).load(historyData.getImage())
                        .placeholder(R.drawable.user)
                        .into(viewHolder.block_img_prof);


            } catch (Exception ex) {

                ex.printStackTrace();
            }

            // historyData is captured at bind time, so the intent carries the fields of the entry
            // bound to this row.
            viewHolder.li_profile.setOnClickListener(v -> {

                Intent i = new Intent(context, ProfileActivity.class);
                i.putExtra("image", historyData.getImage());
                i.putExtra("name", historyData.getName());
                i.putExtra("dob", historyData.getBirthdate());
                i.putExtra("gender", historyData.getGender());
                i.putExtra("userID", historyData.getUser_id());

                context.startActivity(i);


            });


            viewHolder.block_img_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The position is read at click time, because earlier removals shift rows;
                    // NO_POSITION means the row is being removed, and the tap is ignored.
                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    blocked_user_id = data.get(position).getUser_id();
                    // The request is enqueued before the local removal; its callback calls
                    // doUpdateList on both success and failure.
                    callhistorydeleteapi();

                    if (data.size() != 0) {

                        // The row is removed locally without waiting for the server;
                        // notifyItemRangeChanged rebinds the rows that moved up so their click
                        // handlers read current positions.
                        data.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, data.size());

                    }
                }
            });


            viewHolder.block_img_unblock.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    int position = viewHolder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    blocked_user_id = data.get(position).getUser_id();
                    // Saved on the adapter because the bottom sheet and the dialogs after it run
                    // later and read these fields.
                    token = tinyDB.getString("token");
                    openBottomSheet(view);

                }
            });


        }
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while isLoadingAdded is set; with 11
        // entries and a footer, position 10 is LOADING.
        return (position == data.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(HistoryData r) {
        data.add(r);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Does not drop a loading footer first, so items added while one is present land after it and
     * only the new last position is treated as the footer.
     */
    public void addAll(ArrayList<HistoryData> moveResults) {
        for (HistoryData result : moveResults) {
            add(result);
        }
    }

    public void remove(HistoryData r) {
        // Matches by equals; with duplicates the first match is removed, and a missing item (-1)
        // changes nothing.
        int position = data.indexOf(r);
        if (position > -1) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // Cleared first so that no remaining last entry is treated as the footer while rows are
        // removed.
        isLoadingAdded = false;
        // Removes from the front one item at a time, sending one removal notice per item instead
        // of a full refresh.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * The footer is an empty HistoryData; the flag is set before add so the newly inserted last
     * position binds as LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new HistoryData());
    }

    /**
     * Expects the footer to be the last entry: it removes the last item whatever it is, and on an
     * empty list getItem(-1) throws.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = data.size() - 1;
        HistoryData result = getItem(position);

        if (result != null) {
            data.remove(position);
            notifyItemRemoved(position);
        }

    }

    public HistoryData getItem(int position) {
        return data.get(position);
    }

    /**
     * Holds the progress row; onBindViewHolder binds nothing into it.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(@NonNull View itemView) {
            super(itemView);

        }

    }

    /**
     * Looks up each row's views once, when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        CircleImageView block_img_prof;
        ImageView block_img_unblock, block_img_delete, genderimghistory;
        LinearLayout li_profile, li_background;

        TextView block_username, txt_country, txt_number;


        public ViewHolder(View view) {


            super(view);
            block_img_prof = view.findViewById(R.id.block_img_prof);
            block_img_unblock = view.findViewById(R.id.block_img_unblock);
            block_img_delete = view.findViewById(R.id.block_img_delete);
            block_username = view.findViewById(R.id.block_username);
            txt_number = view.findViewById(R.id.history_txt_number);
            txt_country = view.findViewById(R.id.txt_country);
            li_profile = view.findViewById(R.id.li_profile);
            li_background = view.findViewById(R.id.li_background_history);

            genderimghistory = view.findViewById(R.id.history_gender_image);

        }
    }

    /**
     * Sends the delete request only after the positive button, using blocked_user_id as it was
     * last set.
     */
    private void openalertforunblock(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());
        builder.setMessage(R.string.are_you_sure_want_delete);
        builder.setTitle("Tin Tin");
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callhistorydeleteapi();

            }
        });


        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void callhistorydeleteapi() {

        try {
            // The token is read from TinyDB each time; if callAPI() throws either caught
            // exception, the trace is printed and no request or toast follows.
            Call<ResponseBody> call = AndroidUtils.callAPI().historyDelete(tinyDB.getString("token"), blocked_user_id);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Only a successful response with a body shows the toast and calls
                    // doUpdateList; an error status does neither.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            apiSucceeded = true;
                            Toast.makeText(context, "User Deleted", Toast.LENGTH_SHORT).show();
                            updateView.doUpdateList();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Any failure shows the no-connection message and still asks the host to
                    // reload the list.
                    Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    updateView.doUpdateList();
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    private void openBottomSheet(View view) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so the dialog's setContentView supplies the layout parameters.
        View dialogView = inflater.inflate(R.layout.bottom_dialog, null);

        TextView txt_block_user = dialogView.findViewById(R.id.txt_block_user);
        TextView txt_report_user = dialogView.findViewById(R.id.txt_report_user);
        TextView txt_cancel = dialogView.findViewById(R.id.txt_cancel);

        Dialog mBottomSheetDialog = new Dialog(context);
        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.setCancelable(true);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and content height, pinned to
        // the bottom by the gravity below.
        mBottomSheetDialog.getWindow().setLayout(-1, -2);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.show();

        txt_block_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();

                // The confirmation is built from the tapped view's root context.
                openblockuser(view);

            }
        });

        txt_report_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                mBottomSheetDialog.dismiss();
                openreportuser();
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Each reason option sends its own label text, so the reason sent follows the displayed
     * string.
     */
    private void openreportuser() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.report_dialog, null);

        TextView txt_fake_gender = dialogView.findViewById(R.id.txt_fake_gender);
        TextView txt_language_violence = dialogView.findViewById(R.id.txt_language_violence);
        TextView txt_pornographic_behaviour = dialogView.findViewById(R.id.txt_pornographic_behaviour);
        TextView txt_other = dialogView.findViewById(R.id.txt_other);
        TextView txt_cancel = dialogView.findViewById(R.id.txt_cancel);

        Dialog mBottomSheetDialog = new Dialog(context);
        mBottomSheetDialog.setContentView(dialogView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(-1, -2);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.show();

        txt_fake_gender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                // reason is set before reportUserBlock, which reads the field when it enqueues.
                reason = txt_fake_gender.getText().toString();
                reportUserBlock();
            }
        });

        txt_language_violence.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                reason = txt_language_violence.getText().toString();
                reportUserBlock();
            }
        });

        txt_pornographic_behaviour.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                reason = txt_pornographic_behaviour.getText().toString();
                reportUserBlock();
            }
        });

        txt_other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                reason = txt_other.getText().toString();
                reportUserBlock();
            }
        });

        txt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
    }

    private void openblockuser(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext(), R.style.MyAlertDialogStyle);
        builder.setMessage(R.string.are_you_sure_want_block);
        builder.setTitle("Tin Tin");
        builder.setPositiveButton(R.string.block, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Blocks the user held in blocked_user_id; the list is not refreshed afterwards.
                historyUserblock();

            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void historyUserblock() {

        try {

            // Fails in the same way as the delete call if callAPI() throws: the trace is printed
            // and nothing is sent.
            Call<BlockResponseData> call = AndroidUtils.callAPI().historyUserBlock(tinyDB.getString("token"), blocked_user_id);
            call.enqueue(new Callback<BlockResponseData>() {
                @Override
                public void onResponse(Call<BlockResponseData> call, Response<BlockResponseData> response) {

                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            apiSucceeded = true;

                            String str_status = response.body().getStatus();

                            // Both branches toast the server message, so status "1" only picks the
                            // branch, not what is shown.
                            if (str_status.equals("1")) {

                                Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                            } else {

                                Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                            }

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

    private void reportUserBlock() {

        try {

            // Sends the id picked from the row menu together with the label picked in the report
            // sheet.
            Call<BlockResponseData> call = AndroidUtils.callAPI().reportUserBlock(tinyDB.getString("token"), blocked_user_id, reason);
            call.enqueue(new Callback<BlockResponseData>() {
                @Override
                public void onResponse(Call<BlockResponseData> call, Response<BlockResponseData> response) {

                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            apiSucceeded = true;

                            String str_status = response.body().getStatus();

                            // As with blocking, the server message is shown whatever the status.
                            if (str_status.equals("1")) {

                                Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                            } else {

                                Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();

                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<BlockResponseData> call, Throwable t) {
                    // Any failure, not only a lost connection, shows the no-connection message.
                    Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }
}
