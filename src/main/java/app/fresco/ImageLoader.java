/*
 * Starts image requests against the Fresco pipeline. loadImage prefetches a URL into the bitmap
 * memory cache at high priority. fetchImage gets a data source from createDataSource and delivers
 * its results to a subscriber on one background thread. createDataSource first looks up the bitmap
 * memory cache with the key the pipeline would use; on a hit it returns an already-filled data
 * source instead of starting a fetch.
 */
package app.fresco;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.SettableDataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import env.FeatureFlags;
import sg.bigo.fire.ui.image.NetTimingRequestListener;

public class ImageLoader {

    static {
        //单线程的executor
        executor = Executors.newSingleThreadExecutor();
    }

    public static void loadImage(Context context, String url, int sourceUriType) {
        // Null or empty URLs are dropped silently here; fetchImage and createDataSource do not
        // check for them.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        FeatureFlags.isDisabled();
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        requestBuilder.setImageDecodeOptions(createDecodeOptions()).setRotationOptions(RotationOptions.autoRotate())
                .setRequestListener(new NetTimingRequestListener(sourceUriType, url));

        //设置优先级
        requestBuilder.setRequestPriority(Priority.HIGH);

        ImageRequest imageRequest = requestBuilder.build();
        // Prefetch only fills the bitmap cache and returns nothing. A later createDataSource for
        // the same URL can then hit the cache, because both build the request with identical
        // decode and rotation options.
        Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, context);
    }

    public static void fetchImage(String url, DataSubscriber subscriber) {
        DataSource<CloseableReference<CloseableImage>> dataSource = createDataSource(url);
        // Subscriber callbacks run one at a time on the shared single-thread executor, so a slow
        // callback delays every later one.
        dataSource.subscribe(subscriber, executor);
    }

    public static DataSource<CloseableReference<CloseableImage>> createDataSource(String url) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        requestBuilder.setImageDecodeOptions(createDecodeOptions()).setRotationOptions(RotationOptions.autoRotate());
        ImageRequest imageRequest = requestBuilder.build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        CacheKey cacheKey = getCacheKey(imageRequest, null);
        CloseableReference<CloseableImage> closeableReference = imagePipeline.getBitmapMemoryCache().get(cacheKey);
        if (CloseableReference.isValid(closeableReference)) {
            SettableDataSource<CloseableImage> dataSource = SettableDataSource.create();
            // SettableDataSource.set keeps its own clone of the reference, so the cache's
            // reference is closed right after to avoid holding the cached bitmap twice.
            dataSource.set(closeableReference);
            CloseableReference.closeSafely(closeableReference);
            return dataSource;
        }
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, null);
        return dataSource;
    }

    public static CacheKey getCacheKey(ImageRequest imageRequest, Object callerContext) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        CacheKeyFactory cacheKeyFactory = imagePipeline.getCacheKeyFactory();
        return cacheKeyFactory.getBitmapCacheKey(imageRequest, callerContext);
    }


    public static ImageDecodeOptions createDecodeOptions() {
        ImageDecodeOptionsBuilder decodeOptionsBuilder = ImageDecodeOptions.newBuilder();
        // Animated formats are decoded as a single still image. These options are part of the
        // bitmap cache key, so they must match between prefetch and fetch.
        decodeOptionsBuilder.setForceStaticImage(true);
        return decodeOptionsBuilder.build();
    }

    public static ExecutorService executor;


}
