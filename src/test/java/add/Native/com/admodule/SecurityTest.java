/*
 * Checks that Security.encrypt and decrypt round-trip one tracking-style string under both a fresh
 * session key and HEADER_KEY, and that the two keys give different ciphertexts.
 */
package add.Native.com.admodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class SecurityTest {

    @Test
    public void encryptThenDecryptWithTheModuleKeysGivesTheTextBack() {
        String text = "type=refer::code=gi42::package=com.welrora.tintin::track=b";
        // The prefix plus five random characters, built the same way the module builds its session
        // key.
        String sessionKey = Constants.REQUEST_KEY_PREFIX + AndroidUtils.newSessionData();

        String underSession = Security.encrypt(text, sessionKey);
        String underHeaderKey = Security.encrypt(text, Constants.HEADER_KEY);

        assertEquals(text, Security.decrypt(underSession, sessionKey));
        assertEquals(text, Security.decrypt(underHeaderKey, Constants.HEADER_KEY));
        assertNotEquals(underSession, underHeaderKey);
    }
}
