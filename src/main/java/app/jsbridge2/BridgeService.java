/*
 * A named service with start and stop hooks.
 */
package app.jsbridge2;

public interface BridgeService {

    String getName();

    void start();

    void stop();

}
