package app.rx.operators;

import app.disposables.DisposableResource;
import app.queue.SingleConsumerQueue;
import app.reactive.StreamObserver;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.operators.observable.ObservableZip$ZipCoordinator;

import java.util.concurrent.atomic.AtomicReference;

/**
 * One buffered input of a zip. Each signal stores its data and then asks parent to drain.
 */
public final class ZipInnerObserver<T, R> implements StreamObserver<T> {
    public final ObservableZip$ZipCoordinator<T, R> parent;

    public final SingleConsumerQueue<T> queue;

    public final AtomicReference<DisposableResource> upstream = new AtomicReference<>();

    public volatile boolean done;

    public Throwable error;

    /**
     * bufferSize is passed straight to the queue.
     */
    public ZipInnerObserver(ObservableZip$ZipCoordinator<T, R> parent, int bufferSize) {
        this.parent = parent;
        this.queue = new SingleConsumerQueue<>(bufferSize);
    }

    @Override
    public void onSubscribe(DisposableResource d) {
        // setOnce lets upstream be assigned only once.
        DisposableHelper.setOnce(upstream, d);
    }

    @Override
    public void onNext(T t) {
        queue.offer(t);
        parent.drain();
    }

    @Override
    public void onError(Throwable t) {
        // error is written before the volatile done, so a drain that reads done as true also sees
        // error.
        error = t;
        done = true;
        parent.drain();
    }

    @Override
    public void onComplete() {
        // Completion leaves error null.
        done = true;
        parent.drain();
    }

    /**
     * Disposes only this input's upstream.
     */
    public void dispose() {
        DisposableHelper.dispose(upstream);
    }
}
