/*
 * Shows chat messages in a RecyclerView, putting each on a right-side or left-side layout
 * depending on whether its sender equals the id stored under "user_id" in TinyDB. getItemViewType
 * picks the side per position, onCreateViewHolder inflates the matching layout for that type, and
 * onBindViewHolder fills in the message text and a formatted time.
 */
package com.welrora.tintin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrora.tintin.R;
import com.welrora.tintin.models.Chat;
import com.welrora.tintin.utils.TinyDB;
import com.welrora.tintin.webrtc.webrtc_utils.DateUtils;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Date;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ItemViewHolder> {

    /**
     * The empty list is replaced by the constructor's argument, so the adapter shows the caller's
     * own list object.
     */
    private ArrayList<Chat> arrayList = new ArrayList<>();
    private Context context;
    private String imageUrl;
    private TinyDB tinyDB;

    public static final int MSG_TYPE_LEFT = 0;
    public static final int MSG_TYPE_RIGHT = 1;

    FirebaseUser firebaseUser;


    public MessageAdapter(Context context, ArrayList<Chat> arrayList, String imageUrl) {
        this.context = context;
        this.arrayList = arrayList;
        this.imageUrl = imageUrl;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView showMsg, timeText;

        public ItemViewHolder(View view) {
            super(view);

            timeText = view.findViewById(R.id.txtLastMsgTime);
            showMsg = view.findViewById(R.id.showMsg);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType comes from getItemViewType; 0 gives the left layout, and any other value
        // gives the right layout.
        if (viewType == MSG_TYPE_LEFT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.left_chat_item, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.right_chat_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        holder.showMsg.setText(arrayList.get(position).getMessage());

        // A time of 0 or below is treated as absent, so the current clock time is formatted
        // instead.
        if (arrayList.get(position).getTime() > 0) {
            holder.timeText.setText(DateUtils.formatTimeWithMarker(arrayList.get(position).getTime()));
        } else {
            holder.timeText.setText(DateUtils.formatTimeWithMarker(new Date().getTime()));
        }

    }

    @Override
    public int getItemCount() {

        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // A new TinyDB is built on every call. A null sender would throw a NullPointerException at
        // the equals call below.
        tinyDB = new TinyDB(context);
        if (arrayList.get(position).getSender().equals(tinyDB.getString("user_id"))) {
            return MSG_TYPE_RIGHT;
        } else {
            return MSG_TYPE_LEFT;
        }
    }
}
