/*
 * Signs a string's bytes with SignUtil.sign3 and returns the signature as Base62 text. It returns
 * an empty string when signing or encoding yields null.
 */
package signing;

import android.os.Build;

import io.seruco.encoding.base62.Base62;

import java.lang.reflect.Method;

import sg.bigo.sdk.exchangekey.SignUtil;

public class SignatureEncoder implements ExtraCallback {


    /**
     * True only on API level 23, where the encoded bytes go through a reflective call to
     * java.lang.StringFactory instead of the String constructor.
     */
    public static boolean needsStringFactory = Build.VERSION.SDK_INT == 23;

    public String signAndEncode(String data) {


        // getBytes and new String both use the platform default charset.
        byte[] sign = SignUtil.sign3(data.getBytes());
        if (sign == null) {
            return "";
        }
        Base62 base62 = Base62.createInstance();
        byte[] encoded = base62.encode(sign);
        if (null == encoded) return "";
        return needsStringFactory ? bytesToString(encoded) : new String(encoded);
    }

    public final String bytesToString(byte[] data) {
        String rst = "";
        try {
            Class clz = Class.forName("java.lang.StringFactory");
            Method m = clz.getDeclaredMethod("newStringFromBytes", byte[].class);
            m.setAccessible(true);
            rst = (String) m.invoke(null, data);
        } catch (Throwable t) {
            // If the reflective call fails for any reason, it falls back to the plain String
            // constructor.
            rst = new String(data);
        }
        return rst;
    }

}
