/*
 * Observes a boundary source for a windowing parent and forwards at most one terminal-like signal
 * to it. The done flag makes the first onNext, onError or onComplete the only one that reaches
 * parent.
 */
package app.rx.operators;

import app.observer.ObserverBase;
import app.plugins.ErrorReporter;
import io.reactivex.internal.operators.observable.ObservableWindowBoundarySupplier$WindowBoundaryMainObserver;

public final class WindowBoundaryObserver<T, B> extends ObserverBase<B> {
    public final ObservableWindowBoundarySupplier$WindowBoundaryMainObserver<T, B> parent;

    public boolean done;

    public WindowBoundaryObserver(ObservableWindowBoundarySupplier$WindowBoundaryMainObserver<T, B> parent) {
        this.parent = parent;
    }

    @Override
    public void onNext(B t) {
        if (done) {
            return;
        }
        // done is set before dispose and innerNext, so later boundary items are ignored.
        done = true;

        dispose();
        parent.innerNext(this);
    }

    @Override
    public void onError(Throwable t) {
        // An error that arrives after done is passed to ErrorReporter rather than to parent.
        if (done) {
            ErrorReporter.report(t);
            return;
        }
        done = true;

        parent.innerError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;

        parent.innerComplete();
    }
}
