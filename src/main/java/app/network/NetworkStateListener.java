/*
 * Callback told, as a boolean, whether the network is now connected.
 */
package app.network;

public interface NetworkStateListener {
    void onNetworkStateChanged(boolean connected);
}
