package solrilin;

import sg.bigo.sdk.solrilin.common.NativeBridge;

/**
 * What ReportManager asks the risk SDK's native checks (NativeBridge). When the native library
 * is not loaded, a check answers "nothing found" (false or null) instead of failing.
 */
public final class NativeBridgeHelper {

    private static final String TAG = "NativeBridgeHelper";

    /** The report's uid, token and the attestation, sensor and common JSON, packed by the native side. */
    public static byte[] packInfo(String uid, String token, String google, String sensor, String common) {
        try {
            return NativeBridge.pac(uid, token, google, sensor, common);
        } catch (UnsatisfiedLinkError e) {
            AntiLogger.logWarn(TAG, "native pack unavailable: " + e.getMessage());
            return null;
        }
    }

    /** Whether the device looks like an emulator. */
    public static boolean isSuspicious() {
        try {
            return NativeBridge.ce();
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /** Whether the process is hooked. */
    public static boolean isCiEnabled() {
        try {
            return NativeBridge.ci();
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }

    /** The summary of the environment scan. */
    public static String getCheckKey() {
        try {
            return NativeBridge.ck();
        } catch (UnsatisfiedLinkError e) {
            return null;
        }
    }

    public static byte[] getFactorKey(String factor) {
        try {
            return NativeBridge.cks(factor);
        } catch (UnsatisfiedLinkError e) {
            return null;
        }
    }
}
