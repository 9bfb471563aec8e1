/*
 * Binds one list row per chat dialog, reading straight from the list the caller passes in. Rows
 * are recycled and ids are positions.
 */
package com.welrora.tintin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quickblox.chat.model.QBChatDialog;
import com.welrora.tintin.R;
import com.welrora.tintin.webrtc.webrtc_utils.QuickHelp;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

// the QuickBlox chats of the chats tab: name, photo and last message of each
public class DialogsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list is kept by reference, so later changes to it show once the adapter is
     * notified.
     */
    private final ArrayList<QBChatDialog> dialogs;

    public DialogsAdapter(Context context, ArrayList<QBChatDialog> dialogs) {
        this.context = context;
        this.dialogs = dialogs;
    }

    @Override
    public int getCount() {
        return dialogs.size();
    }

    @Override
    public QBChatDialog getItem(int position) {
        return dialogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a dialog's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; otherwise it inflates without attaching, because
        // the list attaches the row itself.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.list_item_dialog, parent, false);
        // Both text views are set on every bind, which overwrites what a recycled row showed
        // before.
        QBChatDialog dialog = getItem(position);
        ((TextView) view.findViewById(R.id.dialog_name)).setText(dialog.getName());
        ((TextView) view.findViewById(R.id.dialog_last_message)).setText(dialog.getLastMessage());
        QuickHelp.setProfileImage((CircleImageView) view.findViewById(R.id.dialog_photo), dialog.getPhoto());
        return view;
    }
}
