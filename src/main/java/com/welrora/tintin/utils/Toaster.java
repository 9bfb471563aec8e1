/*
 * Static toast helpers whose text and resource overloads resolve strings through the App singleton
 * and build toasts via makeToast. shortToast(View, Window, int) pins a short toast near the top of
 * the window, just below the given view.
 */
package com.welrora.tintin.utils;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import com.welrora.tintin.App;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Toaster {

    public static String success = "success";
    public static String warning = "warning";
    public static String error = "error";

    public static void shortToast(View view,Window window,int strId)
    {
        Toast m = makeToast(App.getInstance().getString(strId), Toast.LENGTH_SHORT);

        Rect visibleFrameRect = new Rect();
        // The visible frame top excludes system bars, so subtracting it turns the view's window y
        // into a distance from the top of the visible area. For example, a view top of 300 with a
        // frame top of 75 gives 225, and adding a view height of 100 gives 325.
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrameRect);

        int[] viewPos = new int[2];
        view.getLocationInWindow(viewPos);
        int viewLeft = viewPos[0];
        int viewTop = viewPos[1];

        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        int toastGravity = Gravity.TOP;


        int xOffset = viewLeft;
        int yOffset   = viewTop - visibleFrameRect.top;


        // The view's left edge is not used, so the horizontal offset stays 0.
        xOffset = 0;
        yOffset += view.getHeight();

        // UNSPECIFIED lets the toast view take its natural size, with the screen dimensions
        // serving only as size hints.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.UNSPECIFIED);
        int heightSpec  = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.UNSPECIFIED);
        m.getView().measure(widthSpec, heightSpec);

        m.setGravity(toastGravity, xOffset, yOffset);
        m.show();

    }
    /**
     * Limits duration arguments to the two Toast constants, checked by lint only, since the
     * annotation is dropped after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Toast.LENGTH_LONG, Toast.LENGTH_SHORT})
    private @interface ToastLength { }

    public static void LogCat(String tag,String text)
    {
    }
    public static void LogCat(Throwable e)
    {
    }
    public static void longToast(@StringRes int pResId) {
        // Resolves the resource through the application and delegates to the String overload,
        // which shows it via show and makeToast.
        longToast(App.getInstance().getString(pResId));
    }

    public static void longToast(String pText) {
        show(pText, Toast.LENGTH_LONG);
    }

    private static Toast makeToast(String pText, @ToastLength int pDuration) {
        return Toast.makeText(App.getInstance(), pText, pDuration);

    }


    public static void shortToast(@StringRes int pResId) {
        shortToast(App.getInstance().getString(pResId));
    }

    public static void shortToast(String pText) {
        show(pText, Toast.LENGTH_SHORT);
    }

    private static void show(String pText, @ToastLength int pDuration) {
        makeToast(pText, pDuration).show();
    }
}
