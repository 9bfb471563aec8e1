/*
 * Shows a paged list of nearby users as cards with name, city, photo, gender styling, an age and a
 * like button. The list is shared with the caller, and each entry is cast to NearByModel.Data.
 * Binding the last row of a list whose size is a multiple of 30 shows the shared loader, moves
 * page forward and calls getNearByList. That call appends the next page to the same list, or moves
 * page back on failure or an empty reply so a later scroll asks for it again. A like tap marks the
 * item liked at once, and giveHeartsApiCall undoes that if the request fails.
 */
package com.welrora.tintin.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.ProfileActivity;
import com.welrora.tintin.models.GetHeartCoin;
import com.welrora.tintin.models.HistoryResPonse.HistoryData;
import com.welrora.tintin.models.NearByModel;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.FullScreenAdsHelper;
import com.welrora.tintin.utils.TinyDB;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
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

public class NearbyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Scratch buffer that is cleared and refilled from each page response before its contents are
     * appended to videoList.
     */
    private final List<Object> tempVideoList = new ArrayList<>();
    private Activity context;
    /**
     * Same list object the caller passed in, so pages appended here also appear in the caller's
     * list; every entry must be a NearByModel.Data or the cast in onBindViewHolder throws
     * ClassCastException.
     */
    private List<Object> videoList;
    private TinyDB tinyDB;
    /**
     * Loader shared with the host screen; while it is VISIBLE, onBindViewHolder starts no new page
     * request, so its visibility also works as the in-flight flag.
     */
    private RelativeLayout loader;
    /**
     * Zero-based page index sent to the nearby API; it is raised before a request and lowered
     * again when the request yields nothing, and it never goes below 0.
     */
    private int page;
    private String token, userId;
    private FullScreenAdsHelper fullScreenAdsHelper;


    /**
     * The token is read from TinyDB once here, so a token stored later is not picked up by this
     * adapter instance.
     */
    public NearbyListAdapter(Activity context, List<Object> videoList, RelativeLayout loader) {
        this.context = context;
        this.videoList = videoList;
        this.loader = loader;
        this.page = 0;
        tinyDB = new TinyDB(context);
        token = tinyDB.getString("token");
        fullScreenAdsHelper = new FullScreenAdsHelper(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_nearby_list, parent, false);
        return new VideoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoListViewHolder) {
            VideoListViewHolder viewHolder = (VideoListViewHolder) holder;
            NearByModel.Data item = (NearByModel.Data) videoList.get(position);

            viewHolder.user_name.setText(item.getName());
            viewHolder.user_detail.setText(item.getCity());
            Glide.with(context).load(item.getImage()).error(R.drawable.user_square_placeholder)
                    .into(viewHolder.user_img);

            // An exact "Male" match gets male styling and any other non-null value gets female
            // styling; null clears both so a recycled holder does not keep the previous row's
            // look.
            if (item.getGender() != null) {
                if (item.getGender().equals("Male")) {
                    viewHolder.li_background.setBackgroundResource(R.drawable.male);
                    viewHolder.genderimghistory.setImageResource(R.drawable.icon_single_male);
                } else {
                    viewHolder.li_background.setBackgroundResource(R.drawable.female);
                    viewHolder.genderimghistory.setImageResource(R.drawable.icon_single_female);
                }
            } else {
                viewHolder.li_background.setBackground(null);
                viewHolder.genderimghistory.setImageDrawable(null);
            }
            // Age is the current year minus the birth year. The birth year is parsed from the
            // birthdate with a "yyyy" pattern and formatted back out.
            try {
                String requiredFormat = "yyyy";

                String doB = item.getBirthdate();
                SimpleDateFormat sdf = new SimpleDateFormat(requiredFormat, Locale.getDefault());
                String year = "";
                try {
                    // If parsing fails, year is never filled in and the parseInt below throws; the
                    // outer catch then blanks the age instead of leaving the value from a recycled
                    // row.
                    Date dateNew = sdf.parse(doB);
                    sdf.applyPattern(requiredFormat);
                    if (dateNew != null) {
                        year = sdf.format(dateNew);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date date = new Date();
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
                String actual_year = yearFormat.format(date);

                int yrs = Integer.parseInt(actual_year) - Integer.parseInt(year);
                viewHolder.history_txt_number.setText(String.valueOf(yrs));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.history_txt_number.setText("");
            }

            // "0" means not liked; any other value shows the filled heart.
            if (item.getIs_liked().equals("0")) {
                viewHolder.likeImage.setImageResource(R.drawable.n_unlike);

            } else {
                viewHolder.likeImage.setImageResource(R.drawable.n_like);

            }

            // Optimistic like: the model and icon change before the server answers, and
            // giveHeartsApiCall sets is_liked back to "0" and rebinds all rows if the call fails.
            viewHolder.btn_like.setOnClickListener(view -> {
                item.setIs_liked("1");
                giveHeartsApiCall(item);
                viewHolder.likeImage.setImageResource(R.drawable.n_like);
            });
            // The profile data goes out twice, as separate extras and as a HistoryData parcel
            // under "BUNDLEDATA". The bind-time position is included, and the launch uses request
            // code 1244 through the full-screen ad helper after the global NEARBY_CHECK flag is
            // set.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HistoryData user = new HistoryData();
                    user.setGender(item.getGender());
                    user.setBirthdate(item.getBirthdate());
                    user.setImage(item.getImage());
                    user.setLocation(item.getCity());
                    user.setName(item.getName());
                    user.setUser_id(item.getUser_id());
                    user.setQ_id(item.getQ_id());
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("image", item.getImage());
                    intent.putExtra("name", item.getName());
                    intent.putExtra("dob", item.getBirthdate());
                    intent.putExtra("gender", item.getGender());
                    intent.putExtra("location", item.getCity());
                    intent.putExtra("userID", item.getUser_id());
                    intent.putExtra("isLikeUser", item.getIs_liked());
                    intent.putExtra("position", position);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("HistoryUserData", user);
                    intent.putExtra("BUNDLEDATA", bundle);
                    Constant.NEARBY_CHECK = true;
                    fullScreenAdsHelper.loadFullScreenAdsOnActivityChangedWithResult(context, intent, 1244);
                }
            });
            // Last item of a full page of 30: fetch the next page
            if (position == videoList.size() - 1) {
                // A full last page means the count is an exact multiple of 30. With 30 items,
                // position 29 gives 30 % 30 == 0 and page 1 is fetched; with 47 items, 48 % 30 !=
                // 0 and nothing more is requested. The loader check keeps a rebind of the same row
                // from firing a second request.
                if ((position + 1) % 30 == 0 && loader.getVisibility() != View.VISIBLE) {
                    loader.setVisibility(View.VISIBLE);
                    page++;
                    getNearByList();
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return videoList.size();
    }


    /**
     * Caches the card's child views once per inflated layout so binding does no view lookups.
     */
    public static class VideoListViewHolder extends RecyclerView.ViewHolder {
        TextView user_name, user_detail, history_txt_number;
        ImageView user_img, genderimghistory;
        LinearLayout li_background;
        CircleImageView likeImage;
        CardView btn_like;

        public VideoListViewHolder(@NonNull View itemView) {
            super(itemView);
            user_img = itemView.findViewById(R.id.user_img);
            user_name = itemView.findViewById(R.id.user_name);
            user_detail = itemView.findViewById(R.id.user_detail);
            history_txt_number = itemView.findViewById(R.id.history_txt_number);
            li_background = itemView.findViewById(R.id.li_background_history);
            genderimghistory = itemView.findViewById(R.id.history_gender_image);
            likeImage = itemView.findViewById(R.id.like_btn);
            btn_like = itemView.findViewById(R.id.btn_like);
        }
    }

    /**
     * Requests the current page asynchronously; Retrofit on Android delivers the callback on the
     * main thread, so the list and notifyDataSetChanged are touched from the UI thread. Every
     * outcome hides the loader, and every outcome other than a non-empty status "1" page moves
     * page back by one.
     */
    private void getNearByList() {
        try {
            AndroidUtils.callAPI().nearByCalling(token, String.valueOf(page)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    // Hidden first so the next end-of-list bind can start another request whatever
                    // this response held.
                    loader.setVisibility(View.GONE);
                    try {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            // The body stream can be read only once, so the string is taken here
                            // and then handed to Gson.
                            String responseString = responseBody.string();
                            if (responseString != null) {
                                NearByModel nearByModel = new Gson().fromJson(responseString, NearByModel.class);
                                // Status "1" carries a page of data and status "0" means no data.
                                if (nearByModel.getStatus().equals("1")) {
                                    tempVideoList.clear();
                                    tempVideoList.addAll(nearByModel.getData());
                                    if (tempVideoList.size() > 0) {
                                        // New rows go onto the shared list, and the whole list is
                                        // rebound rather than only the inserted range.
                                        videoList.addAll(tempVideoList);
                                        notifyDataSetChanged();
                                    } else {
                                        // An empty page undoes the increment so the same page
                                        // number is sent on the next attempt.
                                        if (page > 0) {
                                            page--;
                                        }
                                    }
                                } else if (nearByModel.getStatus().equals("0")) {
                                    if (page > 0) {
                                        page--;
                                    }
                                }
                            }
                        } else {
                            if (page > 0) {
                                page--;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (page > 0) {
                            page--;
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    loader.setVisibility(View.GONE);
                    if (page > 0) {
                        page--;
                    }
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            loader.setVisibility(View.GONE);
            if (page > 0) {
                page--;
            }
        } catch (KeyManagementException e) {
            e.printStackTrace();
            loader.setVisibility(View.GONE);
            if (page > 0) {
                page--;
            }
        }


    }

    /**
     * Sends a like for the item's user. A successful reply needs no work because the UI was
     * already updated when the button was tapped.
     */
    private void giveHeartsApiCall(NearByModel.Data item) {
        try {
            AndroidUtils.callAPI().likeHearts(token, item.getUser_id()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // A non-2xx HTTP reply is sent to onFailure with an IOException built from the
                    // status message, so HTTP errors and network errors share one revert path.
                    if (!response.isSuccessful()) onFailure(call, new IOException(response.message()));
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Sets the like back to "0", rebinds every row so the icon redraws, and shows
                    // the no-connection toast for both kinds of failure.
                    item.setIs_liked("0");
                    notifyDataSetChanged();
                    Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (
                NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (
                KeyManagementException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Fetches the heart/coin balance with 0 as the second argument and stores the returned data
     * under "coin" in TinyDB as a string; failures are ignored and leave the stored value
     * unchanged.
     */
    private void getHeartsApiCall() {
        try {
            AndroidUtils.callAPI().gethearts(token, 0).enqueue(new retrofit2.Callback<GetHeartCoin>() {
                @Override
                public void onResponse(retrofit2.Call<GetHeartCoin> call, retrofit2.Response<GetHeartCoin> response) {
                    // Nothing is stored unless the reply is successful, has a body and the adapter
                    // holds a non-empty token.
                    if (response.body() != null && response.isSuccessful() && !token.equals("")) {
                        GetHeartCoin heartCoin = response.body();
                        if (heartCoin.getData() != null) {
                            tinyDB.putString("coin", heartCoin.getData() + "");
                        }
                    }
                }

                @Override
                public void onFailure(Call<GetHeartCoin> call, Throwable t) {

                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException ex) {
            ex.printStackTrace();
        }

    }
}
