/*
 * Shows short or long toasts from plain text or a string resource id. Every overload funnels into
 * show, which uses the App singleton as the Context, so callers need no Context of their own.
 */
package com.welrora.tintin.utils;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.welrora.tintin.App;

public class ToastUtils {

    private ToastUtils() {
        // Prevent instantiation
    }
    public static void shortToast(String pText) {
        show(pText, Toast.LENGTH_SHORT);
    }

    public static void shortToast(@StringRes int pResId) {
        show(App.getInstance().getString(pResId), Toast.LENGTH_SHORT);
    }

    public static void longToast(String pText) {
        show(pText, Toast.LENGTH_LONG);
    }

    public static void longToast(@StringRes int pResId) {
        show(App.getInstance().getString(pResId), Toast.LENGTH_LONG);
    }

    private static void show(String pText, int pDuration) {
        Toast.makeText(App.getInstance(), pText, pDuration).show();
    }

}
