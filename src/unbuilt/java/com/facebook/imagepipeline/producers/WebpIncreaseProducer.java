/*
 * Runs an image request a second time when the first pass delivers a result with the status 32.
 * The wrapping consumer forwards every event downstream. When BaseConsumer.m accepts the status
 * with 32, it calls m on the BaseProducerContext and, on the executor, runs the input producer
 * again with a request rebuilt from the original with z(true). The second pass is wrapped the same
 * way, and a cancellation after such a result is not forwarded.
 */
package com.facebook.imagepipeline.producers;

import androidx.annotation.NonNull;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.concurrent.Executor;

public class WebpIncreaseProducer implements Producer<CloseableReference<CloseableImage>> {


    public final Executor a;
    public final Producer<CloseableReference<CloseableImage>> b;

    public WebpIncreaseProducer(Executor executor, Producer<CloseableReference<CloseableImage>> inputProducer) {

        this.a = Preconditions.checkNotNull(executor);
        this.b = Preconditions.checkNotNull(inputProducer);
    }


    @Override
    public void produceResults(Consumer<CloseableReference<CloseableImage>> consumer, ProducerContext context) {
        b.produceResults(new WebpIncreaseConsumer(consumer, context), context);
    }

    public class WebpIncreaseConsumer implements Consumer<CloseableReference<CloseableImage>> {
        /**
         * Set from the latest result's status, so a later result without the 32 status clears it
         * again.
         */
        public volatile boolean c = false;
        @NonNull
        public final Consumer<CloseableReference<CloseableImage>> a;
        @NonNull
        public final ProducerContext b;


        public WebpIncreaseConsumer(@NonNull Consumer<CloseableReference<CloseableImage>> consumer, @NonNull ProducerContext context) {
            a = consumer;
            this.b = context;
        }

        @Override
        public void onNewResult(CloseableReference<CloseableImage> newResult, int status) {
            a.onNewResult(newResult, status);
            c = BaseConsumer.m(status, 32);
            if (c) {
                // Only a BaseProducerContext gets m called and a second pass started; other
                // context types just forward the result.
                if(this.b instanceof BaseProducerContext){
                    ((BaseProducerContext)b).m();
                    WebpIncreaseProducer.this.e(this.a, this.b);
                }
            }
        }

        @Override
        public void onFailure(Throwable t) {
            a.onFailure(t);
        }

        @Override
        public void onCancellation() {
            // Once a result has carried the 32 status, cancellation is not passed downstream, so
            // ending the first pass does not end the consumer that the second pass will feed.
            if (!c) {
                a.onCancellation();
            }
        }

        @Override
        public void onProgressUpdate(float progress) {
            a.onProgressUpdate(progress);
        }
    }


    public final void e(Consumer<CloseableReference<CloseableImage>> consumer, ProducerContext context) {

        if (consumer == null || context == null) return;
        // 基于原请求生成新的request并重新获取
        ImageRequest request = context.getImageRequest();
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.fromRequest(request);
        imageRequestBuilder.z(true);
        final ImageRequest newRequest = imageRequestBuilder.build();

        // The new pass wraps the original downstream consumer afresh and uses a
        // SettableProducerContext built from the new request and the old context.
        a.execute(new Runnable() {
            @Override
            public void run() {
                // 获取图片
                b.produceResults(new WebpIncreaseConsumer(consumer, context), new SettableProducerContext(newRequest, context));
            }
        });
    }
}
