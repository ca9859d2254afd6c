/*
 * Times the NET producer for each image request and sends a success or failure stat event carrying
 * imageSource and the elapsed milliseconds. onProducerStart stores a start time per request id,
 * and the matching NET finish callback reads it and removes it. Other producers and callbacks are
 * ignored. HelloImageView creates one instance per request.
 */
package sg.bigo.fire.ui.image;

import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.HashMap;
import java.util.Map;

import env.FeatureFlags;

/**
 * 用于记录图片网络请求耗时，用于计算图片加载速度。
 */
public class NetTimingRequestListener implements RequestListener {
    public final int imageSource;
    public final String uri;

    /**
     * Keyed by request id; an entry is present only from a NET start until that request's NET
     * success or failure.
     */
    public final Map<String, Long> pendingStartTime = new HashMap<>();

    public NetTimingRequestListener(int imageSource, String uri) {
        this.imageSource = imageSource;
        this.uri = uri;
    }

    @Override
    public void onProducerStart(String requestId, String producerName) {
        FeatureFlags.isDisabled();
        if ("NET".equals(producerName)) {
            pendingStartTime.put(requestId, System.currentTimeMillis());
        }
    }

    @Override
    public void onProducerEvent(String requestId, String producerName, String eventName) {

    }

    @Override
    public void onProducerFinishWithSuccess(String requestId, String producerName, Map<String, String> extraMap) {
        FeatureFlags.isDisabled();
        // The containsKey check skips a finish with no recorded start. Time is wall-clock, so a
        // start at 1000 and a finish at 1350 report 350.
        if ("NET".equals(producerName) &&
                pendingStartTime.containsKey(requestId)) {
            long costTime = System.currentTimeMillis() - pendingStartTime.get(requestId);
            pendingStartTime.remove(requestId);
            ImageDownloadStatReport.SUCCESS.new StatEvent(imageSource, costTime).send();
        }
    }

    @Override
    public void onProducerFinishWithFailure(String requestId, String producerName, Throwable t, Map<String, String> extraMap) {
        if ("NET".equals(producerName) &&
                pendingStartTime.containsKey(requestId)) {
            long costTime = System.currentTimeMillis() - pendingStartTime.get(requestId);
            pendingStartTime.remove(requestId);
            // Failures are timed the same way as successes but reported under the Fail constant.
            ImageDownloadStatReport.Fail.new StatEvent(imageSource, costTime).send();
        }
    }

    @Override
    public void onProducerFinishWithCancellation(String requestId, String producerName, Map<String, String> extraMap) {

    }

    @Override
    public boolean requiresExtraMap(String requestId) {
        // Returning false tells the pipeline this listener needs no extra map in its finish
        // callbacks.
        return false;
    }

    @Override
    public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {

    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {

    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {

    }

    @Override
    public void onRequestCancellation(String requestId) {

    }

    public void a(String requestId, String producerName) {

    }

    public void b(String requestId, String producerName) {

    }

    @Override
    public void onUltimateProducerReached(String requestId, String producerName, boolean successful) {

    }
}
