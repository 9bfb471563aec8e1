/*
 * Robolectric tests that drive AddShow.handleCall against a local ReplacementServer. Results
 * arrive through an ErrorListner that stores them in one-element arrays. The call helper clears
 * both slots, builds a map from alternating key and value strings, and blocks in waitFor until
 * either callback has fired, so each assertion follows a finished request. The tests cover
 * register then login storing the session in StoreUserData, a tracking request the server records,
 * and bytes printed by ForEncryption decrypting back through AndroidUtils.decryptUrl.
 */
package add.Native.com.admodule;

import static com.welrora.tintin.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.welrora.tintin.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AdModuleApiTest {

    private ReplacementServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One-element arrays let the anonymous listener store results that the test thread then reads.
     */
    private final Object[] loaded = new Object[1];
    private final Object[] failed = new Object[1];
    private final ErrorListner listener = new ErrorListner() {
        @Override
        public void onLoaded(Object mData) {
            loaded[0] = mData;
        }

        @Override
        public void onFailed(Object mData) {
            failed[0] = mData;
        }
    };

    @Before
    public void setUp() {
        // A fresh server for each test; tearDown stops it so no state carries over to the next
        // test.
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void call(int tag, String... keysAndValues) {
        // Both slots are reset so that waitFor cannot be satisfied by the previous call's result.
        loaded[0] = failed[0] = null;
        Map<String, String> map = new HashMap<>();
        // Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // when the last key is read.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        new AddShow().handleCall(context, tag, map, listener, false);
        waitFor(() -> loaded[0] != null || failed[0] != null);
    }

    @Test
    public void registerThenLoginStoresTheSessionAndAWrongPasswordFails() {
        StoreUserData store = new StoreUserData(context);
        call(Constants.TAG_REGISTER, "name", "Ravi", "email", "ravi@example.org", "password", "s3cret");
        String registeredToken = store.getString(Constants.HEADER_2);
        assertNotEquals("", registeredToken);
        assertEquals("1", store.getString(Constants.USERID));

        call(Constants.TAG_LOGIN, "email", "ravi@example.org", "password", "s3cret");
        assertEquals("Ravi", store.getString(Constants.NAME));
        // Logging in again must issue a token different from the one registration stored.
        assertNotEquals(registeredToken, store.getString(Constants.HEADER_2));

        call(Constants.TAG_LOGIN, "email", "ravi@example.org", "password", "wrong");
        // A wrong password must reach onFailed with the server's message text.
        assertEquals("Invalid email or password", failed[0]);
    }

    @Test
    public void trackingCallReachesTheServerAndOnLoaded() {
        call(Constants.TAG_ADS_TRACKING_TINTIN, "type", "refer", "code", "gi7", "package", "com.welrora.tintin", "track", "f");
        // onLoaded receives the raw JSON body as a string, not a parsed object.
        assertEquals("{\"status\":\"1\",\"msg\":\"Tracked\"}", loaded[0]);
        assertEquals("f", server.trackingEvents.get(0).get("track"));
        assertEquals("gi7", server.trackingEvents.get(0).get("code"));
    }

    @Test
    public void forEncryptionPrintsBytesThatDecryptBack() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // ForEncryption prints its result, so stdout is captured here and restored in finally even
        // if the constructor throws.
        System.setOut(new PrintStream(printed));
        try {
            new ForEncryption(Constants.URL_KEY, "tintin.php");
        } finally {
            System.setOut(out);
        }
        // The text after the " **** " marker is a list of signed byte values separated by commas
        // and spaces, so "12, -7" becomes the bytes 12 and -7.
        String[] numbers = printed.toString().split(" \\*\\*\\*\\* ")[1].trim().split(", ");
        byte[] bytes = new byte[numbers.length];
        for (int i = 0; i < numbers.length; i++) bytes[i] = Byte.parseByte(numbers[i]);
        assertEquals("tintin.php", AndroidUtils.decryptUrl(bytes));
    }
}
