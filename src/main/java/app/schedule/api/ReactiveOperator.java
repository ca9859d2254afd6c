package app.schedule.api;

/** Receives the values, the end or the error of a ReactiveObservable (an RxJava observer). */
public interface ReactiveOperator<T> extends rx.Observer<T> {
}
