/*
 * Subclasses report whether a load is running and whether the last page has arrived, and
 * loadMoreItems fetches the next page. onScrolled asks for more once the last item comes into
 * view.
 */
package com.welrora.tintin.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// asks for the next page when the list is scrolled to its last item
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // For example, 5 visible items from position 15 of 20 gives 20 >= 20, so a load starts.
        // The isLoading check stops repeated calls while scroll events keep arriving, so
        // subclasses must report loading from the moment loadMoreItems starts. The >= 0 test skips
        // the -1 returned when nothing is laid out.
        if (!isLoading() && !isLastPage() && firstVisibleItemPosition >= 0
                && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
