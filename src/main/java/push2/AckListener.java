/*
 * Callback that is handed a PushAck for a sent message.
 */
package push2;

public interface AckListener {
    void onAck(PushAck pushAck);
}
