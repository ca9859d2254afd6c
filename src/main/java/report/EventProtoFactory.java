package report;

import app.stats3.EventEncoder;

/**
 * The encoder of a protocol type: 1 (YY) is EventEncoder; the SDK carries no encoder for 2 (PB),
 * so it gives null for that one.
 */
public final class EventProtoFactory {

    private EventProtoFactory() {
    }

    public static EventProtoCreator create(int type) {
        return type == EventCache.TYPE_YY ? EventEncoder.getInstance() : null;
    }
}
