package xc;

import io.reactivex.internal.observers.InnerQueuedObserver;

/**
 * Receives the signals of inner queued observers.
 * @param <T> the value type
 */
public interface b_2<T> {
    /**
     * The sender argument identifies which inner observer produced the signal.
     */
    void innerNext(InnerQueuedObserver<T> sender, T value);

    void innerError(InnerQueuedObserver<T> sender, Throwable e);

    void innerComplete(InnerQueuedObserver<T> sender);

    void drain();
}
