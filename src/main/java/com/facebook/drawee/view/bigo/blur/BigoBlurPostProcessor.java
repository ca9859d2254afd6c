/*
 * Runs as a Fresco postprocessor on each decoded bitmap of a request, passing the bitmap to
 * BigoBlurUtils.blur with its setting. It also gives the pipeline a BigoBlurCacheKey when the
 * setting allows caching.
 */
package com.facebook.drawee.view.bigo.blur;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class BigoBlurPostProcessor extends BasePostprocessor {

    public final BigoBlurSetting setting;

    public final Uri uri;

    /**
     * One Paint, created here, is reused for every bitmap this processor draws.
     */
    public final Paint paint;

    public BigoBlurPostProcessor(@NonNull Uri uri, @NonNull BigoBlurSetting setting) {
        Preconditions.checkNotNull(uri);
        Preconditions.checkNotNull(setting);
        this.setting = setting;
        this.uri = uri;
        this.paint = new Paint();
    }

    /**
     * @see com.facebook.imagepipeline.request.Postprocessor#getName()
     */
    @Override
    public String getName() {
        return "BigoBlurPostProcessor";
    }

    /**
     * @see com.facebook.imagepipeline.request.Postprocessor#process(Bitmap, PlatformBitmapFactory)
     */
    @Override
    public CloseableReference<Bitmap> process(Bitmap source, PlatformBitmapFactory bitmapFactory) {
        // The result is a new, smaller bitmap made by the factory; the source bitmap is only read.
        return BigoBlurUtils.blur(source, setting, bitmapFactory, paint);
    }

    /**
     * @see com.facebook.imagepipeline.request.Postprocessor#getPostprocessorCacheKey()
     */
    @Override
    public CacheKey getPostprocessorCacheKey() {
        // With caching off, no key is returned, so the pipeline has no key to cache the blurred
        // result under.
        return setting.isEnableCache() ? new BigoBlurCacheKey(uri, setting) : null;
    }
}
