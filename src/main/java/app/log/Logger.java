/*
 * Level write methods whose positive result counts as success, plus flush.
 */
package app.log;

public interface Logger {
    int v(String tag, String msg);
    int d(String tag, String msg);
    int i(String tag, String msg);
    int w(String tag, String msg);
    int e(String tag, String msg);

    void flush();
}
