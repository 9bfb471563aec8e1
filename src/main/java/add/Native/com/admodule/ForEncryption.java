/*
 * Encrypts a text with DES under a key string and prints the input next to the result. The result
 * is the Base64 text's bytes as comma-separated decimal numbers.
 */
package add.Native.com.admodule;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class ForEncryption {

    public ForEncryption(String rageCrypt, String WebData) {

        System.out.println(WebData + " **** " + Encryptit(rageCrypt, WebData));

    }

    /**
     * Builds a DES key from the UTF-8 bytes of rageCrypt and encrypts WebData's UTF-8 bytes with
     * the provider's default DES mode and padding. The Base64 text, which has DEFAULT line breaks,
     * is rendered byte by byte, so bytes 65 and 66 become "65, 66". DESKeySpec rejects keys under
     * eight bytes with InvalidKeyException. That exception and every other caught one make the
     * method return WebData unchanged.
     */
    private String Encryptit(String rageCrypt, String WebData) {
        try {
            DESKeySpec keySpec = new DESKeySpec(rageCrypt.getBytes("UTF8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(keySpec);
            byte[] plaintext = WebData.getBytes("UTF8");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            android.util.Base64.encode(cipher.doFinal(plaintext), android.util.Base64.DEFAULT);
            byte[] asciiat = new String(android.util.Base64.encode(cipher.doFinal(plaintext), android.util.Base64.DEFAULT)).getBytes("UTF-8");
            StringBuilder builder = new StringBuilder();
            for (byte value : asciiat) {
                // An empty builder marks the first value, so a separator goes only between values
                // and never leads.
                if (builder.length() == 0) {
                    builder.append("" + value);
                } else {
                    builder.append(", " + value);
                }
            }
            return builder.toString();
        }
        catch (InvalidKeyException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }catch (InvalidKeySpecException e){
            e.printStackTrace();
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }catch (BadPaddingException e){
            e.printStackTrace();
        }catch (NoSuchPaddingException e){
            e.printStackTrace();
        }catch (IllegalBlockSizeException e){
            e.printStackTrace();
        }
        return WebData;
    }
}
