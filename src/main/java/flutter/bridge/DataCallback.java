/*
 * Receives the data object delivered for a subscribed broadcast uri.
 */
package flutter.bridge;

public interface DataCallback {
    void onData(Object obj);
}
