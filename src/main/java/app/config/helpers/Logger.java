/*
 * Logging sink with five severity levels, each taking a tag and a message string.
 */
package app.config.helpers;

public interface Logger {

    void debug(String tag, String msg);

    void verbose(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);
}
