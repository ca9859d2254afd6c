package plugin.fastimage;

import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

import io.flutter.plugin.common.MethodChannel;

import app.imageload.MainThread2;

/**
 * Finishes a hasCache call that missed the quick check. onNewResultImpl posts the boolean result to
 * the main thread, and onFailureImpl posts false to the main thread.
 */
final class CacheCheckSubscriber extends BaseDataSubscriber<Boolean> {
    final MethodChannel.Result result;

    CacheCheckSubscriber(FastImagePlugin plugin, MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    protected void onNewResultImpl(DataSource<Boolean> dataSource) {
        if (dataSource.hasResult()) {
            boolean inCache = dataSource.getResult();
            MainThread2.runOnMainThread(new CacheResultRunnable(this, inCache));
        }
    }

    @Override
    protected void onFailureImpl(DataSource<Boolean> dataSource) {
        MainThread2.runOnMainThread(new CacheResultRunnable(this, false));
    }
}
