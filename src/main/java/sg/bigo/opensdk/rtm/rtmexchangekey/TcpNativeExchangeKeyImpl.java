/*
 * Owns one native key exchanger per instance, kept as nativeHandle. The first construction sends
 * the client version, the next-time proto version and the key type from ExchangeKeyConfig to the
 * native side. It then resolves the proto version and creates the exchanger, and finalize deletes
 * it. The libraries load the same way as in SignUtil, so ExchangeKeyConfig.libraryLoader must be
 * set first.
 */
package sg.bigo.opensdk.rtm.rtmexchangekey;

import loader.NativeLibraryLoader;

/** Wraps a native key exchanger of the rtmexchangekey library. */
public class TcpNativeExchangeKeyImpl {
    static {
        ((NativeLibraryLoader) ExchangeKeyConfig.libraryLoader).loadLibraries(new String[]{"c++_shared", "rtmexchangekey"});
    }

    /** static one-time initialization **/
    public static boolean needsInit = true;

    /** handle of the native key exchanger */
    public long nativeHandle;

    public TcpNativeExchangeKeyImpl() {
        // needsInit is static, so only the first construction pushes the config, and later
        // ExchangeKeyConfig changes are not sent again.
        if (needsInit) {
            initClientConfig();
            needsInit = false;
        }

        // This must come after initClientConfig, because the lookup below reads the next-time
        // version that initClientConfig set natively.
        int nextProtoVer = resolveProtoVersion();
        nativeHandle = newNativeKeyExchanger(nextProtoVer);
    }

    public final void initClientConfig() {
        int clientVer = ExchangeKeyConfig.getClientVersion();
        setClientVersion(clientVer);

        int firstProtoVer = ExchangeKeyConfig.getFirstTimeProtoVersion();
        // The native next-time version becomes 0 or 1 by the sign of the config value. For
        // example, the default -1 gives 0 and 3 gives 1.
        if (firstProtoVer <= 0) {
            setNextTimeProtoVersion(0);
        } else {
            setNextTimeProtoVersion(1);
        }

        int keyType = ExchangeKeyConfig.getKeyType();
        setKeyType(keyType);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // The native exchanger is freed when this object is collected.
        deleteNativeKeyExchanger(nativeHandle);
    }

    public final int resolveProtoVersion() {
        ExchangeKeyConfig.isEnabled();
        int firstProtoVer = ExchangeKeyConfig.getFirstTimeProtoVersion();

        // A first version of 0 or below returns 0 without asking the native side. Otherwise the
        // native next-time version is returned, which initClientConfig seeded with 1.
        if (firstProtoVer <= 0) {
            return 0;
        } else {
            int nextProtoVer = getNextTimeProtoVersion();
            return nextProtoVer;
        }
    }

    /**
     * The returned handle is the nthis value passed to the instance methods below.
     */
    native private long newNativeKeyExchanger(int protoVer);

    native private void deleteNativeKeyExchanger(long nthis);

    native private void setClientVersion(int clientVer);

    native private void setNextTimeProtoVersion(int nextProtoVer);

    native private void setKeyType(int keyType);

    native private int getNextTimeProtoVersion();

    native private boolean isProtoVersionValid(int protoVer);

    native private boolean decrypt(long nthis, byte[] data, int offset, int length);

    native private boolean encrypt(long nthis, byte[] data, int offset, int length);

    native private byte[] getCryptKey(long nthis);

    native private int getProtoVersion(long nthis);

    native private int readCryptKey(long nthis, byte[] data, int offset, int length);
}
