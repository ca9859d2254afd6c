package sg.bigo.opensdk.rtm.rtmexchangekey;

/**
 * Configuration for the exchange key algorithm.
 */
public class ExchangeKeyConfig {
    
    public interface LibraryLoader {
    }

    /**
     * Set through init or configure before SignUtil or TcpNativeExchangeKeyImpl is first loaded,
     * since their static blocks cast it to NativeLibraryLoader.
     */
    public static LibraryLoader libraryLoader;
    /** at or below 0, the key exchanger uses proto version 0 */
    public static int firstTimeProtoVersion = -1;
    public static int clientVersion = 0;
    public static boolean enabled = false;
    public static int keyType = 1;

    /**
     * Initializes with the default proto version, client version and key type.
     * @param libLoader the loader of the native libraries
     */
    public static void init(LibraryLoader libLoader) {
        // Same as configure(libLoader, -1, 0, 1), which matches the field defaults.
        configure(libLoader, -1, 0, 1);
    }

    /**
     * @param libLoader the loader of the native libraries
     * @param firstProtoVer first time proto version; at or below 0 the next time proto version is 0
     * @param clientVer client version passed to the native exchanger
     * @param keyType key type passed to the native exchanger
     */
    public static void configure(LibraryLoader libLoader, int firstProtoVer, int clientVer, int keyType) {
        // TcpNativeExchangeKeyImpl reads these values only on its first construction.
        libraryLoader = libLoader;
        firstTimeProtoVersion = firstProtoVer;
        clientVersion = clientVer;
        ExchangeKeyConfig.keyType = keyType;
    }

    public static int getFirstTimeProtoVersion() {
        return firstTimeProtoVersion;
    }

    public static int getClientVersion() {
        return clientVersion;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static int getKeyType() {
        return keyType;
    }
}
