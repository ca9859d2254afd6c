package signing;

/**
 * Where the HTTP SDK's log lines go (set through GlobalConfigBuilder.setLog; BigoLog hands each
 * level to it).
 */
public interface LogDelegate {
    void logInfo(String tag, String message);

    void logWarn(String tag, String message);

    void logDebug(String tag, String message);

    void logError(String tag, String message);
}
