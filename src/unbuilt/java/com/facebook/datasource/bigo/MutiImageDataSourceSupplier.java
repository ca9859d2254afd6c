package com.facebook.datasource.bigo;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;

import java.util.List;

/**
 * 依次请求多个数据源，前半部分有结果时跳到后半部分对应的位置继续请求
 */
public class MutiImageDataSourceSupplier<T> implements Supplier<DataSource<T>> {

    /**
     * Must be set before get(). Each source reads its size once when built, so entries added later
     * are not seen by that source; a null list throws NullPointerException there.
     */
    public List<Supplier<DataSource<T>>> suppliers;

    @Override
    public DataSource<T> get() {
        return new MutiImageDataSource();
    }

    public class MutiImageDataSource extends AbstractDataSource<T> {

        //runtime index
        public int currentIndex;
        public volatile DataSource<T> currentDataSource;

        //initial
        public final int sourceCount = suppliers.size();
        /**
         * Indexes below halfCount form the first half. With 4 sources that is indexes 0 and 1;
         * with 5 it is still 2, so index 2 counts as second half.
         */
        public final int halfCount = sourceCount / 2;

        private MutiImageDataSource() {
            // Field initializers have already run here, so sourceCount and halfCount are set
            // before the first source starts.
            startNextDataSource();
        }

        @Override
        public boolean close() {
            FLog.l("MutiImageDataSource", "close");
            closeCurrentDataSource();
            return super.close();
        }

        public final void closeCurrentDataSource() {
            DataSource<T> oldSource = currentDataSource;
            if (oldSource != null) {
                closeDataSource(oldSource);
            }
        }

        public final void startNextDataSource() {
            FLog.m("MutiImageDataSource", "startNext:%d", currentIndex);
            Supplier<DataSource<T>> supplier;
            synchronized (suppliers) {
                // The post-increment leaves currentIndex one past the source just started.
                supplier = currentIndex < sourceCount ?
                        suppliers.get(currentIndex++) : null;
            }
            DataSource<T> dataSource = null;
            if (supplier != null) {
                dataSource = supplier.get();
            }
            if (dataSource != null) {
                DataSource<T> oldSource = currentDataSource;
                currentDataSource = dataSource;
                closeDataSource(oldSource);
                dataSource.g(new InternalDataSubscriber(), CallerThreadExecutor.a()); //在调用线程里直接执行
            } else {
                // A null supplier or a null source is handled as a failed attempt.
                closeDataSource(dataSource);
                onDataSourceFailed(null);
            }
        }

        public final void onDataSourceNewResult(DataSource<T> dataSource) {
            FLog.m("MutiImageDataSource", "onDataSourceNewResult:%d", currentIndex);
            boolean isFinish;
            synchronized (suppliers) {
                if (isFromMemory()) {
                    // A result from first-half index i moves on to index sourceCount - i. With 4
                    // sources, index 1 continues at index 3, and index 0 sets currentIndex to 4,
                    // which finishes.
                    currentIndex = sourceCount - currentIndex + 1;
                    FLog.m("MutiImageDataSource", "fromMem changeTo:%d", currentIndex);
                }
                isFinish = currentIndex == sourceCount;
                r(dataSource.e(), isFinish);
            }
            if (!isFinish) {
                startNextDataSource();
            }
        }

        /**
         * 上一个数据源是否位于前半部分
         */
        public final boolean isFromMemory() {
            // currentIndex - 1 is the index of the source started last.
            return currentIndex - 1 < halfCount;
        }

        public final void onDataSourceFailed(DataSource<T> dataSource) {
            FLog.m("MutiImageDataSource", "onDataSourceFailed:%d", currentIndex);
            boolean isFinish;
            synchronized (suppliers) {
                // Earlier failures only move on to the next source. After the last one, the chain
                // ends with the failed source's c() value.
                isFinish = currentIndex == sourceCount;
            }
            if (!isFinish) {
                startNextDataSource();
            } else {
                closeCurrentDataSource();
                n(dataSource == null ? new Throwable("no source") : dataSource.c());
            }
        }

        public final void closeDataSource(DataSource<T> dataSource) {
            if (dataSource != null) {
                dataSource.close();
            }
        }

        public class InternalDataSubscriber implements DataSubscriber<T> {

            private InternalDataSubscriber() {
            }

            @Override
            public void a(DataSource<T> dataSource) {
                FLog.l("MutiImageDataSource", "onCancellation");
            }

            @Override
            public void d(DataSource<T> dataSource) {

            }

            @Override
            public void c(DataSource<T> dataSource) {
                try {
                    // If neither a() nor b() is true, nothing new starts, but the finally block
                    // still closes the source.
                    if (dataSource.a()) {
                        onDataSourceNewResult(dataSource);
                    } else if (dataSource.b()) {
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

}
