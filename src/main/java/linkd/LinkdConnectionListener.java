package linkd;

/**
 * Told of each change of the linkd connection state: 0 disconnected, 1 connected (logged in).
 */
public interface LinkdConnectionListener {
    void onStateChange(int state);
}
