/*
 * Runs the login screen end to end under Robolectric, with a stub server started before each test
 * and stopped after it. launch builds the activity and waits until the startup ad ids are stored
 * in TinyDB, so each test starts after that request. Google logins are completed by answering the
 * started sign-in intent with an account built from JSON. Facebook is checked through the request
 * in the started FacebookActivity intent and by calling the login listener directly. Other tests
 * cover the terms check, the terms and privacy links, the install-referrer broadcast, and how many
 * chat sign-in attempts a failing network allows.
 */
package com.welrora.tintin.activity;

import static com.welrora.tintin.Host.nextActivity;
import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.InMemoryServer;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.welrora.tintin.App;
import com.welrora.tintin.Host;
import com.welrora.tintin.R;
import com.welrora.tintin.fragment.WebViewActivity;
import com.welrora.tintin.utils.TinyDB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.text.Spanned;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private ReplacementServer server;
    private TinyDB tinyDB;

    @Before
    public void setUp() {
        // Each test gets its own server, which tearDown stops.
        server = Host.startServer();
        tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        // The failure counter is static, so it must be reset here; otherwise the next test would
        // start with failures still queued.
        InMemoryServer.testNetworkFailures = 0;
    }

    private LoginActivity launch() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waiting on the banner id ensures the startup request has finished before any test taps a
        // button.
        waitFor(() -> !tinyDB.getString("google_banner_ad").isEmpty());
        return activity;
    }

    @Test
    public void launchShowsTheLoginScreenAndStoresTheAdIds() {
        LoginActivity activity = launch();
        // All three ad ids from the stub server must be stored under their own keys.
        assertEquals("local-banner", tinyDB.getString("google_banner_ad"));
        assertEquals("local-fullscreen", tinyDB.getString("google_fullscreen_ad"));
        assertEquals("local-rewarded", tinyDB.getString("google_rewarded_ad"));
        assertTrue(activity.findViewById(R.id.relGoogle).isShown());
    }

    private Intent googleResult(String id, String name) throws Exception {
        // The expiry is an hour past now, in seconds, so it lies in the future; the id is reused
        // as the email prefix and as the identifier.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"" + id + "\",\"email\":\"" + id + "@example.org\",\"displayName\":\""
                + name + "\",\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[]}");
        return new Intent().putExtra("googleSignInAccount", account);
    }

    @Test
    public void googleLoginNeedsTheTermsTicked() {
        LoginActivity activity = launch();
        activity.findViewById(R.id.relGoogle).performClick();
        // Without the terms box ticked, the tap only shows the error toast and starts nothing.
        assertEquals(activity.getString(R.string.rb_login_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void googleLoginOfANewUserEndsOnEditProfile() throws Exception {
        LoginActivity activity = launch();
        ((CheckBox) activity.findViewById(R.id.checkBoxBtnAcceptService)).setChecked(true);
        activity.findViewById(R.id.relGoogle).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertNotNull(signIn);

        // Returning RESULT_OK with the built account to the sign-in intent completes the Google
        // step without its screen.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, googleResult("g-new", "Nina"));
        // An id the server does not know leads to EditProfileActivity, with the display name
        // already stored.
        Intent next = nextActivity(activity);
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Nina", tinyDB.getString("name"));
        // Idling lets the sign-up's queued main-thread work finish before the QuickBlox account is
        // signed in directly.
        shadowOf(Looper.getMainLooper()).idle();
        QBUsers.signIn(new QBUser("g-new", "g-new")).perform();    // the sign-up made the QuickBlox account

        // After Host.runCallService, the chat service must log in as the user whose id matches
        // q_id in TinyDB.
        Host.runCallService();
        waitFor(() -> QBChatService.getInstance().isLoggedIn());
        assertEquals(Integer.valueOf(tinyDB.getString("q_id")), QBChatService.getInstance().getUser().getId());
    }

    @Test
    public void googleLoginOfACompleteProfileEndsOnTheHomeScreen() throws Exception {
        // addUser registers g-known with a name and gender, so this login ends on the home screen
        // and the gender is stored.
        Host.addUser(server, "g-known", "Omar", "Male");
        LoginActivity activity = launch();
        ((CheckBox) activity.findViewById(R.id.checkBoxBtnAcceptService)).setChecked(true);
        shadowOf(activity).receiveResult(googleSignInIntent(activity), Activity.RESULT_OK, googleResult("g-known", "Omar"));
        Intent next = nextActivity(activity);
        assertEquals(OpponentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Male", tinyDB.getString("gender"));
    }

    @Test
    public void chatSignInGivesUpAfterThreeRetriesWithoutANetwork() throws Exception {
        Host.addUser(server, "g-known", "Omar", "Male");
        LoginActivity activity = launch();
        ((CheckBox) activity.findViewById(R.id.checkBoxBtnAcceptService)).setChecked(true);
        // The failures are set after launch, so only requests from the login onward draw on them;
        // four must be used, taking 20 down to 16.
        InMemoryServer.testNetworkFailures = 20;
        shadowOf(activity).receiveResult(googleSignInIntent(activity), Activity.RESULT_OK, googleResult("g-known", "Omar"));
        nextActivity(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20 - 4, InMemoryServer.testNetworkFailures);
    }

    private Intent googleSignInIntent(LoginActivity activity) {
        // The terms box must already be ticked, or nothing is started and this returns null.
        activity.findViewById(R.id.relGoogle).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void facebookLoginStartsFacebookAndItsResultReachesTheCallbackManager() throws Exception {
        LoginActivity activity = launch();
        ((CheckBox) activity.findViewById(R.id.checkBoxBtnAcceptService)).setChecked(true);
        activity.findViewById(R.id.relFb).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
        // The Facebook login request sits in a bundle extra; getPermissions is reached through
        // reflection with setAccessible, and the set it returns must be exactly public_profile and
        // email.
        Object request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        java.lang.reflect.Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("public_profile", "email")), permissions.invoke(request));

        // the user backs out of Facebook's screen: the login is cancelled, through FacebookUtils' callback manager
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        // The cancel is seen only through the log line written under the facebookutils tag.
        assertTrue(ShadowLogHas("facebookutils", "onLoginCancel"));
    }

    @Test
    public void aFacebookAccountWithoutAnEmailLogsIn() throws Exception {
        LoginActivity activity = launch();
        ((CheckBox) activity.findViewById(R.id.checkBoxBtnAcceptService)).setChecked(true);
        activity.findViewById(R.id.relFb).performClick();
        shadowOf(activity).getNextStartedActivity();
        // Graph's answer to "me" for an account that shares no email
        activity.facebookUtils.faceBookListener.onUserInfo(new JSONObject("{\"id\":\"f-lee\",\"name\":\"Lee\"}"));
        // A reply with only an id and a name must still lead to profile editing, with the name
        // stored.
        assertEquals(EditProfileActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        assertEquals("Lee", tinyDB.getString("name"));
    }

    private static boolean ShadowLogHas(String tag, String text) {
        // A message matches if it contains the text anywhere, not only as a whole.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag(tag))
            if (item.msg.contains(text)) return true;
        return false;
    }

    @Test
    public void termsAndPrivacyLinksOpenTheWebPages() {
        LoginActivity activity = launch();
        TextView terms = activity.findViewById(R.id.txtTermsAndPrivacy);
        ClickableSpan[] spans = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
        // The second clickable span in the terms text opens the privacy page; its intent carries
        // the title and link extras that the web screen reads.
        spans[1].onClick(terms);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("Policy", page.getStringExtra("title"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("Policy", ((TextView) web.findViewById(R.id.txtTitle)).getText().toString());
        // The web view must load exactly the link carried by the intent.
        assertEquals(page.getStringExtra("link"), shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void installReferrerIsKeptAndTracked() {
        launch();
        // The broadcast uses the Play Store's install-referrer action, with gi42 as the referrer
        // extra.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "gi42");
        RuntimeEnvironment.getApplication().sendBroadcast(referrer);
        waitFor(() -> "gi42".equals(App.getReferrerData()));
        // Tracking is asynchronous; the first event must carry the code and track "b", and the
        // code is also kept in TinyDB under the "refferer" key.
        waitFor(() -> !server.trackingEvents.isEmpty());
        assertEquals("gi42", server.trackingEvents.get(0).get("code"));
        assertEquals("b", server.trackingEvents.get(0).get("track"));
        assertEquals("gi42", tinyDB.getString("refferer"));
    }
}
