/*
 * Subscriber whose request method throws a NullPointerException on every call.
 */
package app.operators;

import app.schedule.api.ChainedSubscriber;

public final class RequestStubSubscriber<T> extends ChainedSubscriber<T> {
    // Not supported; always fails.
    public void request(long l) {
        throw null;
    }
}
