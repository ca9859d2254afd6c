/*
 * Decodes a WebP cover from the first bytes of an encoded image and hands it to the consumer as an
 * interim result. o checks the options, reads the prefix with n and queues a DecodeRunnable on the
 * executor. The runnable decodes through the factory's WebPCoverDecoder, stores the encoded image
 * in the disk cache via m, emits the bitmap and passes it to the cache strategy. The atomic state
 * a moves from idle to pending in o and from pending to decoded in run, so at most one cover is
 * emitted per parser. The failure branches reset it to idle, and a failed decode first enlarges
 * the byte count in the options so the next o call reads more.
 */
package com.facebook.imagepipeline.decoder;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.ByteStreams;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.common.WebPCoverOptions;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.platform.WebPCoverDecoder;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class WebPCoverParser {
    @Nullable
    public final Object h; // 调用方上下文
    @Nullable
    public final WebPCoverOptions b; // webp预加载选项
    @NonNull
    public final Consumer<CloseableReference<CloseableImage>> f;
    /**
     * Cover cache strategy; it starts null and is filled lazily from ImagePipelineFactory on the
     * first decode in run.
     */
    @Nullable
    public WebPCoverCacheStrategy d;
    /**
     * Runs DecodeRunnable, so cover decoding happens off the thread that calls o.
     */
    @NonNull
    public final Executor c;
    @NonNull
    public final ImageRequest g;
    @Nullable
    public final String e; // 图片请求源Uri的字符串形式

    // 解码状态
    public final AtomicInteger a = new AtomicInteger(i);
    // 空闲
    public static int i = 0;
    // 待解码
    public static int j = 1;
    // 已解码
    public static int k = 2;

    /**
     * Options are taken from the request and may be null, in which case o never decodes; a null
     * source URI leaves e null.
     */
    public WebPCoverParser(@NonNull Executor executor, @NonNull Consumer<CloseableReference<CloseableImage>> consumer, @NonNull ImageRequest imageRequest, @NonNull Object callerContext, @NonNull String requestId) {
        this.b = imageRequest.u();
        this.c = executor;
        Uri sourceUri = imageRequest.getSourceUri();
        this.e = sourceUri == null ? null : sourceUri.toString();

        this.f = consumer;
        this.g = imageRequest;
        this.h = callerContext;

    }

    /**
     * Returns false on every path; the decoded cover reaches the consumer later, from the
     * executor. Only one caller can win the idle-to-pending switch, so concurrent calls queue at
     * most one decode.
     */
    public boolean o(EncodedImage encodedImage) {
        // The check b.b > 0 also shuts out the -1 that disabled options carry.
        if (b != null && b.a && b.b > 0) { // 已开启webp预加载时
            // 将状态从空闲切换为待解码后才执行解码
            if (this.a.compareAndSet(i, j)) {
                int encodedSize = encodedImage.G();
                int coverSize = this.b.b;
                // 编码后的原图尺寸 小于 需要切割的尺寸时
                if (encodedSize < coverSize) {
                    // The image is still shorter than the prefix, for example 8000 bytes against a
                    // 10240-byte prefix, so the state goes back to idle and a later, longer image
                    // can try again.
                    this.a.set(WebPCoverParser.i);
                    return false;
                }
                byte[] coverBytes = n(encodedImage, coverSize);
                // n returns null on a short read or an I/O error; resetting to idle keeps later
                // calls able to retry.
                if (coverBytes == null || coverBytes.length == 0) {
                    this.a.set(WebPCoverParser.i);
                    return false;
                }
                // The runnable closes this clone in its finally block, so the caller keeps its own
                // reference.
                this.c.execute(new DecodeRunnable(encodedImage.cloneOrNull(), coverBytes));
            }

        }
        return false;
    }


    public class DecodeRunnable implements Runnable {
        @NonNull
        public final EncodedImage a;
        @NonNull
        public final byte[] b;

        public DecodeRunnable(@NonNull EncodedImage encodedImage, @NonNull byte[] coverData) {
            this.a = encodedImage;
            this.b = coverData;
        }

        @Override
        public void run() {
            try {
                // Proceeds only if the state is still pending; otherwise nothing is decoded, but
                // the clone is still closed in finally.
                if (WebPCoverParser.this.a.compareAndSet(j, k)) {
                    if (d == null) {
                        d = ImagePipelineFactory.getInstance().t();
                    }
                    // 进行解码
                    final Bitmap bitmap = a(this.b);
                    if (bitmap != null) {
                        // Quality 50, neither good enough nor full quality, marks the cover as an
                        // interim image.
                        final CloseableImage closeableStaticBitmap =
                                new CloseableStaticBitmap(
                                        bitmap,
                                        SimpleBitmapReleaser.getInstance(),
                                        ImmutableQualityInfo.of(50, false, false),
                                        0);
                        // Stores the encoded image under the partial-URI key before the consumer
                        // sees the cover.
                        m(this.a, g);
                        // Delivered with status 32, the value that WebpIncreaseConsumer passes to
                        // BaseConsumer.m together with the status.
                        WebPCoverParser.this.f.onNewResult(
                                CloseableReference.of(closeableStaticBitmap),
                                32);
                        if (d != null) {
                            d.a(e, closeableStaticBitmap);
                        }
                    } else {
                        // A failed decode enlarges the prefix length in the options before the
                        // reset to idle, so the next o call reads more bytes.
                        b(this.b);
                        // 没拿到图片时重置状态为空闲
                        WebPCoverParser.this.a.set(i);
                    }
                }
            } finally {
                // Closes the clone queued by o whether or not a decode took place.
                this.a.close();
            }
        }

        /**
         * Returns null when the factory has no WebPCoverDecoder.
         */
        public final Bitmap a(byte[] coverData) {
            WebPCoverDecoder decoder = ImagePipelineFactory.getInstance().u();
            if (decoder == null || coverData == null) return null;
            return decoder.b(coverData);
        }

        /**
         * Asks the decoder for a length and feeds it to the options; with b at 10240 and a result
         * of -1, the prefix doubles to 20480.
         */
        public final void b(byte[] coverData) {
            if (WebPCoverParser.this.b == null || !WebPCoverParser.this.b.a) {
                return;
            }
            WebPCoverDecoder decoder = ImagePipelineFactory.getInstance().u();
            if (decoder == null || coverData == null) return;

            int size = decoder.a(coverData);
            WebPCoverParser.this.b.a(size);
        }

    }

    /*
     * 从编码后数据中读取封面数据
     */
    public final byte[] n(EncodedImage encodedImage, int readCount) {
        // Zero or negative counts, such as the -1 of disabled options, read nothing.
        if (readCount <= 0) {
            return null;
        }
        byte[] coverBytes = new byte[readCount];
        try {
            int count = ByteStreams.read(encodedImage.z(), coverBytes, 0, readCount);
            // A short read counts as a failure, so a partial prefix is never decoded.
            if (count == readCount) {
                return coverBytes;
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * 缓存局部图片到diskCache
     */
    public final void m(EncodedImage encodedImage, ImageRequest imageRequest) {
        // Without a source URI no partial URI can be built, so nothing is cached.
        if (imageRequest.getSourceUri() == null) {
            return;
        }
        BufferedDiskCache bufferedDiskCache = ImagePipelineFactory.getInstance().l();
        final Uri partialUri = l(imageRequest);
        // The key is built from the request, the URI carrying fresco_partial=true and the caller
        // context.
        final CacheKey cacheKey = ImagePipelineFactory.getInstance().e().b(imageRequest, partialUri, h);
        bufferedDiskCache.put(cacheKey, encodedImage);
    }

    /**
     * Appends fresco_partial=true to the source URI; callers must first check that the URI is
     * non-null, as m does.
     */
    public final Uri l(ImageRequest imageRequest) {
        return imageRequest.getSourceUri().buildUpon().appendQueryParameter("fresco_partial", "true").build();
    }

}
