package app.schedule.api;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * The app's reactive chain over an RxJava Observable: values are produced and mapped on the
 * subscribeOn scheduler and delivered on the observeOn one.
 */
public final class ReactiveObservable<T> {

    private final Observable<T> source;

    private ReactiveObservable(Observable<T> source) {
        this.source = source;
    }

    public static <T> ReactiveObservable<T> just(T value) {
        return new ReactiveObservable<>(Observable.just(value));
    }

    public <R> ReactiveObservable<R> map(Func1<? super T, ? extends R> func) {
        return new ReactiveObservable<>(source.map(func));
    }

    public ReactiveObservable<T> subscribeOn(Scheduler scheduler) {
        return new ReactiveObservable<>(source.subscribeOn(scheduler));
    }

    public ReactiveObservable<T> observeOn(Scheduler scheduler) {
        return new ReactiveObservable<>(source.observeOn(scheduler));
    }

    public Subscription subscribe(ReactiveOperator<? super T> operator) {
        return source.subscribe(operator);
    }
}
