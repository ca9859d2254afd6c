/*
 * Answers calls arriving on the "fast_image" Flutter method channel: the platform version, whether
 * an image URL is cached, and an image's raw bytes. Cache checks first ask the Fresco bitmap
 * memory cache and answer at once on a hit. On a miss they subscribe to a disk-cache query whose
 * callbacks run on the shared executor. Image bytes come from ImageCacheFetcher through an
 * anonymous subscriber that copies the pooled buffer into a byte array. Every getImageData reply
 * goes through replyResult, which posts it to the main thread.
 */
package plugin.fastimage;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.AbstractDataSource;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.imageload.ImageCacheFetcher;
import app.imageload.MainThread2;

public class FastImagePlugin implements MethodCallHandler {
  /**
   * Static, so a single pool of four threads is shared by every plugin instance. In this class it
   * only runs the disk-cache subscription callbacks.
   */
  public static ExecutorService executor = Executors.newFixedThreadPool(4);

  /**
   * The channel name must match the one the Dart side opens, or no calls arrive here.
   */
  public static void registerWith(Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(),
        "fast_image");
    channel.setMethodCallHandler(new FastImagePlugin());
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    // With a null result there is nothing to reply on, so the call is only logged and dropped.
    if (call == null || result == null) {
      Log.w("FastImagePlugin", "call or result is null.");
      return;
    }
    Log.i("FastImagePlugin", call.method);
    // Dispatch is by exact method name. Any other name gets notImplemented, and getPlatformVersion
    // replies with "Android " followed by the release string.
    if ("getPlatformVersion".equals(call.method)) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if ("getImageData".equals(call.method)) {
      getImageData(call, result);
    } else if ("hasCache".equals(call.method)) {
      // The "url" argument is read as a String. hasCache replies with a bare boolean rather than
      // the map that getImageData sends.
      checkCache(call.<String>argument("url"), result);
    } else {
      result.notImplemented();
    }
  }

  // 检查指定url的缓存情况
  public final void checkCache(String url, Result result) {
    final Uri uri = Uri.parse(url);
    ImagePipeline imagePipeline = Fresco.getImagePipeline();
    boolean hasCache = imagePipeline.isInBitmapMemoryCache(uri);
    // A hit in the memory cache is answered at once on the calling thread. A miss is answered later by
    // CacheCheckSubscriber, so this method must not also reply on that path.
    if (hasCache) {
      // 如果有缓存就直接返回结果
      result.success(hasCache);
    } else {
      // 如果没有就异步查询缓存
      DataSource<Boolean> bitmapDataSource = imagePipeline.isInDiskCache(uri);
      ((AbstractDataSource<Boolean>) bitmapDataSource).subscribe(new CacheCheckSubscriber(this, result), executor);
    }
  }

  /**
   * On success the reply is a map holding the image bytes and a "1" or "0" cache flag. On failure
   * the reply is an error with code "getImageData".
   */
  public final void getImageData(MethodCall call, final Result result) {
    String url = call.argument("url");
    Log.i("FastImagePlugin", "url = " + url);
    // A null or empty URL fails at once without a fetch, and useCache is passed as false.
    if (TextUtils.isEmpty(url)) {
      replyResult(result, false, null, false);
      return;
    }
    final long t1 = System.currentTimeMillis();
    Log.i("FastImagePlugin", "download_start = " + t1);
    // fetch receives this listener, and foundInCache is read only when a reply is built. The flag
    // therefore reflects whatever fetch has recorded by then.
    final ImageCacheFetcher.CacheHitListener listener = new ImageCacheFetcher.CacheHitListener();
    ImageCacheFetcher.fetch(url, new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
      @Override
      protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // t2 is the time elapsed since the request began. For example, t1 = 1000 and a callback at
        // 1250 log a cost of 250 ms.
        final long t2 = System.currentTimeMillis() - t1;
        Log.i("FastImagePlugin", "download_cost = " + t2);
        // A null data source or one without a result is treated as a failed download.
        if (dataSource == null || !dataSource.hasResult()) {
          replyResult(result, false, null, listener.foundInCache);
          return;
        }
        final CloseableReference<PooledByteBuffer> ref = dataSource.getResult();
        if (ref != null) {
          try {
            InputStream byteBufferInputStream = new PooledByteBufferInputStream(ref.get());
            // The buffer is copied in 1 KB chunks into a stream that starts at 8 KB. A 3000-byte
            // image reads 1024, 1024 and 952 bytes, then -1 ends the loop.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024 * 8);
            byte[] bytes = new byte[1024];
            int readBytes;
            while ((readBytes = byteBufferInputStream.read(bytes)) != -1) {
              outputStream.write(bytes, 0, readBytes);
            }
            final long t3 = System.currentTimeMillis() - t1;
            Log.i("FastImagePlugin", "channel_return = " + t3);
            // toByteArray returns a new array, so the bytes sent stay valid after the pooled
            // buffer is released in finally.
            replyResult(result, true, outputStream.toByteArray(), listener.foundInCache);
            byteBufferInputStream.close();
            outputStream.close();
          } catch (Exception e) {
            Log.e("FastImagePlugin", "getImageData caught an exception.", e);
            replyResult(result, false, null, listener.foundInCache);
          } finally {
            // Runs on both the success and the exception path, so ref is always
            // closed.
            CloseableReference.closeSafely(ref);
          }
        } else {
          replyResult(result, false, null, listener.foundInCache);
        }
      }

      @Override
      protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // The failure callback logs the failure cause and replies failure like the other error
        // paths.
        Log.w("FastImagePlugin", "failureCause is " + dataSource.getFailureCause());
        replyResult(result, false, null, listener.foundInCache);
      }
    }, listener);
  }

  /**
   * Posting to the main thread is needed because Flutter Result methods must be called on the
   * platform thread, while the callbacks here can run elsewhere.
   */
  public final void replyResult(final Result result, final boolean success, final Object object, final boolean useCache) {
    MainThread2.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (success) {
          Map<String, Object> received = new HashMap<>();
          received.put("data", object);
          // For example, a cache hit produces {"data": bytes, "useCache": "1"}. On failure, both
          // object and useCache are dropped, and the details are null.
          received.put("useCache", useCache ? "1" : "0");
          result.success(received);
        } else {
          result.error("getImageData", "download fail", null);
        }
      }
    });
  }
}
