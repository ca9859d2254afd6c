package com.facebook.drawee.view.bigo.helper;

import android.content.res.TypedArray;

import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * One feature of BigoImageView (blur, resize, WebP): reads its XML attributes into the config,
 * may hold the load back until it is ready, and adds its part to each image request.
 */
public interface BigoImageHelper {
    void applyAttributes(BigoImageConfig.BigoImageConfigBuilder builder, TypedArray typedArray);

    /** True when the load must wait for this helper, which then calls applyPendingImage. */
    boolean requiresPendingLoad(BigoImageConfig.BigoImageConfigBuilder builder);

    void configureRequest(ImageRequestBuilder requestBuilder, BigoImageConfig config);
}
