package xc;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Relays success and error to the downstream observer and replaces the
 * parent's disposable on subscribe.
 *
 * @param <T> the value type to emit
 */
public final class c_2<T> implements SingleObserver<T> {
    public final AtomicReference<Disposable> a;
    public final SingleObserver<? super T> b;

    public c_2(AtomicReference<Disposable> parent, SingleObserver<? super T> downstream) {
        this.a = parent;
        this.b = downstream;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Swaps in d without disposing the previous value, so disposing the parent reference now
        // cancels this source. If the parent is already disposed, d is disposed at once.
        DisposableHelper.replace(a, d);
    }

    @Override
    public void onSuccess(T value) {
        b.onSuccess(value);
    }

    @Override
    public void onError(Throwable e) {
        b.onError(e);
    }
}
