/*
 * Static helpers that AES-encrypt a string to Base64 text, reverse that step, and decode URL-safe
 * Base64 to UTF-8.
 */
package add.Native.com.admodule;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class Security {

    public static final String d4 = "dfsv";

    /**
     * Key bytes come from the platform default charset, and AES accepts only 16, 24 or 32 of them.
     * ECB with PKCS5 padding makes 5 plaintext bytes one 16-byte block.
     */
    public static String encrypt(String value, String key) {
        byte[] encrypted = null;
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeyspec);
            encrypted = cipher.doFinal(value.getBytes());
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return new String(Base64.encodeBase64(encrypted));

    }

    /**
     * Reverses encrypt: decodes the Base64 text, decrypts with the same key bytes and mode, then
     * builds a string with the default charset.
     */
    public static String decrypt(String value, String key) {
        byte[] decrypted = null;
        try {
            SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeyspec);
            decrypted = cipher.doFinal(Base64.decodeBase64(value.getBytes()));
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return new String(decrypted);
    }

    /**
     * Expects URL-safe Base64 without line breaks. On failure it returns the empty string.
     */
    public static String decodeString(String value) {
        String newsite = "";
        try {
            byte[] temp = android.util.Base64.decode(value, android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);
            newsite = new String(temp, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsite;
    }
}
