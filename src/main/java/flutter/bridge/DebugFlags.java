/*
 * Debug switch that reads as on only after enable() and once KyivBridge.appContext is set.
 */
package flutter.bridge;

public class DebugFlags {
    public static boolean enabled = false;

    public static void enable() {
        enabled = true;
    }

    public static boolean isEnabled() {
        return KyivBridge.appContext != null && (enabled);
    }
}
