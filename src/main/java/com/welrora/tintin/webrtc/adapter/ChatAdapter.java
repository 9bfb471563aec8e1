/*
 * Renders a TextChatModel list, shared by reference with the caller, as chat rows. getItemViewType
 * picks CHAT_OUT for sent items and CHAT_IN otherwise, onCreateViewHolder inflates the matching
 * sent or received layout, and onBindViewHolder fills the body and a formatted time. Because the
 * list is held by reference, the owner must notify the adapter after each change to it.
 */
package com.welrora.tintin.webrtc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrora.tintin.R;
import com.welrora.tintin.webrtc.webrtc_utils.DateUtils;
import com.welrora.tintin.webrtc.webrtc_utils.TextChatModel;
import com.vanniktech.emoji.EmojiTextView;

import java.util.Date;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and switched on when creating and binding rows.
     */
    private static final int CHAT_OUT = 1;
    private static final int CHAT_IN = 0;

    private List<TextChatModel> mMessages;
    private Activity mActivity;

    public ChatAdapter(Activity activity, List<TextChatModel> messages) {
        this.mMessages = messages;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case CHAT_IN:
                View viewChatIn = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message_received, parent, false);
                return new ViewHolder(viewChatIn);
            case CHAT_OUT:
                View viewChatOut = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_message_sent, parent, false);
                return new ViewHolder(viewChatOut);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextChatModel message = mMessages.get(position);
        int viewType = getItemViewType(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Both branches bind the same way; the type only chose the layout. The stored time is a
        // millisecond count kept as a string and parsed back to long, and a null time falls back
        // to the current time.
        switch (viewType) {
            case CHAT_IN:
                viewHolder.messageText.setText(message.getText());
                if (message.getDateTime() != null)
                    viewHolder.timeText.setText(DateUtils.formatDateTime(Long.parseLong(message.getDateTime())));
                else
                    viewHolder.timeText.setText(DateUtils.formatDateTime(new Date().getTime()));
                break;
            case CHAT_OUT:
                viewHolder.messageText.setText(message.getText());
                if (message.getDateTime() == null) {
                    viewHolder.timeText.setText(DateUtils.formatDateTime(new Date().getTime()));
                } else {
                    viewHolder.timeText.setText(DateUtils.formatDateTime(Long.parseLong(message.getDateTime())));
                }
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The ternary yields only one of the two constants, so onCreateViewHolder only receives
        // types it handles.
        return mMessages.get(position).isSent() ? CHAT_OUT : CHAT_IN;
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    /**
     * Holds the body and time views; both row layouts must contain these two ids for binding to
     * work.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        com.vanniktech.emoji.EmojiTextView messageText;
        TextView timeText;


        public ViewHolder(View view) {
            super(view);
            messageText = view.findViewById(R.id.text_message_body);
            timeText = view.findViewById(R.id.text_message_time);
        }
    }
}
