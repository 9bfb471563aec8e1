/*
 * Keeps each fling in a RecyclerView to at most one item away from the item now nearest the snap
 * point. The LinearSnapHelper base class calls findTargetSnapPosition when a fling ends. That
 * method takes the snap view from findSnapView and steps one position backward or forward
 * according to the velocity sign. It then clamps the result to the adapter range and passes it to
 * the listener. It also stores the result in current, which getCurrentPos and setCurrentPos read
 * and overwrite.
 */
package com.welrora.tintin.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welrora.tintin.interfaces.SnapListner;

/**
 * Using LinearSnapHelper,  we just require to override one method -
 * findTargetSnapPosition() : here based on the fling velocity and direction,  of the fling we just
 * need     return the next/previous adapter position to snap
 */

public class SnapHelperOneByOne extends LinearSnapHelper {

    private SnapListner snapListner;
    private Context con;
    /**
     * Holds the last target returned by findTargetSnapPosition, or whatever setCurrentPos last
     * wrote.
     */
    private int current;

    public SnapHelperOneByOne(SnapListner snapListner, Context context) {
        this.snapListner = snapListner;
        con = context;
    }
    public SnapHelperOneByOne() {
    }
    public int getCurrentPos(){
        return current;
    }
    public void setCurrentPos(int cPos){
        this.current = cPos;
    }
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {

        View centerView = findSnapView(lm);
        Log.e("VELOCITY ::: ", velocityX+"");
        // Without a snap view there is no reference item, and returning NO_POSITION lets the base
        // helper skip snapping this fling.
        if (centerView == null)
        {
            Log.e("SNAPPY :::: ", "  centerview is null");

            return RecyclerView.NO_POSITION;
        } else
        {
            Log.e("SNAPPY :::: ", centerView + "  centerview is not null");

        }

        int position = lm.getPosition(centerView);
        // This stays -1 only if the layout manager scrolls on neither axis, and the clamp below
        // then turns it into 0.
        int targetPosition = -1;
        if (lm.canScrollHorizontally()) {
            // A zero velocity takes the else branch and counts as a forward step.
            if (velocityX < 0) {
                targetPosition = position - 1;
            } else {
                targetPosition = position + 1;
            }
        }

        // This check runs after the horizontal one, so if both axes scroll, the vertical velocity
        // decides.
        if (lm.canScrollVertically()) {
            if (velocityY < 0) {
                targetPosition = position - 1;
            } else {
                targetPosition = position + 1;
            }
        }


        final int firstItem = 0;
        final int lastItem = lm.getItemCount() - 1;
        // With 5 items, a forward fling from position 4 gives 5, which is clamped to 4, and a
        // backward fling from 0 gives -1, which becomes 0.
        targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));

        if(snapListner!= null){
            snapListner.getSnapPosition(targetPosition);

        }else {
            Toast.makeText(con, "snap Listener NuLL", Toast.LENGTH_SHORT).show();
        }
        current = targetPosition;
        return targetPosition;
    }

}
