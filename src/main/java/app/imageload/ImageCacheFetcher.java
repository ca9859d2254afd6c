/*
 * Requests the encoded bytes of an image through Fresco's pipeline and lets the caller learn
 * whether a cache supplied them. fetch builds a request from the path and starts it with the given
 * CacheHitListener attached. It subscribes the caller's subscriber so results arrive on a shared
 * single-thread executor. The listener's foundInCache is updated as producers finish, so it
 * reflects the last producer to report.
 */
package app.imageload;

import android.net.Uri;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCacheFetcher {
    /**
     * A single thread, so subscriber callbacks from every fetch run one at a time in submission
     * order.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DataSource<CloseableReference<PooledByteBuffer>> fetch(String filePath, DataSubscriber<CloseableReference<PooledByteBuffer>> dataSubscriber, CacheHitListener listener) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(filePath));
        builder.setRotationOptions(RotationOptions.autoRotate());
        ImageRequest imageRequest = builder.build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<PooledByteBuffer>> dataSource = imagePipeline.fetchEncodedImage(imageRequest, null, listener);
        dataSource.subscribe(dataSubscriber, executor);
        return dataSource;
    }

    public static final class CacheHitListener extends BaseRequestListener {
        public boolean foundInCache = false;

        @Override
        public boolean requiresExtraMap(String requestId) {
            return true;
        }

        // Records whether the producer reported a cache hit in its extra map.
        @Override
        public void onProducerFinishWithSuccess(String requestId, String producerName, Map<String, String> map) {
            if (map != null) {
                // Each successful producer with a map overwrites the flag, so the last one to
                // report decides it; a missing key yields false.
                foundInCache = "true".equalsIgnoreCase(map.get("cached_value_found"));
            }
        }
    }

}
