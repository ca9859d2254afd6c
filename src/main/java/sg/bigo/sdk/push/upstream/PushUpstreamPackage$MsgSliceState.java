/*
 * Tracks the delivery state of an upstream message slice, with SENT and ACK both counting as sent.
 */
package sg.bigo.sdk.push.upstream;

public enum PushUpstreamPackage$MsgSliceState {
    NEW, SENT_FAIL, SENT, ACK;

    private static boolean isAcked(PushUpstreamPackage$MsgSliceState state) {
        return ACK.equals(state);
    }

    private static boolean isSent(PushUpstreamPackage$MsgSliceState state) {
        return SENT.equals(state) || ACK.equals(state);
    }
}
