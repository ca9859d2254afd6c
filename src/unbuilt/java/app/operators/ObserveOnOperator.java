/*
 * Moves a stream's events onto a scheduler worker, with bounded buffering and backpressure. call
 * builds an ObserveOnSubscriber, which is the subscriber handed upstream, and start links it to
 * the child. Values are queued as NotificationLite wrappers, and the terminal state is kept in
 * done and error. Each event and each downstream request calls schedule, which runs the drain in
 * call() on the worker. The drain emits no more than the child's demand in requested2 and asks
 * upstream for more in batches of limit items.
 */
package app.operators;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

import app.atomic.FallbackQueue;
import app.plugins.Schedulers;
import app.queue2.SpscArrayQueue;
import app.queue2.UnsafeSupport;
import app.schedule.api.ChainedSubscriber;
import app.schedule.api.ReactiveObservable;
import app.schedule.api.Producer;
import app.schedule.api.Scheduler;
import rx.functions.Action0;

import rx.exceptions.MissingBackpressureException;
import rx.internal.operators.NotificationLite;

public final class ObserveOnOperator<T> implements ReactiveObservable.Operator<T, T> {

    public final Scheduler scheduler;
    public final boolean delayError;
    public final int bufferSize;

    public ObserveOnOperator(Scheduler scheduler, boolean delayError) {
        this(scheduler, delayError, rx.internal.util.a_2.e);
    }

    public ObserveOnOperator(Scheduler scheduler, boolean delayError, int bufferSize) {
        this.scheduler = scheduler;
        this.delayError = delayError;
        this.bufferSize = bufferSize > 0 ? bufferSize : rx.internal.util.a_2.e;
    }

    @Override
    public ChainedSubscriber<? super T> call(ChainedSubscriber<? super T> child) {
        Scheduler localScheduler = scheduler;
        ObserveOnSubscriber parent = new ObserveOnSubscriber<T>(localScheduler, child, delayError, bufferSize);
        parent.start();
        return parent;
    }

    public static final class ObserveOnSubscriber<T> extends ChainedSubscriber<T> implements Action0 {

        public final ChainedSubscriber<? super T> child;
        public final Scheduler.Worker worker;
        public final boolean delayError;
        public final NotificationLite<T> notifications;
        public final Queue<Object> queue;

        public final AtomicLong requested2 = new AtomicLong();

        public volatile boolean done;
        /**
         * Written before done is set; because done is volatile, a drain that sees done as true
         * also sees this value.
         */
        public Throwable error;

        /**
         * Items emitted since the last replenish; kept across drain runs so the count toward limit
         * resumes where it stopped.
         */
        public long emitted;

        // Work-in-progress counter; only the caller that raises it from zero schedules a drain.
        public final AtomicLong wip = new AtomicLong();

        public final int limit;

        public ObserveOnSubscriber(Scheduler scheduler, ChainedSubscriber<? super T> child, boolean delayError, int bufferSize) {
            this.child = child;
            this.worker = scheduler.createWorker();
            this.delayError = delayError;
            this.notifications = NotificationLite.e();
            int calculatedSize = (bufferSize > 0) ? bufferSize : rx.internal.util.a_2.e;
            // Replenish threshold of three quarters of the buffer; for example, a size of 128
            // gives 128 - 32 = 96.
            limit = calculatedSize - (calculatedSize >> 2);
            if (UnsafeSupport.isAvailable()) {
                queue = new SpscArrayQueue(calculatedSize);
            } else {
                queue = new FallbackQueue(calculatedSize);
            }
            request2(calculatedSize);
        }

        public void start() {
            final ChainedSubscriber<? super T> localChild = child;
            localChild.setProducer(new Producer() {

                @Override
                public void request(long n) {
                    // Non-positive requests are ignored; positive ones are added to requested2 and
                    // trigger a drain so waiting items go out.
                    if (n > 0) {
                        BackpressureHelper.getAndAddRequest(requested2, n);
                        schedule();
                    }
                }
            });
            localChild.addSubscription(worker);
            localChild.addSubscription(this);
        }

        @Override
        public void onNext(final T t) {
            if (isUnsubscribed() || done) {
                return;
            }
            // A full queue cannot take the value, so it is reported through onError as
            // MissingBackpressureException.
            if (!queue.offer(notifications.h(t))) {
                onError(new MissingBackpressureException());
                return;
            }
            schedule();
        }

        @Override
        public void onCompleted() {
            if (isUnsubscribed() || done) {
                return;
            }
            done = true;
            schedule();
        }

        @Override
        public void onError(final Throwable e) {
            // A terminal event after termination or unsubscription goes to Schedulers.onError
            // instead of the child.
            if (isUnsubscribed() || done) {
                Schedulers.onError(e);
            } else {
              error = e;
              done = true;
              schedule();
            }
        }

        public void schedule() {
            // A call that arrives while a drain runs only raises wip, which makes that drain loop
            // once more.
            if (wip.getAndIncrement() == 0) {
                worker.schedule(this);
            }
        }

        @Override
        public void call() {
            long missed = 1L;
            long currentEmission = emitted;

            final Queue<Object> localQueue = queue;
            final ChainedSubscriber<? super T> localChild = child;
            final NotificationLite<T> localOn = notifications;

            do {

                long requestAmount = requested2.get();

                while (requestAmount != currentEmission) {
                    // done is read before poll, so a true done together with an empty poll means
                    // no item can still arrive.
                    boolean done = this.done;
                    Object value = localQueue.poll();

                    boolean empty = value == null;

                    if (checkTerminated(done, empty, localChild, localQueue)) {
                        return;
                    }

                    if (empty) {
                        break;
                    }

                    localChild.onNext(localOn.d(value));

                    currentEmission ++;

                    // replenish upstream once a limit's worth of items has been emitted
                    if (currentEmission == limit) {
                        // With limit 96, the 96th item subtracts 96 from requested2, asks upstream
                        // for 96 more and resets the counter, so requestAmount and currentEmission
                        // stay on the same base.
                        requestAmount = BackpressureHelper.produced(requested2, currentEmission);
                        request2(currentEmission);
                        currentEmission = 0L;
                    }

                }

                // When demand is used up, termination is still checked so completion or an error
                // reaches the child without a further request; done here is the field, not the
                // loop's local.
                if (requestAmount == currentEmission) {
                    if (checkTerminated(done, localQueue.isEmpty(), localChild, localQueue)) {
                        return;
                    }
                }

                emitted = currentEmission;
                // Subtracting the handled count leaves any schedule() calls that came in
                // meanwhile, and the loop repeats until none remain.
                missed = wip.addAndGet(-missed);
            } while (missed != 0L);

        }

        /**
         * True means draining must stop. With delayError the terminal event waits for an empty
         * queue; otherwise an error clears the queue and goes out at once, while completion waits
         * for the queue to empty. The finally blocks release worker even if the child throws.
         */
        public boolean checkTerminated(boolean d, boolean empty, ChainedSubscriber<? super T> localChild, Queue<Object> localQueue) {
            if (localChild.isUnsubscribed()) {
                localQueue.clear();
                return true;
            }
            if (d) {
                if (delayError) {
                    if (empty) {
                        Throwable e = error;
                        try {
                            if (e != null) {
                                localChild.onError(e);
                            } else {
                                localChild.onCompleted();
                            }
                        } finally {
                            worker.unsubscribe();
                        }
                    }
                } else {
                    Throwable e = error;
                    if (e != null) {
                        localQueue.clear();
                        try {
                            localChild.onError(e);
                        } finally {
                            worker.unsubscribe();
                        }
                        return true;
                    } else if (empty) {
                        try {
                            localChild.onCompleted();
                        } finally {
                            worker.unsubscribe();
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    }

}
