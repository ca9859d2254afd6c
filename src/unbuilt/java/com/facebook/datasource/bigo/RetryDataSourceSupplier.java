/*
 * Builds data sources that try a list of suppliers one after another, moving to the next supplier
 * each time an attempt fails, until one succeeds or maxRetries attempts have been made. Each get()
 * returns a new RetryDataSource with its own attempt counter, while the supplier list and the
 * limit are shared by every source it builds. Each attempt gets an inner subscriber through a
 * caller-thread executor, so callbacks run on the thread that delivers them and start the next
 * attempt or settle the outcome directly.
 */
package com.facebook.datasource.bigo;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 请求可重试
 */
public class RetryDataSourceSupplier<T> implements Supplier<DataSource<T>> {

    /**
     * Indexed by attempt number: attempt k uses suppliers.get(k), so the list needs at least
     * maxRetries entries; a null entry counts as a failed attempt.
     */
    public List<Supplier<DataSource<T>>> suppliers;

    /**
     * Number of attempts after which a failure is final; with 3, attempts use indexes 0, 1 and 2,
     * and the third failure ends the source.
     */
    public int maxRetries;

    @Override
    public DataSource<T> get() {
        return new RetryDataSource();
    }

    public class RetryDataSource extends AbstractDataSource<T> {

        public final AtomicReference<DataSource<T>> currentDataSource = new AtomicReference<>();
        public AtomicInteger attemptCount = new AtomicInteger(0);

        /**
         * The first attempt starts during construction, so the source is already running when
         * get() returns it.
         */
        public RetryDataSource() {
            startNextDataSource();
        }

        public final void startNextDataSource() {
            FLog.m("RetryDataSource", "startNextDataSource:%d", attemptCount.get());
            closeCurrentDataSource();
            // getAndIncrement uses the current count as the index and then advances it, so
            // attemptCount always equals the number of attempts started.
            Supplier<DataSource<T>> supplier = suppliers.get(attemptCount.getAndIncrement());
            DataSource<T> dataSource = supplier == null ? null : supplier.get();
            // A null supplier or a null source uses up that attempt and is handled as a failed
            // attempt.
            if (dataSource == null) {
                onDataSourceFailed(null);
            } else {
                dataSource.g(new InternalDataSubscriber(), CallerThreadExecutor.a()); //在调用线程里直接执行
            }
        }

        @Override
        public void h(T result) {
            closeCurrentDataSource();
        }

        public final void closeCurrentDataSource() {
            DataSource<T> oldDataSource = currentDataSource.get();
            // compareAndSet lets only one caller clear and close a given source when two paths
            // reach this at once.
            if (oldDataSource != null && currentDataSource.compareAndSet(oldDataSource, null)) {
                closeDataSource(oldDataSource);
            }
        }

        public final void onDataSourceNewResult(DataSource<T> dataSource) {
            FLog.m("RetryDataSource", "onDataSourceNewResult:%d", attemptCount.get());
            // The attempt's value goes to the inherited r with true, and no further attempt is
            // started after a result.
            r(dataSource.e(), true);
            closeCurrentDataSource();
        }

        public final void onDataSourceFailed(DataSource<T> dataSource) {
            FLog.m("RetryDataSource", "onDataSourceFailed:%d", attemptCount.get());
            // Compares attempts started, not failures seen; the source then fails with the
            // attempt's throwable, or with a new "Retry done" Throwable when the attempt had no
            // source.
            if (attemptCount.get() == maxRetries) {
                n(dataSource == null ? new Throwable("Retry done") : dataSource.c());
                closeCurrentDataSource();
            } else {
                // With a null source this recurses from startNextDataSource, so consecutive null
                // suppliers are used up in one call chain.
                startNextDataSource();
            }
        }

        public class InternalDataSubscriber implements DataSubscriber<T> {

            private InternalDataSubscriber() {
            }

            @Override
            public void a(DataSource<T> dataSource) {
                closeDataSource(dataSource);
            }

            @Override
            public void d(DataSource<T> dataSource) {

            }

            @Override
            public void c(DataSource<T> dataSource) {
                // The finally closes the attempt's source after its outcome is passed on; when a
                // failure starts the next attempt, that happens before this close.
                try {
                    if (dataSource != null && dataSource.a()) {
                        onDataSourceNewResult(dataSource);
                    } else {
                        onDataSourceFailed(dataSource);
                    }
                } finally {
                    closeDataSource(dataSource);
                }
            }

            @Override
            public void b(DataSource<T> dataSource) {
                try {
                    onDataSourceFailed(dataSource);
                } finally {
                    closeDataSource(dataSource);
                }
            }
        }

    }

    public final void closeDataSource(DataSource<T> dataSource) {
        // Null is skipped, because a failed attempt can reach here with no source.
        if (dataSource != null) {
            dataSource.close();
        }
    }


}
