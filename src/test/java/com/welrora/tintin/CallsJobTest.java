/*
 * Robolectric tests of SearchUserActivity and CallActivity against the test server and a QuickBlox
 * partner peer. Most tests mark Ravi online with open filters, let the search run by advancing the
 * main looper six seconds, and then read the activity it started. The call tests have the partner
 * accept, then press the heart, report and block, and hang-up buttons, waiting for the server and
 * the screen to reflect each step. Other tests cover denied permissions, Back with confirm or
 * cancel, recovery after the server goes down, the finish broadcast and the logging of uncaught
 * exceptions.
 */
package com.welrora.tintin;

import static com.welrora.tintin.Host.nextActivity;
import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welrora.tintin.activity.CallActivity;
import com.welrora.tintin.activity.SearchUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.HashMap;

// the partner search and an outgoing video call
public class CallsJobTest extends CallJobTest {

    private void raviIsOnline() {
        // Marks Ravi online on the server so that the search can find him.
        server.setOnline(ravi.get("user_id"), true);
        tinyDB.putString("SELECTED_GENDER", "Both");    // the video chat tab's filters
        tinyDB.putString("SELECTED_COUNTRY", "Global");
    }

    @Test
    public void searchFindsAnOnlinePartnerAndTheCallShowsHimTakesAHeartAndHangsUp() throws Exception {
        raviIsOnline();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class, new Intent().putExtra("IS_VIDEO_CALL", true)).setup().get();
        assertEquals("Video Chat", ((TextView) search.findViewById(R.id.txtCallingType)).getText().toString());
        // Six virtual seconds on the main looper let the search's delayed work run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent call = nextActivity(search);
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // The search stores the found partner's QuickBlox id under searched_qid.
        assertEquals(ravi.get("q_id"), tinyDB.getString("searched_qid"));

        CallActivity callScreen = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        // Waits until the partner peer has received the incoming session, whose user info must
        // carry the caller's q_id.
        waitFor(() -> partner.session != null);
        assertEquals(me.get("q_id"), partner.session.getUserInfo().get("q_id"));
        partner.session.acceptCall(new HashMap<>());
        TextView name = callScreen.findViewById(R.id.videocall_username);
        waitFor(() -> "Ravi".equals(name.getText().toString()));
        assertTrue(callScreen.findViewById(R.id.layout_vcall_surface_user_detail).isShown());

        callScreen.findViewById(R.id.give_heart).performClick();
        // Waits separately for the server's heart count and for the label, since the two can
        // change at different times.
        waitFor(() -> server.hearts(ravi.get("user_id")) == 1);
        waitFor(() -> "1".equals(((TextView) callScreen.findViewById(R.id.tv_video_call_user_count_heart)).getText().toString()));

        callScreen.findViewById(R.id.btn_hang_up).performClick();
        // Hanging up must reach the partner and close the screen; searched_qid is cleared after
        // that.
        waitFor(() -> partner.events.contains("hung up") && callScreen.isFinishing());
        waitFor(() -> tinyDB.getString("searched_qid").isEmpty());
    }

    @Test
    public void aPartnerWithoutABirthDateIsShownAndABlockWithoutNetworkIsToldToTheUser() {
        // The empty fourth argument leaves the birth date blank, and the screen must still fill in
        // the partner's location.
        server.addUser("g-ravi", "Ravi", "Male", "");    // his profile has no birth date
        raviIsOnline();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        CallActivity callScreen = Robolectric.buildActivity(CallActivity.class, nextActivity(search)).setup().get();
        waitFor(() -> "Mumbai".equals(((TextView) callScreen.findViewById(R.id.videocall_txt_location)).getText().toString()));

        // Stopping the server before the block makes the request fail, and that failure must show
        // the no_internet_connection toast.
        server.stop();
        callScreen.findViewById(R.id.videocall_img_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_block_user).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> callScreen.getString(R.string.no_internet_connection).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchWithoutPermissionsAsksForThemAndBackAsksBeforeLeaving() {
        // Only the camera is denied, which must lead the search to open PermissionsActivity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        Intent next;
        // Skips started intents with no component until the first explicit activity.
        do {
            next = shadowOf(search).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals("com.welrora.tintin.activity.PermissionsActivity", next.getComponent().getClassName());

        // Back opens a confirm dialog, and its positive button must finish the search.
        search.onBackPressed();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(search::isFinishing);
    }

    @Test
    public void backThenCancelGoesOnSearching() {
        raviIsOnline();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        search.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(CallActivity.class.getName(), nextActivity(search).getComponent().getClassName());
    }

    @Test
    public void searchGoesOnAfterANetworkError() throws Exception {
        raviIsOnline();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        // The port is saved so that the server can come back on the address the client already
        // uses.
        int port = URI.create(server.apiUrl()).getPort();
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int i = 0; i < 100; i++) {    // the refused search's answer
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Restarted on the saved port; each check advances one virtual second until the search
        // starts an activity.
        server.start(port);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(search).peekNextStartedActivity() != null;
        });
        assertEquals(CallActivity.class.getName(), nextActivity(search).getComponent().getClassName());
    }

    @Test
    public void theFinishBroadcastClosesTheSearch() {
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        // A local broadcast carrying only the finish_search_view action must make the search
        // finish.
        LocalBroadcastManager.getInstance(search).sendBroadcast(new Intent("finish_search_view"));
        waitFor(search::isFinishing);
    }

    @Test
    public void anUncaughtExceptionIsLoggedWithItsTrace() {
        // The process-wide handler is saved here and restored in finally, since setting up the
        // search replaces it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The static defaultHandler becomes a no-op and exceptionHandler is cleared before setup
        // runs.
        SearchUserActivity.defaultHandler = (thread, exception) -> { };
        SearchUserActivity.exceptionHandler = null;
        try {
            Robolectric.buildActivity(SearchUserActivity.class).setup();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // The message logged under the tag "Saved error:" must include the stack trace, which
            // names this test method.
            assertTrue(ShadowLog.getLogsForTag("Saved error:").get(0).msg.contains("anUncaughtExceptionIsLoggedWithItsTrace"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
