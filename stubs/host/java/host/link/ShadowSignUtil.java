/*
 * Stand-in for the native rtmexchangekey library's sealing of local data (librtmexchangekey.so,
 * not in the tree), replaced at its JNI seam: a Robolectric shadow of
 * sg.bigo.opensdk.rtm.rtmexchangekey.SignUtil (registered in robolectric.properties). encrypt
 * seals bytes with AES-GCM under this device's key (from the app's package and the caller's key
 * bytes) and decrypt opens them, null when they were not sealed so, as the app's AuthInfo expects
 * of the library when it writes and reads its credentials file.
 */
package host.link;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Implements(className = "sg.bigo.opensdk.rtm.rtmexchangekey.SignUtil", isInAndroidSdk = false)
public class ShadowSignUtil {

    private static final int IV_BYTES = 12;
    private static final SecureRandom random = new SecureRandom();

    private static SecretKeySpec key(byte[] extra) throws GeneralSecurityException {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(RuntimeEnvironment.getApplication().getPackageName().getBytes(StandardCharsets.UTF_8));
        sha.update(extra == null ? new byte[0] : extra);
        return new SecretKeySpec(sha.digest(), "AES");
    }

    @Implementation
    protected static byte[] encrypt(byte[] data, byte[] extra) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_BYTES];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(extra), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(data);
            return ByteBuffer.allocate(IV_BYTES + sealed.length).put(iv).put(sealed).array();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    @Implementation
    protected static byte[] decrypt(byte[] data, byte[] extra) {
        if (data == null || data.length <= IV_BYTES) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(extra), new GCMParameterSpec(128, data, 0, IV_BYTES));
            return cipher.doFinal(data, IV_BYTES, data.length - IV_BYTES);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
