/*
 * No-op cover cache strategy: a receives the request URL string and the decoded cover image, and
 * ignores both.
 */
package com.facebook.imagepipeline.decoder;

import com.facebook.imagepipeline.image.CloseableImage;

public class DefaultWebPCoverStrategy implements WebPCoverCacheStrategy {
    @Override // com.facebook.imagepipeline.decoder.WebPCoverCacheStrategy
    public void a(String url, CloseableImage closeableImage) {
    }
}
