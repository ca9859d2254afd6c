/*
 * Pairs a broadcast uri with the callback EventBroadcaster invokes for it.
 */
package flutter.bridge;

public class Subscription {
    public DataCallback callback;
    public String uri;
}
