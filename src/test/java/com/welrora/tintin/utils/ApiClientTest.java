/*
 * Runs the app's REST client against a replacement server started before and stopped after each
 * test. Logging in three times with the same account keeps the user id, and isSignup is 1 on the
 * first login and 0 on the third. The token issued last is accepted by the heart calls, while a
 * made-up token and the first login's token get 401. Hearts given and taken add up.
 */
package com.welrora.tintin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrora.tintin.Host;
import com.welrora.tintin.interfaces.Api_Interface;
import com.welrora.tintin.models.loginmodel.Data;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * A new server per test, so accounts and balances do not carry between tests.
     */
    private ReplacementServer server;

    @Before
    public void setUp() {
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginGivesATokenThatTheHeartCallsTake() throws Exception {
        Api_Interface api = AndroidUtils.callAPI();
        Data first = api.loginUser("Ravi", "ravi@example.org", "g-1", "", "g", "").execute().body().getData();
        assertEquals(1, first.getIsSignup());
        // The second login must return the same user id as the first.
        assertEquals(first.getUserId(), api.loginUser("Ravi", "ravi@example.org", "g-1", "", "g", "").execute().body().getData().getUserId());
        Data user = api.loginUser("Ravi", "ravi@example.org", "g-1", "", "g", "").execute().body().getData();
        // By the third login the account exists, so isSignup is 0.
        assertEquals(0, user.getIsSignup());
        // Throws if q_id is not a whole number, failing the test.
        Integer.parseInt(user.getQId());

        api.givehearts(user.getToken(), user.getUserId(), "daily check in", 10).execute();
        api.givehearts(user.getToken(), user.getUserId(), "gender selection", -4).execute();
        // 10 given then 4 taken leaves 6, which both read calls report as the string 6.
        assertEquals("6", api.gethearts(user.getToken(), 0).execute().body().getData());
        assertEquals("6", api.get_hearts(user.getToken()).execute().body().getData());

        assertEquals(401, api.get_hearts("not-a-token").execute().code());
        // The first login's token is refused once later logins have issued new ones.
        assertEquals(401, api.get_hearts(first.getToken()).execute().code());
    }

    @Test
    public void theAdClickAndTheNamedMethodRequestsReachTheServer() throws Exception {
        Data user = AndroidUtils.callAPI().loginUser("Ravi", "ravi@example.org", "g-1", "", "g", "").execute().body().getData();
        // This server answers the ad-click call with 404, while the named referral method returns
        // a body with status 1.
        assertEquals(404, AndroidUtils.callAPI().adsClickWatch(user.getToken()).execute().code());
        assertTrue(AndroidUtils.callAPI().referralApi(user.getToken(), "vc_get_hearts.php").execute().body().string().contains("\"status\":\"1\""));
    }
}
