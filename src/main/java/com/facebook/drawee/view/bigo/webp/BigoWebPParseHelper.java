package com.facebook.drawee.view.bigo.webp;

import android.content.res.TypedArray;
import android.net.Uri;

import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.helper.BigoImageHelper;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Shows WebP images while they arrive: a .webp request is rendered progressively, so the part
 * decoded so far (the cover) shows before the whole file is in.
 */
public class BigoWebPParseHelper implements BigoImageHelper {

    /** Always on for WebP; the view's XML attributes hold nothing for it. */
    @Override
    public void applyAttributes(BigoImageConfig.BigoImageConfigBuilder builder, TypedArray typedArray) {
    }

    @Override
    public boolean requiresPendingLoad(BigoImageConfig.BigoImageConfigBuilder builder) {
        return false;
    }

    @Override
    public void configureRequest(ImageRequestBuilder requestBuilder, BigoImageConfig config) {
        Uri uri = requestBuilder == null ? null : requestBuilder.getSourceUri();
        String path = uri == null ? null : uri.getPath();
        if (path != null && path.toLowerCase().endsWith(".webp")) {
            requestBuilder.setProgressiveRenderingEnabled(true);
        }
    }
}
