/*
 * Single operator that maps each value through transformer before passing it on. call wraps the
 * child in a MapSubscriber, links the wrapper to the child with addSubscription, and only then
 * subscribes it to the source.
 */
package app.operators;

import rx.exceptions.OnErrorThrowable;

import app.errors.ErrorChecks;
import app.plugins.Schedulers;
import app.schedule.api.BaseSubscriber;
import app.schedule.api.Single;
import rx.functions.Func1;

/**
 * Applies a function to an item emitted by a Single and emits the result.
 *
 * @param <T> the input value type
 * @param <R> the output value type
 */
public final class MapOperator<T, R> implements Single.OnSubscribe<R> {
    public final Single<T> source;

    public final Func1<? super T, ? extends R> transformer;

    public MapOperator(Single<T> source, Func1<? super T, ? extends R> transformer) {
        this.source = source;
        this.transformer = transformer;
    }

    @Override
    public void call(BaseSubscriber<? super R> child) {
        MapSubscriber<T, R> parent = new MapSubscriber<T, R>(child, transformer);

        child.addSubscription(parent);

        source.subscribe(parent);
    }

    public static final class MapSubscriber<T, R> extends BaseSubscriber<T> {
        public final BaseSubscriber<? super R> actual;

        public final Func1<? super T, ? extends R> mapper;

        public boolean done;

        public MapSubscriber(BaseSubscriber<? super R> actual, Func1<? super T, ? extends R> mapper) {
            this.actual = actual;
            this.mapper = mapper;
        }

        @Override
        public void onNext(T t) {
            R result;

            try {
                result = mapper.call(t);
            } catch (Throwable ex) {
                ErrorChecks.throwIfFatal(ex);
                unsubscribe();
                onError(OnErrorThrowable.addValueAsLastCause(ex, t));
                return;
            }

            actual.onNext(result);
        }

        @Override
        public void onError(Throwable e) {
            // done lets only the first error reach actual; any later one goes to
            // Schedulers.onError.
            if (done) {
                Schedulers.onError(e);
                return;
            }
            done = true;
            actual.onError(e);
        }
    }
}
