/*
 * Static JNI entry points into the native rtmexchangekey library for encryption, decryption and
 * signing. When the class is initialised, it loads "c++_shared" and then "rtmexchangekey" through
 * ExchangeKeyConfig.libraryLoader. That loader must already be set to a NativeLibraryLoader, or
 * class initialisation fails.
 */
package sg.bigo.opensdk.rtm.rtmexchangekey;

import loader.NativeLibraryLoader;

public class SignUtil {
    static {
        ((NativeLibraryLoader) ExchangeKeyConfig.libraryLoader).loadLibraries(new String[]{"c++_shared", "rtmexchangekey"});
    }

    public static native byte[] encrypt(byte[] bytes, byte[] bytes1);

    public static native byte[] decrypt(byte[] bytes, byte[] bytes1);

    private static native byte[] sign(byte[] in, int w, int len);

    public static native byte[] sign2(byte[] bytes);

    public static native byte[] sign3(byte[] bytes);

    public static native byte[] signWeb(byte[] bytes);

    public static native int getSignVersion();

    public static native int getSignLen();

    public static native void setRandPkgSize(int rand);

    public static native int getSignWebVersion();

    public static native void setTestEnv(boolean needTest);
}
