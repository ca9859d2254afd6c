/*
 * Logging sink that PushSdk2 uses in place of android.util.Log when set.
 */
package app.push;

public interface LogDelegate {

    int debug(String tag, String msg);

    int info(String tag, String msg);

    int error(String tag, String msg);
}
