/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, using an encrypt and
 * a decrypt Cipher held per thread in a ThreadLocal. getCipher builds the pair on a thread's first
 * call from the key passed then. Both public methods return null on null input or on any failure,
 * logging instead of throwing.
 */
package sg.bigo.sdk.push.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.push.PushSdk2;

public class AesCipher {

    /**
     * Cipher objects are not thread-safe, so each thread gets its own pair. After doFinal a Cipher
     * is ready to reuse with the same key and IV.
     */
    public static final ThreadLocal<CipherHolder> threadCipher = new ThreadLocal<>();

    public static class CipherHolder {
        @NonNull
        public final Cipher encryptCipher;
        @NonNull
        public final Cipher decryptCipher;

        public CipherHolder(@NonNull byte[] key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
            SecretKeySpec sKey = new SecretKeySpec(key, "AES");

            encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is a copy of the key bytes, and CBC needs a 16-byte IV. Only 16-byte keys
            // initialize here; other lengths throw, and getCipher logs that and returns null.
            encryptCipher.init(Cipher.ENCRYPT_MODE, sKey, createIv(key));

            decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptCipher.init(Cipher.DECRYPT_MODE, sKey, createIv(key));
        }

        public static IvParameterSpec createIv(@NonNull byte[] key) {
            byte[] ivB = new byte[key.length];
            System.arraycopy(key, 0, ivB, 0, key.length);
            return new IvParameterSpec(ivB);
        }
    }

    /**
     * encrypt content with AES using the given key.
     */
    public static byte[] encryptBytes(@NonNull byte[] keyByte, byte[] content) {
        if (content == null) {
            return null;
        }

        byte[] encryptedText = null;

        try {
            Cipher cipher = getCipher(keyByte, Cipher.ENCRYPT_MODE);
            if (cipher != null) {
                // Exceptions from doFinal are caught below, so failure yields null rather than a
                // partial result.
                encryptedText = cipher.doFinal(content);
            } else {
                PushSdk2.logError("bigo-push", "AesCipher#encryptByAES, encrypt cipher=null.");
            }
        } catch (Exception e) {
            PushSdk2.logError("bigo-push", "AesCipher#encryptByAES, encrypt error." + e);
        }

        return encryptedText;
    }

    /**
     * decrypt content with AES using the given key.
     */
    public static byte[] decryptBytes(@NonNull byte[] keyByte, byte[] encryptedText) {
        if (encryptedText == null) {
            return null;
        }

        byte[] normalText = null;

        try {
            Cipher cipher = getCipher(keyByte, Cipher.DECRYPT_MODE);

            if (cipher != null) {
                // A wrong key or corrupted input typically fails the padding check here, which
                // lands in the catch and yields null.
                normalText = cipher.doFinal(encryptedText);
            } else {
                PushSdk2.logError("bigo-push", "AesCipher#decryptByAES, decrypt cipher=null.");
            }
        } catch (Exception e) {
            PushSdk2.logError("bigo-push", "AesCipher#decryptByAES, decrypt error." + e);
        }

        return normalText;
    }

    @Nullable
    public synchronized static Cipher getCipher(@NonNull byte[] keyByte, int mode) {
        // Once set for a thread, the holder is reused, and keyByte is not read again on that
        // thread.
        CipherHolder holder= threadCipher.get();
        if (holder == null) {
            try {
                holder = new CipherHolder(keyByte);
                threadCipher.set(holder);
            } catch (Exception e) {
                PushSdk2.logError("bigo-push", "AesCipherget cipher error." + e);
            }
        }

        // Any mode other than ENCRYPT_MODE gets the decrypt cipher.
        return holder != null ?
                Cipher.ENCRYPT_MODE == mode ? holder.encryptCipher : holder.decryptCipher
                : null;
    }
}
