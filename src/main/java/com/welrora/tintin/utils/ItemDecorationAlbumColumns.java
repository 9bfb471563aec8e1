/*
 * Spaces the cells of a RecyclerView grid evenly, so that every column ends up with the same
 * width.
 */
package com.welrora.tintin.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// even spacing around the cells of a grid with numColumns columns
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

    private final int spacingPx;
    private final int numColumns;

    public ItemDecorationAlbumColumns(int spacingPx, int numColumns) {
        this.spacingPx = spacingPx;
        this.numColumns = numColumns;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % numColumns;
        // Left and right share out one spacing per cell by column. With spacing 12 and 3 columns,
        // column 0 gets 12 and 4, column 1 gets 8 and 8, and column 2 gets 4 and 12. Every gap
        // between neighbours is then 12, and the outer edges are 12 as well.
        outRect.left = spacingPx - column * spacingPx / numColumns;
        outRect.right = (column + 1) * spacingPx / numColumns;
        // Only the first row gets top spacing, and every row gets bottom spacing, so the rows are
        // separated by exactly one spacing.
        if (position < numColumns) {
            outRect.top = spacingPx;
        }
        outRect.bottom = spacingPx;
    }
}
