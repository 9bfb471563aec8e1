/*
 * Shows one avatar per HistoryData, with a progress footer while paging, and draws one item as
 * selected from its isSelected flag. oldPostionForRemoveBackground remembers the selected index so
 * that a new selection can clear the old flag; setItemSelected does this for callers, and a header
 * tap does it in the click handler. A tap on the first item, or after the current selection, goes
 * to UpdateView.itemClickListener, and a tap before it goes to scrollDirection; other than the
 * first item, a tap counts only when that header is completely visible in the given
 * LinearLayoutManager. Each selection change ends in a full notifyDataSetChanged.
 */
package com.welrora.tintin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welrora.tintin.R;
import com.welrora.tintin.interfaces.UpdateView;
import com.welrora.tintin.models.HistoryResPonse.HistoryData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class HistoryHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private ArrayList<HistoryData> objects;
    private UpdateView updateView;
    /**
     * Index of the selected item; it starts at 0 and can go out of range after the list shrinks,
     * which the bounds checks below handle.
     */
    int oldPostionForRemoveBackground = 0;
    private LinearLayoutManager layoutManager;

    private static final int LOADING = 0;
    private static final int ITEM = 1;
    private boolean isLoadingAdded = false;

    public HistoryHeaderAdapter(Context context, ArrayList<HistoryData> objects, UpdateView updateView, LinearLayoutManager layoutManager) {
        this.context = context;
        this.objects = objects;
        this.updateView = updateView;
        this.layoutManager = layoutManager;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
            case ITEM:
                View row = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_header_history, parent, false);

                viewHolder = new HeaderHolder(row);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderHolder) {

            Glide.with(context)
                    .load(objects.get(position).getImage())
                    .placeholder(R.drawable.user)
                    .into(((HeaderHolder) holder).imgHeader);


            // Only the first header gets a left padding of 420 pixels; the else branch resets it
            // because holders are recycled.
            if (position == 0) {
                ((HeaderHolder) holder).linRootView.setPadding(420, 0, 0, 0);
            } else {
                ((HeaderHolder) holder).linRootView.setPadding(0, 0, 0, 0);
            }

            // The background follows each item's selection flag, so a full refresh redraws both
            // the old and the new selection.
            if (objects.get(position).isSelected()) {
                ((HeaderHolder) holder).linHeader.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round));
            } else {
                ((HeaderHolder) holder).linHeader.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_default));
            }
        }
    }

    @Override
    public int getItemCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (position == objects.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    public void add(HistoryData r) {
        objects.add(r);
        notifyItemInserted(objects.size() - 1);
    }

    public void addAll(ArrayList<HistoryData> moveResults) {
        // Drops the footer first so new items follow the real entries.
        if (isLoadingAdded) removeLoadingFooter();

        for (HistoryData result : moveResults) {
            add(result);
        }
    }

    /**
     * Does not notify the RecyclerView; updateList() sends the full refresh that makes the view
     * match.
     */
    public void clearList() {
        objects.clear();
    }

    public void setItemSelected(int postion) {
        // An out-of-range stored index, or a single item, is replaced by the new position so the
        // get below stays in range; with size 3, stored index 5 and position 1, only item 1 is
        // touched.
        if (objects.size() == 1 || oldPostionForRemoveBackground >= objects.size()) {
            oldPostionForRemoveBackground = postion;
        }
        objects.get(oldPostionForRemoveBackground).setSelected(false);
        objects.get(postion).setSelected(true);
        oldPostionForRemoveBackground = postion;
        notifyDataSetChanged();
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new HistoryData());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Expects the footer to be the last entry, and removes the last item whatever it is.
        int position = objects.size() - 1;
        HistoryData result = getItem(position);

        if (result != null) {
            objects.remove(position);
            notifyItemRemoved(position);
        }

    }

    public HistoryData getItem(int position) {
        return objects.get(position);
    }

    public void updateList() {
        notifyDataSetChanged();
    }

    private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout linHeader;
        LinearLayout linRootView;
        CircleImageView imgHeader;

        public HeaderHolder(View v) {
            super(v);
            imgHeader = v.findViewById(R.id.imgHeader);
            linHeader = v.findViewById(R.id.linHeader);
            linRootView = v.findViewById(R.id.linRootView);
            // Only the inner linHeader takes taps, not the whole row.
            linHeader.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.linHeader) {
                if (updateView != null) {
                    // A negative position means the row is being removed, so the tap is ignored.
                    if (getAdapterPosition() >= 0) {
                        if (oldPostionForRemoveBackground != getAdapterPosition()) {

                            // only react to headers that are fully visible in the scroll direction
                            if (getAdapterPosition() == 0) {
                                updateView.itemClickListener(0);
                            } else if (getAdapterPosition() > oldPostionForRemoveBackground) {
                                // Example: with the selection at 2, a tap on 5 while the last
                                // fully visible item is 4 returns without changing the selection.
                                if (getAdapterPosition() <= layoutManager.findLastCompletelyVisibleItemPosition()) {
                                    updateView.itemClickListener(getAdapterPosition());
                                } else {
                                    return;
                                }
                            } else {
                                if (getAdapterPosition() >= layoutManager.findFirstCompletelyVisibleItemPosition()) {
                                    updateView.scrollDirection(getAdapterPosition());
                                } else {
                                    return;
                                }
                            }
                            // Here a stale or single-item index is reset to 0 before its flag is
                            // cleared, whereas setItemSelected uses the new position.
                            if (objects.size() == 1 || oldPostionForRemoveBackground >= objects.size()) {
                                oldPostionForRemoveBackground = 0;
                            }
                            objects.get(oldPostionForRemoveBackground).setSelected(false);
                            objects.get(getAdapterPosition()).setSelected(true);
                        }
                        // Also runs when the selected header is tapped again, which then only
                        // refreshes.
                        oldPostionForRemoveBackground = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                }

            }
        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder {

        public LoadingVH(@NonNull View itemView) {
            super(itemView);

        }
    }
}
