/*
 * Forwards push results from PushHandler to the single receiver set with setReceiver, casting it
 * to PushDownstreamManager. Until a receiver is set, every call is silently dropped, and a
 * receiver that is not a PushDownstreamManager makes the cast throw ClassCastException.
 */
package push;

import androidx.annotation.Nullable;

import java.util.List;

import app.push.downstream.PushDownstreamManager;
import app.push.PushSdk2.ProtoCallbacks;

public class PushReceiverProxy implements ProtoCallbacks {
    public PushMarker receiver;

    public PushReceiverProxy() {
    }

    public void setReceiver(PushMarker messageReceiver) {
        this.receiver = messageReceiver;
    }

    public void onOnlinePush(boolean result, @Nullable PushNotifyInfo msg) {
        if (this.receiver != null) {
            ((PushDownstreamManager) this.receiver).handleAck(result, msg);
        }
    }

    public void onOfflinePush(boolean result, List<PushNotifyItem> list, int page) {
        if (this.receiver != null) {
            ((PushDownstreamManager) this.receiver).handlePage(result, (List) list, page);
        }
    }

    /**
     * Connection up starts scheduled reporting and connection down stops it, following the state
     * mapping in PushHandler.onStateChange.
     */
    public void onConnected() {
        if (this.receiver != null) {
            ((PushDownstreamManager) this.receiver).scheduleReport();
        }
    }

    public void onDisconnected() {
        if (this.receiver != null) {
            ((PushDownstreamManager) this.receiver).stopReport();
        }
    }
}
