/*
 * Subclasses supply onTick and onFinish. start() posts a tick runnable to a main-looper handler.
 * Each tick measures the time left against a stop time taken from elapsedRealtime, and then either
 * finishes or reposts itself. pause() saves the time left and removes the tick, while cancel()
 * stops it without saving anything.
 */
package com.welrora.tintin.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

// a count-down on the main looper that can be paused: start() after pause() goes on from the time left
public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTimeInFuture;
    private long millisLeft;
    private boolean running;
    private boolean paused;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                onFinish();
            } else {
                onTick(left);
                // Waits for the shorter of the interval and the time left, so the last wait ends
                // exactly at the stop time. For example, 2500 ms left with a 1000 ms interval
                // gives ticks at 2500, 1500 and 500, then onFinish after 500 more ms.
                handler.postDelayed(this, Math.min(left, countDownInterval));
            }
        }
    };

    public synchronized CountDownTimer start() {
        // Removing the tick first keeps a repeated start from running two tick chains at once.
        handler.removeCallbacks(tick);
        // When paused, the saved time left replaces the full length. For example, pausing with
        // 4000 of 10000 ms left and then calling start ends the count 4000 ms from now.
        stopTimeInFuture = SystemClock.elapsedRealtime() + (paused ? millisLeft : millisInFuture);
        paused = false;
        running = true;
        handler.post(tick);
        return this;
    }

    public synchronized void pause() {
        if (running && !paused) {
            millisLeft = Math.max(0, stopTimeInFuture - SystemClock.elapsedRealtime());
            paused = true;
        }
        // Removes the tick even when the timer is not running, so a call on an idle timer does no
        // harm.
        handler.removeCallbacks(tick);
    }

    /**
     * cancel leaves paused and millisLeft as they are, so a start after pause followed by cancel
     * goes on from the saved time.
     */
    public synchronized void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
