/*
 * Declares callbacks that log a tagged Exception or Throwable.
 */
package app.report2;

public interface ErrorLogger {
    void logError(String tag, Exception e);
    void logThrowable(String tag, Throwable t);
}
