/*
 * Collects timing and image facts for one controller's load into a single builder and hands the
 * built record to the ImageWatchDog when the load ends. A controller submit starts the clock;
 * request, producer and producer-event starts are kept in maps keyed by id or by (requestId, name)
 * pairs and removed at their matching end to give durations in uptime milliseconds, with -1 when
 * no start was stored. The final image callback or a failure reaches reportAndReset, which adds
 * the drawable bounds, builds the record, notifies the watch dog and clears all state for the next
 * load. Builder and map updates mostly run under this object's monitor, while listeners are
 * notified outside it.
 */
package com.facebook.drawee.backends.pipeline.info.bigo;

import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Pair;

import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 对imageRequest在预取/加载过程中的一些信息的记录
 * Duration:单位毫秒
 */
public class ImageRequestCombineListener implements RequestListener,
        ImageOriginListener,
        ControllerListener {

    /**
     * Controller id to submit time; read and removed only by reportAndReset.
     */
    public final Map<String, Long> controllerStartTimes = new HashMap<>();

    /**
     * Keyed by (requestId, producerName) so the same producer in two requests is timed separately;
     * removed when its duration is recorded.
     */
    public final Map<Pair<String, String>, Long> producerStartTimes = new HashMap<>();

    public final Map<Pair<String, String>, Long> producerEventStartTimes = new HashMap<>();

    public final Map<String, Long> requestStartTimes = new HashMap<>();

    /**
     * One builder is shared by all callbacks and is reset after each report, so a record only
     * holds values set since the last report.
     */
    public final ImageWatchData.ImageWatchDataBuilder watchDataBuilder = ImageWatchData.a();

    public ImageWatchDog imageWatchDog;

    /**
     * Basis for the delay to the first request and for the final image time; null after a reset,
     * which makes both -1.
     */
    public volatile Long controllerSubmitTime;
    /**
     * Set at every request end; reportAndReset measures the time from the last request end to the
     * report.
     */
    public volatile Long lastFinishTime;

    @Override
    public synchronized void r(String id, Object callerContext) {
        long current = uptimeMillis();
        controllerStartTimes.put(id, current);
        controllerSubmitTime = current;
    }

    @Override
    public void m(String id, Object imageInfo, Animatable animatable) {
        recordImageInfo(id, (ImageInfo) imageInfo);
    }

    @Override
    public void k(String id, Object imageInfo) {
        recordFinalImageTime();
    }

    @Override
    public void d(String id, Throwable throwable) {
        reportAndReset(id);
    }

    @Override
    public void s(String id, Throwable throwable) {
    }

    @Override
    public void g(String id) {
    }

    @Override
    public boolean p(String id) {
        return false;
    }

    @Override
    public synchronized void o(String controllerId, int imageOrigin, boolean successful) {
        watchDataBuilder.j(imageOrigin);
    }

    public synchronized void setSourceUri(Uri sourceUri) {
        watchDataBuilder.p(sourceUri == null ? null : sourceUri.toString());
    }

    public synchronized void setLowUri(Uri lowUri) {
        watchDataBuilder.i(lowUri == null ? null : lowUri.toString());
    }

    public synchronized void setImageWatchDog(ImageWatchDog imageWatchDog) {
        this.imageWatchDog = imageWatchDog;
    }

    @Override
    public synchronized void l(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
        long current = uptimeMillis();
        // Example: submitted at 1000 and request started at 1040 gives 40; if no submit was seen
        // since the last reset, the value is -1.
        watchDataBuilder.k(elapsedTime(controllerSubmitTime, current));
        requestStartTimes.put(requestId, current);
    }

    @Override
    public synchronized void c(String requestId, String producerName) {
        Pair<String, String> pair = Pair.create(requestId, producerName);
        producerStartTimes.put(pair, uptimeMillis());
    }

    @Override
    public void i(String requestId, String producerName, Map<String, String> extraMap) {
        recordProducerDuration(producerName, requestId);
    }

    @Override
    public void j(String requestId, String producerName, Throwable t, Map<String, String> map) {
        recordProducerDuration(producerName, requestId);
    }

    @Override
    public void e(String requestId, String producerName, Map<String, String> vmap) {
        recordProducerDuration(producerName, requestId);
    }

    public final synchronized void recordProducerDuration(String producerName, String requestId) {
        Pair<String, String> pair = Pair.create(requestId, producerName);
        long current = uptimeMillis();
        // remove pairs each end with its start, so a second end for the same pair records -1.
        watchDataBuilder.f(producerName, elapsedTime(producerStartTimes.remove(pair), current));
    }

    @Override
    public void h(String requestId, String producerName, String producerEventName) {

    }

    @Override
    public synchronized void f(String requestId, String producerName, boolean successful) {

    }

    //请求结束
    @Override
    public void n(ImageRequest request, String requestId, boolean isPrefetch) {
        recordRequestEnd(requestId);
    }

    @Override
    public void q(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        recordRequestEnd(requestId);
    }

    @Override
    public void t(String requestId) {
        recordRequestEnd(requestId);
    }

    public final synchronized void recordRequestEnd(String requestId) {
        long current = uptimeMillis();
        // Each end overwrites the builder's request duration, so with several requests the last
        // one to finish is kept.
        watchDataBuilder.n(elapsedTime(requestStartTimes.remove(requestId), current));
        // Stored outside the builder so reportAndReset can compute the gap to the report time.
        lastFinishTime = current;
    }

    @Override
    public void a(String requestId, String producerEventName) {
        Pair<String, String> pair = Pair.create(requestId, producerEventName);
        long current = uptimeMillis();
        producerEventStartTimes.put(pair, current);
    }

    @Override
    public synchronized void b(String requestId, String producerEventName) {
        Pair<String, String> pair = Pair.create(requestId, producerEventName);
        watchDataBuilder.g(producerEventName, elapsedTime(producerEventStartTimes.remove(pair), uptimeMillis()));
    }

    /**
     * Size is recorded only when imageInfo is non-null, but the report is sent either way.
     */
    public void recordImageInfo(String id, ImageInfo imageInfo) {
        if (imageInfo != null) {
            synchronized (this) {
                watchDataBuilder.e(imageInfo.getWidth());
                watchDataBuilder.d(imageInfo.getHeight());
            }
        }
        reportAndReset(id);
    }

    public void recordFinalImageTime() {
        // The time is taken before locking so waiting for the monitor is not counted in the
        // duration.
        long current = uptimeMillis();
        synchronized (this) {
            watchDataBuilder.h(elapsedTime(controllerSubmitTime, current));
        }
    }

    public final void reportAndReset(String id) {
        long current = uptimeMillis();
        // The watch dog is copied under the lock so the rest of the report uses one reference even
        // if setImageWatchDog runs concurrently.
        ImageWatchDog imageWatchDog;
        synchronized (this) {
            imageWatchDog = this.imageWatchDog;
            // Example: last request ended at 1200 and report at 1230 gives 30; with no request end
            // since the reset it is -1.
            watchDataBuilder.l(elapsedTime(lastFinishTime, current));
            watchDataBuilder.o(elapsedTime(controllerStartTimes.remove(id), current));
        }
        // Without a watch dog no record is built, but the state below is still reset.
        if (imageWatchDog != null) {
            // Bounds are read outside the lock because they come from the controller's hierarchy,
            // not from this object's state.
            Rect bounds = imageWatchDog.getDrawableBounds();
            ImageWatchData imageWatchData;
            synchronized (this) {
                if (bounds != null) {
                    watchDataBuilder.c(bounds.width());
                    watchDataBuilder.b(bounds.height());
                }
                imageWatchData = watchDataBuilder.a();
            }
            // Listeners run outside the monitor, so their code does not hold this object's lock.
            imageWatchDog.notifyListeners(imageWatchData);
        }
        synchronized (this) {
            // Clears entries for every id, not only the reported one, so each report starts a
            // fresh record.
            controllerStartTimes.clear();
            producerStartTimes.clear();
            producerEventStartTimes.clear();
            requestStartTimes.clear();
            watchDataBuilder.m();
            lastFinishTime = null;
            controllerSubmitTime = null;
        }
    }

    public static long elapsedTime(Long startMillis, long endMillis) {
        // Example: start 1000 and end 1250 gives 250; a missing start gives -1 so absent stages
        // are distinguishable from zero.
        return startMillis != null ? endMillis - startMillis : -1;
    }

    public static long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }
}
