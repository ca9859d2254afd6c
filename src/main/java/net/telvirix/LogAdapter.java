/*
 * Routes the four `LogDelegate` levels (info, warn, debug, error) to the `Logger2` singleton's
 * `i`, `w`, `d` and `e`. The singleton is looked up on every call rather than stored.
 */
package net.telvirix;

import signing.LogDelegate;
import titan.Logger2;

public class LogAdapter implements LogDelegate {

    @Override
    public void logInfo(String tag, String message) {
        Logger2.getInstance().i(tag, message);
    }

    @Override
    public void logWarn(String tag, String message) {
        Logger2.getInstance().w(tag, message);
    }

    @Override
    public void logDebug(String tag, String message) {
        Logger2.getInstance().d(tag, message);
    }

    @Override
    public void logError(String tag, String message) {
        Logger2.getInstance().e(tag, message);
    }
}
