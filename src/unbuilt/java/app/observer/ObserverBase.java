/*
 * A base observer whose onSubscribe runs onStart only when ConsumerHelper.setOnce accepts the
 * incoming Disposable. dispose and isDisposed both work on that one stored reference.
 */
package app.observer;

import consumers.ConsumerHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

import observers.ValueObserver;

/**
 * Observer的抽象基类，避免重复下发onSubscribe
 */
public abstract class ObserverBase<T> implements ValueObserver<T>, Disposable {

    public final AtomicReference<Disposable> disposable = new AtomicReference<>();

    @Override
    public final void onSubscribe(Disposable d) {
        if (ConsumerHelper.setOnce(disposable, d, getClass())) {
            onStart();
        }
    }

    /**
     * 首次下发onSubscribe时触发
     */
    public void onStart() {}

    @Override
    public final boolean isDisposed() {
        // DisposableHelper.dispose swaps in the DISPOSED marker, so this becomes true after
        // dispose and stays true.
        return disposable.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(disposable);
    }
}
