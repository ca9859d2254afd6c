package push2;

/**
 * The outcome of one upstream push message, handed to AckListeners; PushAckImpl is the form the
 * SDK builds.
 */
public interface PushAck {
}
