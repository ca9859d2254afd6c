/*
 * Holds token listeners and forwards each new push token, with its push type, to all of them in
 * registration order.
 */
package app.push;

import java.util.ArrayList;
import java.util.List;

public class TokenDispatcher implements PushSdk2.DownstreamCallbacks {
    public List<PushEventCallback> tokenReceivers = new ArrayList<>(4);

    public synchronized void addTokenReceiver(PushEventCallback tokenReceiver) {
        if (null == tokenReceiver) {
            return;
        }
        if (tokenReceivers.contains(tokenReceiver)) {
            return;
        }
        tokenReceivers.add(tokenReceiver);
    }

    /**
     * The callbacks run while the lock is held, so addTokenReceiver on another thread waits until
     * every listener is notified.
     */
    public synchronized void dispatchToken(String token, int pushType) {

        for (PushEventCallback receiver : tokenReceivers) {
            receiver.onEvent(token, pushType);
        }
    }
}
