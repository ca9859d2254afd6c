package app.operators;

import rx.internal.operators.OperatorPublish$InnerProducer;

import app.schedule.api.ChainedSubscriber;

/**
 * Both methods throw NullPointerException on every call; nothing else is defined here.
 */
public final class PublishSubscriber<T> extends ChainedSubscriber<T> {

    // Not supported; always fails.
    public void connect() {
        throw null;
    }

    // Not supported; always fails.
    public void addProducer(OperatorPublish$InnerProducer<T> producer) {
        throw null;
    }

}
