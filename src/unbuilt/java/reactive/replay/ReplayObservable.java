/*
 * Abstract base that is both a ReactiveObservable emitting R and a ReactiveOperator over T,
 * forwarding its subscribe callback to the parent.
 */
package reactive.replay;

import app.schedule.api.ReactiveObservable;
import app.schedule.api.ReactiveOperator;

public abstract class ReplayObservable<T, R> extends ReactiveObservable<R> implements ReactiveOperator<T> {
    public ReplayObservable(ReactiveObservable.ObservableOnSubscribe<R> onSubscribe) {
        super(onSubscribe);
    }
}
