package app.util8;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a stats payload with AES under the key the sender is built with (16, 24 or 32 bytes).
 * encrypt returns null when the key or the platform's cipher fails, and the sender then posts the
 * payload unencrypted.
 */
public final class StatCipher {

    private final byte[] key;

    public StatCipher(byte[] key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
