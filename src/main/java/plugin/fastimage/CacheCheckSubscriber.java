package plugin.fastimage;

import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

import io.flutter.plugin.common.MethodChannel;

import app.imageload.MainThread2;

/**
 * Finishes a hasCache call that missed the quick check. f posts the boolean from e() to the main
 * thread, and e replies false directly.
 */
final class CacheCheckSubscriber extends BaseDataSubscriber<Boolean> {
    final MethodChannel.Result result;

    CacheCheckSubscriber(FastImagePlugin plugin, MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void f(DataSource<Boolean> dataSource) {
        if (dataSource.b()) {
            boolean inCache = dataSource.e();
            MainThread2.runOnMainThread(new CacheResultRunnable(this, inCache));
        }
    }

    @Override
    public void e(DataSource<Boolean> dataSource) {
        result.success(false);
    }
}
