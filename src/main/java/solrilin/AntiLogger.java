package solrilin;

import app.log.LogFacade;

/** The risk SDK's log, written to the app's log under the SDK's tags. */
public final class AntiLogger {

    public static void logVerbose(String tag, String msg) {
        LogFacade.verbose(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        LogFacade.debug(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        LogFacade.warn(tag, msg);
    }

    public static void logError(String tag, String msg) {
        LogFacade.error(tag, msg);
    }
}
