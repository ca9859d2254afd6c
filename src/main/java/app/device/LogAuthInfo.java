/*
 * Routes AuthInfo log calls unchanged to the app's logging: debug goes to LogFacade, while info,
 * warn and error go to LogFacadeLite.
 */
package app.device;

import app.log.LogFacade;
import app.log.LogFacadeLite;
import app.stat.AuthInfo;

public class LogAuthInfo implements AuthInfo {
    @Override
    public void debug(String tag, String message) {
        LogFacade.debug(tag, message);
    }

    @Override
    public void info(String tag, String message) {
        LogFacadeLite.info(tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        LogFacadeLite.warn(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        LogFacadeLite.error(tag, message);
    }
}
