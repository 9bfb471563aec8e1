package com.welrora.tintin;

import com.quickblox.core.InMemoryServer;
import com.welrora.tintin.utils.AndroidUtils;
import com.welrora.tintin.utils.TinyDB;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;
import retrofit2.Call;

import stubserver.ReplacementServer;

// A job's test: the replacement server in-process and the app's preferences, with a user logged in.
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected ReplacementServer server;
    protected TinyDB tinyDB;
    protected Map<String, String> me;

    /**
     * Each test gets a fresh server on a new port, with Asha logged in.
     */
    @Before
    public void startServer() {
        server = Host.startServer();
        tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        me = Host.loggedIn(server, "g-me", "Asha", "Female");
    }

    @After
    public void stopServer() {
        server.stop();
        // Reset so that failures one test asked for cannot reach the next one.
        InMemoryServer.testNetworkFailures = 0;
    }

    /**
     * Gives the hearts with the user's own token and id, with "test" as the reason.
     */
    protected void giveHearts(Map<String, String> user, int amount) throws Exception {
        AndroidUtils.callAPI().givehearts(user.get("token"), user.get("user_id"), "test", amount).execute();
    }

    /** Waits until the server holds a notification for that user with the text. */
    protected void waitForNotification(Map<String, String> user, String text) {
        waitForAnswer(() -> AndroidUtils.callAPI().getNotification(user.get("token")), text);
    }

    /** Waits until the server's answer to the request holds the text. */
    protected void waitForAnswer(Callable<Call<ResponseBody>> request, String text) {
        // Any exception, including a refused connection or an empty body, counts as "not yet" and
        // is retried until waitFor's time limit.
        Host.waitFor(() -> {
            try {
                return request.call().execute().body().string().contains(text);
            } catch (Exception e) {
                return false;
            }
        });
    }
}
