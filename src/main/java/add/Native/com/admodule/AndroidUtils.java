/*
 * Gives the ad module its random session strings and its Retrofit clients for the API interface.
 * Each base address is kept as encrypted bytes, and create uses the decrypted text only when the
 * named system property is unset. The decryption itself still runs on every create, because the
 * default argument of System.getProperty is evaluated first. A new client is built on each call,
 * and every client posts its callbacks to the main looper.
 */
package add.Native.com.admodule;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import retrofit2.Retrofit;

public class AndroidUtils {

    /**
     * Thirty-six symbols, drawn uniformly through nextInt(36), so five draws give 36^5 =
     * 60,466,176 possible values.
     */
    private static final String SESSION_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    // the session value: with Constants.REQUEST_KEY_PREFIX (11 chars) it makes a 16-byte AES key
    public static String newSessionData() {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        // The count of five is tied to the 16-byte key length described above, so another count
        // changes the AES key's length.
        for (int i = 0; i < 5; i++)
            builder.append(SESSION_CHARS.charAt(random.nextInt(SESSION_CHARS.length())));
        return builder.toString();
    }

    // reverses ForEncryption: Base64 text of DES ciphertext under Constants.URL_KEY
    public static String decryptUrl(byte[] enc) {
        try {
            DESKeySpec keySpec = new DESKeySpec(Constants.URL_KEY.getBytes("UTF8"));
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
            // The bytes are read as UTF-8 text and Base64-decoded, then DES-decrypted, and the
            // plaintext is read back as UTF-8.
            return new String(cipher.doFinal(Base64.decode(new String(enc, "UTF-8"), Base64.DEFAULT)), "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a bad key, bad padding or bad Base64, gives the caller an empty
            // string rather than an exception.
            return "";
        }
    }

    // base URLs: the decrypted addresses, each overridable by a system property; callbacks on the main thread
    public static API callAPI(boolean adsId) {
        // adsId chooses the ads address BASE_URL_1 and its own property; false gives the plain
        // module address.
        return adsId ? create("tintin.admodule.ads.url", Constants.BASE_URL_1) : create("tintin.admodule.url", Constants.BASE_URL);
    }

    public static API callAPIAdsTRACKING() {
        return create("tintin.admodule.tracking.url", Constants.URL_ADS_TRACKING_TINTIN_BASE_URL);
    }

    private static API create(String setting, byte[] baseUrl) {
        return new Retrofit.Builder().baseUrl(System.getProperty(setting, decryptUrl(baseUrl)))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(API.class);
    }
}
