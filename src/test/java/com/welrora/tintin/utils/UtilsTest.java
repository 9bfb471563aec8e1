/*
 * Tests three utilities. TinyDB returns defaults for missing keys and forgets removed or cleared
 * ones. The pausable CountDownTimer fires onFinish once, after its total running time. TimeAgo
 * turns yyyy-MM-dd HH:mm:ss strings into phrases. The timer is driven by advancing the main
 * looper's clock through idleFor, so no real time passes.
 */
package com.welrora.tintin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void tinyDbGivesDefaultsForMissingKeysAndForgetsRemovedOnes() {
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        assertEquals("", tinyDB.getString("token"));
        assertEquals(0, tinyDB.getInt("THRESHOLD"));
        assertFalse(tinyDB.getBoolean("loginstatus"));

        tinyDB.putString("token", "T");
        tinyDB.putString("searched_qid", "7");
        tinyDB.remove("searched_qid");
        assertEquals("T", tinyDB.getString("token"));
        assertEquals("", tinyDB.getString("searched_qid"));
        tinyDB.clear();
        assertEquals("", tinyDB.getString("token"));
    }

    @Test
    public void countDownFinishesOnceAfterItsTimeAndPauseKeepsTheTimeLeft() {
        int[] finished = {0};
        // Runs 5000 ms in total, ticking each 1000 ms.
        CountDownTimer timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        };
        timer.start();
        idleFor(3000);
        // After 3000 ms, pausing keeps 2000 ms left; the cancel and the ten idle seconds that
        // follow must not fire onFinish.
        timer.pause();
        timer.cancel();
        idleFor(10000);
        assertEquals(0, finished[0]);

        timer.start();               // goes on with the 2 s left
        idleFor(1500);
        assertEquals(0, finished[0]);
        // 1500 plus 600 is 2100 ms, past the 2000 ms left, so onFinish runs now and later idling
        // does not run it again.
        idleFor(600);
        assertEquals(1, finished[0]);
        idleFor(10000);
        assertEquals(1, finished[0]);

        timer.start();
        // Cancelling right after start means no finish fires.
        timer.cancel();
        idleFor(10000);
        assertEquals(1, finished[0]);
    }

    /**
     * Advances the main looper's clock by the given milliseconds, running whatever falls due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void timeAgoReadsNotificationDates() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        long now = System.currentTimeMillis();
        // 20 s ago reads as just now, 5 min 5 s as 5 min ago, 30 h as yesterday, and 3 days and a
        // minute as 3 days ago.
        assertEquals("just now", TimeAgo.getTimeAgo(format.format(new Date(now - 20_000))));
        assertEquals("5 min ago", TimeAgo.getTimeAgo(format.format(new Date(now - 5 * 60_000 - 5_000))));
        assertEquals("yesterday", TimeAgo.getTimeAgo(format.format(new Date(now - 30 * 3600_000L))));
        assertEquals("3 days ago", TimeAgo.getTimeAgo(format.format(new Date(now - 3 * 86400_000L - 60_000))));
        // A time in the future and an unparsable string both give null.
        assertNull(TimeAgo.getTimeAgo(format.format(new Date(now + 3600_000))));
        assertNull(TimeAgo.getTimeAgo("not a date"));
    }
}
