/*
 * Shows a notification feed in which entries equal to the string "native_ads" become ad slots and
 * every other entry is bound as a NotificationPojo.Data row. getItemViewType reads that marker,
 * and onCreateViewHolder and onBindViewHolder both switch on the result. Ad rows load a native
 * banner on each bind. Notification rows bold the sender's name in the message, show a relative
 * time and an icon by type, and for types other than "3" open ProfileActivity for a result from
 * the host activity.
 */
package com.welrora.tintin.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrora.tintin.R;
import com.welrora.tintin.activity.OpponentActivity;
import com.welrora.tintin.activity.ProfileActivity;
import com.welrora.tintin.models.HistoryResPonse.HistoryData;
import com.welrora.tintin.models.NotificationPojo;
import com.welrora.tintin.utils.Constant;
import com.welrora.tintin.utils.FullScreenAdsHelper;
import com.welrora.tintin.utils.NativeBannerAdLoadHelper;
import com.welrora.tintin.utils.TimeAgo;
import com.welrora.tintin.utils.TinyDB;
import com.facebook.ads.NativeBannerAdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {




    /**
     * View-type ids returned by getItemViewType; 1 marks an ad slot and 2 a notification row.
     */
    private static final int AD_VIEW_ITEM_Mt = 1;
    private static final int VIEW_ITEM_MT = 2;

    private final List<Object> tempVideoList = new ArrayList<>();
    private Activity context;
    private List<Object> videoList;
    private TinyDB tinyDB;
    private RelativeLayout loader;
    private int page;
    private String token, userId;
    private FullScreenAdsHelper fullScreenAdsHelper;

    /**
     * Like the nearby adapter, the token is read from TinyDB only once, at construction.
     */
    public NotificationListAdapter(Activity context, List<Object> videoList, RelativeLayout loader) {
        this.context = context;
        this.videoList = videoList;
        this.loader = loader;
        this.page = 0;
        tinyDB = new TinyDB(context);
        token = tinyDB.getString("token");
        fullScreenAdsHelper = new FullScreenAdsHelper(context);

    }

    @Override
    public int getItemViewType(int position) {
        // The equals call is made on the list element, so only entries equal to the string
        // "native_ads" become ads; anything else is treated as a notification and is cast in
        // onBindViewHolder.
        if (videoList.get(position).equals("native_ads")) {
            return AD_VIEW_ITEM_Mt;
        } else {
            return VIEW_ITEM_MT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // The default branch falls back to the notification layout; getItemViewType returns only
        // the two ids handled above.
        switch (viewType) {
            case VIEW_ITEM_MT:
                View view1 = LayoutInflater.from(context)
                        .inflate(R.layout.layout_notification, parent, false);
                viewHolder = new VideoListViewHolder(view1);
                break;
            case AD_VIEW_ITEM_Mt:
                View v2 = LayoutInflater.from(context).inflate(R.layout.layout_native_ads, parent, false);
                viewHolder = new AdViewHolder(v2);
                break;
            default:
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.layout_notification, parent, false);
                viewHolder = new VideoListViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type is worked out again from the data; the instanceof checks below stop a holder of
        // the wrong kind from being cast.
        switch (getItemViewType(position)) {
            case AD_VIEW_ITEM_Mt:
                if (holder instanceof AdViewHolder) {
                    try {
                        AdViewHolder adHolder = (AdViewHolder) holder;
                        // A new helper is made on every bind, so an ad row that scrolls back into
                        // view asks for a fresh banner; any exception is only logged so a failing
                        // ad does not break the list.
                        NativeBannerAdLoadHelper helper=new NativeBannerAdLoadHelper(context);
                        helper.loadFbNativeBannerAds(adHolder.native_banner_ad_view, NativeBannerAdView.Type.HEIGHT_50,adHolder.adMainView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case VIEW_ITEM_MT:
                if (holder instanceof VideoListViewHolder) {
                    VideoListViewHolder viewHolder = (VideoListViewHolder) holder;
                    NotificationPojo.Data item = (NotificationPojo.Data) videoList.get(position);
                    // Every occurrence of the sender's name in the message is wrapped in bold tags
                    // and then parsed as HTML. For name "Sam" and message "Sam liked you", the
                    // text becomes "<b>Sam</b>  liked you" and shows with Sam in bold.
                    String numberString = "<b>" + item.getName() + "</b> ";
                    String finalResult = item.getMsg().replace(item.getName(), numberString);
                    viewHolder.noti_title.setText(Html.fromHtml(finalResult));
                    viewHolder.noti_message.setText(TimeAgo.getTimeAgo(item.getCreated_date()));
                    Glide.with(context).load(item.getImage()).error(R.drawable.user_square_placeholder).into(viewHolder.noti_icon);
                    // Type "1" shows a heart, "2" a view icon and "3" a notification icon; any
                    // other type leaves the icon as is.
                    if (item.getType().equals("1")) {
                        viewHolder.notification_type.setImageResource(R.drawable.noti_heart);
                    } else if (item.getType().equals("2")) {
                        viewHolder.notification_type.setImageResource(R.drawable.noti_view);
                    } else if (item.getType().equals("3")) {
                        viewHolder.notification_type.setImageResource(R.drawable.noti_noti);
                    }
                    // Type "3" rows are not clickable, and the listener is cleared so a recycled
                    // holder does not keep the tap action of an earlier row.
                    if (!item.getType().equals("3")) {
                        viewHolder.profile_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                HistoryData user = new HistoryData();
                                user.setGender(item.getGender());
                                user.setBirthdate(item.getBirthdate());
                                user.setImage(item.getImage());
                                user.setLocation(item.getLocation());
                                user.setName(item.getName());
                                user.setUser_id(item.getUser_id());
                                user.setQ_id(item.getQ_id());
                                Intent intent = new Intent(context, ProfileActivity.class);
                                intent.putExtra("image", item.getImage());
                                intent.putExtra("name", item.getName());
                                intent.putExtra("dob", item.getBirthdate());
                                intent.putExtra("gender", item.getGender());
                                intent.putExtra("location", item.getLocation());
                                intent.putExtra("userID", item.getUser_id());
                                intent.putExtra("isLikeUser", item.getIs_liked());
                                intent.putExtra("position", position);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("HistoryUserData", user);
                                intent.putExtra("BUNDLEDATA", bundle);
                                // The cast means tapping a profile throws ClassCastException
                                // unless the adapter was created with an OpponentActivity; the
                                // result comes back under request code 1244 with the global
                                // NOTIFICATION_CHECK flag set.
                                Constant.NOTIFICATION_CHECK = true;
                                ((OpponentActivity) context).startActivityForResult(intent, 1244);
                            }
                        });
                    } else {
                        viewHolder.profile_layout.setOnClickListener(null);
                    }
                }
                break;
        }


    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Holds the two containers from the ad layout that are handed to NativeBannerAdLoadHelper on
     * each bind.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout native_banner_ad_view;
        RelativeLayout adMainView;

        public AdViewHolder(View view) {
            super(view);
            adMainView = view.findViewById(R.id.adMainView);
            native_banner_ad_view = view.findViewById(R.id.native_banner_ad_view);
        }
    }

    /**
     * Caches the notification row's views; profile_layout is the tap target whose listener is set
     * or cleared on each bind.
     */
    public static class VideoListViewHolder extends RecyclerView.ViewHolder {
        CircleImageView noti_icon, notification_type;
        TextView noti_title, noti_message;
        RelativeLayout profile_layout;
        public VideoListViewHolder(@NonNull View itemView) {
            super(itemView);
            noti_icon = itemView.findViewById(R.id.noti_icon);
            noti_title = itemView.findViewById(R.id.noti_title);
            noti_message = itemView.findViewById(R.id.noti_message);
            notification_type = itemView.findViewById(R.id.noti_type_icon);
            profile_layout = itemView.findViewById(R.id.profile_layout);
        }
    }
}
