package app.util;

import android.util.Base64;

/**
 * Turns the risk SDK's binary data into text and back: encode gives the Base64 text of bytes
 * (the packed report), decode reads Base64 text (the stored login cookie) back into bytes.
 */
public final class CryptoHelper {

    private static final CryptoHelper INSTANCE = new CryptoHelper();

    public static CryptoHelper getInstance() {
        return INSTANCE;
    }

    public byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
