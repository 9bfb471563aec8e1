package com.welrora.tintin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.welrora.tintin.service.CallService;
import com.welrora.tintin.utils.TinyDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

// the host's part in tests: the replacement server on 127.0.0.1, and the main looper run until a condition holds
public final class Host {

    private Host() {
    }

    /**
     * Port 0 lets the system pick a free port. The app is pointed at the server before any test
     * request, and checked exceptions become an AssertionError so that callers need not declare
     * them.
     */
    public static ReplacementServer startServer() {
        try {
            ReplacementServer server = new ReplacementServer().start(0);
            server.pointAppAtThis();
            return server;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A user the server knows, registered with QuickBlox as the app registers it (login and password: the social id). */
    public static Map<String, String> addUser(ReplacementServer server, String socialId, String name, String gender) {
        // Every user added this way gets the same birth date. The QuickBlox login and password are
        // both the social id, as Peer logs in.
        Map<String, String> user = server.addUser(socialId, name, gender, "1998-04-12");
        QBUser qbUser = new QBUser(socialId, socialId);
        qbUser.setId(Integer.parseInt(user.get("q_id")));
        qbUser.setFullName(name);
        try {
            QBUsers.signUp(qbUser).perform();
        } catch (QBResponseException alreadyTaken) {
            // an earlier test in this process registered that login
        }
        return user;
    }

    /** The app's state after that user logged in (what LoginActivity stores). */
    public static Map<String, String> loggedIn(ReplacementServer server, String socialId, String name, String gender) {
        Map<String, String> user = addUser(server, socialId, name, gender);
        // Copies the server's user fields under the preference keys the app reads; the key list
        // must match the names in the server's user map.
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        for (String key : new String[]{"token", "social_id", "name", "email", "location", "q_id", "gender", "birthdate", "user_id", "image"})
            tinyDB.putString(key, user.get(key));
        return user;
    }

    /** Runs the CallService that the app started, as the system would (other services the libraries start are passed over). */
    public static void runCallService() {
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service.getComponent() == null || !CallService.class.getName().equals(service.getComponent().getClassName()));
        // Flags 0 and start id 1: a first, plain start.
        Robolectric.buildService(CallService.class, service).create().startCommand(0, 1);
    }

    /** Waits for the next screen that the activity starts. */
    public static Intent nextActivity(Activity activity) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the activity to start that screen for a result (other screens it starts are passed over). */
    public static Intent startedForResult(Activity activity, Class<? extends Activity> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each poll consumes one started-for-result intent, so non-matching ones are gone for
            // later checks.
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(screen.getName()))
                started[0] = next.intent;
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * Each round idles the main looper first, then tests the condition on the test thread. The 5
     * ms sleeps let network threads deliver. It fails after about 20 seconds of wall-clock time.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
