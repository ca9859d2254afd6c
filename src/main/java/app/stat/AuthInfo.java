package app.stat;

/**
 * The log sink the stats SDK's configuration hands in (SdkConfig.getAuthInfo / getLogger);
 * LogDispatcher routes the SDK's messages to it.
 */
public interface AuthInfo {
    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);
}
