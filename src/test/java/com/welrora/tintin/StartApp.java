package com.welrora.tintin;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrora.tintin.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

// The start command (README): the replacement server on 127.0.0.1, the app pointed at it, the launcher
// screen started in Robolectric, and what it shows printed. Not a test: surefire runs it only when named.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        ReplacementServer server = Host.startServer();
        System.out.println("Replacement server: " + server.apiUrl() + " and " + server.adModuleUrl());
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An always-true condition idles the main looper once, so the launcher screen's posted
        // work runs before its texts are read.
        Host.waitFor(() -> true);
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows:");
        printTexts(activity.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Walks the views depth-first in child order. An invisible or gone view is skipped with
     * everything under it, and only non-empty texts are printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
