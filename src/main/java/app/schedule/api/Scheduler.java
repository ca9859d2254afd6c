package app.schedule.api;

/**
 * Where the app's reactive work runs (ExecutorHub's pools, MainSchedulerHolder's main thread):
 * an RxJava scheduler, so ReactiveObservable hands it to RxJava as it is.
 */
public abstract class Scheduler extends rx.Scheduler {
}
