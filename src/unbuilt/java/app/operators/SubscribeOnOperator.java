/*
 * Runs the subscription to source on a worker from scheduler and sends upstream requests from
 * other threads to that worker. call creates the worker, ties it to the subscriber, and schedules
 * an action that wraps the subscriber and subscribes the wrapper with unsafeSubscribe. The wrapper
 * forwards each event and releases the worker on a terminal event.
 */
package app.operators;

import app.schedule.api.ChainedSubscriber;
import app.schedule.api.Producer;
import app.schedule.api.ReactiveObservable;
import app.schedule.api.Scheduler;
import rx.functions.Action0;

/**
 * Subscribes to the source on a worker of the given {@link Scheduler}; requests coming from
 * another thread are rescheduled onto that worker.
 */
public final class SubscribeOnOperator<T> implements ReactiveObservable.ObservableOnSubscribe<T> {

    public final Scheduler scheduler;

    public final ReactiveObservable<T> source;

    /**
     * @param source the source Observable
     * @param scheduler the scheduler to use
     */
    public SubscribeOnOperator(ReactiveObservable<T> source, Scheduler scheduler) {
        this.scheduler = scheduler;
        this.source = source;
    }

    @Override
    public void call(final ChainedSubscriber<? super T> subscriber) {
        final Scheduler.Worker inner = scheduler.createWorker();
        subscriber.addSubscription(inner);

        inner.schedule(new Action0() {
            @Override
            public void call() {
                // Captures the thread running this action; later requests are compared against it.
                final Thread t = Thread.currentThread();

                ChainedSubscriber<T> s = new ChainedSubscriber<T>(subscriber) {
                    @Override
                    public void onNext(T t) {
                        subscriber.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // inner is unsubscribed in finally, so the worker is released even if the
                        // downstream handler throws.
                        try {
                            subscriber.onError(e);
                        } finally {
                            inner.unsubscribe();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        try {
                            subscriber.onCompleted();
                        } finally {
                            inner.unsubscribe();
                        }
                    }

                    @Override
                    public void setProducer(final Producer p) {
                        // Requests on the captured thread call p directly; requests from any other
                        // thread are scheduled on inner, so p.request is never called directly
                        // from such a thread.
                        subscriber.setProducer(new Producer() {

                            @Override
                            public void request(final long n) {
                                if (t == Thread.currentThread()) {
                                    p.request(n);
                                } else {
                                    inner.schedule(new Action0() {

                                        @Override
                                        public void call() {
                                            p.request(n);
                                        }
                                    });
                                }
                            }

                        });
                    }
                };

                // Subscribing inside the scheduled action makes the source's subscription work run
                // on the worker.
                source.unsafeSubscribe(s);
            }
        });
    }
}
