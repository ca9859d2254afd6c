package solrilin;

import safety.report.ReportContext;
import sg.bigo.sdk.solrilin.common.NativeBridge;

/**
 * Turns on the risk SDK's native script checks (ps, then gg) on the SDK's worker after a delay;
 * without the native library they stay off and the miss is logged.
 */
public final class ScriptReporter {

    private static final String TAG = "ScriptReporter";

    public static void scheduleEnablePs(long delayMs) {
        ReportContext.getSdkCore().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeBridge.ps();
                } catch (UnsatisfiedLinkError e) {
                    AntiLogger.logWarn(TAG, "ps unavailable: " + e.getMessage());
                }
            }
        }, delayMs);
    }

    public static void scheduleEnableGg(long delayMs) {
        ReportContext.getSdkCore().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    NativeBridge.gg();
                } catch (UnsatisfiedLinkError e) {
                    AntiLogger.logWarn(TAG, "gg unavailable: " + e.getMessage());
                }
            }
        }, delayMs);
    }
}
