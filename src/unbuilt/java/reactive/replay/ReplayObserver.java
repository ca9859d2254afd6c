/*
 * Callback contract for receiving values, an error or completion, plus attaching a ReplaySubject
 * replay producer.
 */
package reactive.replay;

import rx.subjects.ReplaySubject$ReplayProducer;

public interface ReplayObserver<T> {
    public void next(T value);

    public void error(Throwable e);

    public void complete();

    public void addProducer(ReplaySubject$ReplayProducer<T> producer);
}
