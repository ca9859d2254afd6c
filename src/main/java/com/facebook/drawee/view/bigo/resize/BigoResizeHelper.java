package com.facebook.drawee.view.bigo.resize;

import android.content.res.TypedArray;

import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.helper.BigoImageHelper;
import com.facebook.drawee.view.bigo.helper.BigoViewSource;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Decodes images at the view's size when resizing is on. A view not measured yet holds the load
 * back until it is about to be drawn.
 */
public class BigoResizeHelper implements BigoImageHelper {
    private final BigoViewSource viewSource;

    public BigoResizeHelper(BigoViewSource viewSource) {
        this.viewSource = viewSource;
    }

    /** Resizing is set in code; the view's XML attributes hold nothing for it. */
    @Override
    public void applyAttributes(BigoImageConfig.BigoImageConfigBuilder builder, TypedArray typedArray) {
    }

    @Override
    public boolean requiresPendingLoad(BigoImageConfig.BigoImageConfigBuilder builder) {
        BigoResizeSetting.Builder resize = builder == null ? null : builder.getResizeSettingBuilder();
        if (resize == null || !resize.isEnable() || hasSize()) {
            return false;
        }
        viewSource.runOnPreDraw(viewSource::applyPendingImage);
        return true;
    }

    @Override
    public void configureRequest(ImageRequestBuilder requestBuilder, BigoImageConfig config) {
        if (requestBuilder == null || config == null) {
            return;
        }
        BigoResizeSetting resize = config.getResizeSetting();
        if (resize != null && resize.isEnable() && hasSize()) {
            requestBuilder.setResizeOptions(new ResizeOptions(viewSource.getViewWidth(), viewSource.getViewHeight()));
        }
    }

    private boolean hasSize() {
        return viewSource.getViewWidth() > 0 && viewSource.getViewHeight() > 0;
    }
}
