/*
 * Produces blurred bitmaps in two stages. First the source is drawn into a smaller bitmap, with a
 * scale factor chosen by the setting's mode. Then that bitmap is blurred in place, by the
 * setting's own strategy, by the factory's strategy, or else by Fresco's native iterative box
 * blur. blur returns a new reference to the result and closes its own.
 */
package com.facebook.drawee.view.bigo.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.facebook.common.logging.FLog;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.view.bigo.BigoBlurStrategyFactory;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.nativecode.NativeBlurFilter;

public class BigoBlurUtils {

    @Nullable
    public static CloseableReference<Bitmap> blur(Bitmap source, BigoBlurSetting setting,
            PlatformBitmapFactory bitmapFactory, Paint paint) {
        if (source == null || setting == null || bitmapFactory == null) {
            return null;
        }

        // Fast mode and any unknown mode keep scaleSize as the divisor, so it must be positive.
        int scale = setting.getScaleSize();
        int mode = setting.getMode();
        switch (mode) {
            case BigoBlurSetting.MODE_QUALITY:
                scale = 1;
                break;
            case BigoBlurSetting.MODE_FIT:
                scale = computeSampleScale(source, setting);
                break;
            case BigoBlurSetting.MODE_FAST:
            default:
                break;
        }

        // 这里计算得到高斯模糊的降采样的缩放大小
        int dstWidth = source.getWidth() / scale;
        int dstHeight = source.getHeight() / scale;
        // The factory owns the new bitmap through this reference, which is closed in the finally
        // block below.
        CloseableReference<Bitmap> bitmapReference = bitmapFactory.createBitmap(dstWidth, dstHeight);
        try {
            Bitmap outputBitmap = bitmapReference.get();
            drawScaled(source, outputBitmap, paint);
            boolean isSuccess = false;
            BigoBlurStrategy strategy = setting.strategy;
            // A strategy on the setting comes first; the factory supplies one only when the
            // setting has none.
            if (strategy == null) {
                strategy = BigoBlurStrategyFactory.getInstance().createBlurStrategy();
            }
            if (strategy != null) {
                isSuccess = strategy.applyBlur(outputBitmap, setting);
            }
            // The native filter runs when there is no strategy or when the strategy reports
            // failure.
            if (!isSuccess) {
                blurWithNativeFilter(outputBitmap, setting);
            }
            // The caller gets its own clone of the reference; closing the local one in finally
            // then leaves the bitmap alive for the caller.
            return CloseableReference.cloneOrNull(bitmapReference);
        } finally {
            CloseableReference.closeSafely(bitmapReference);
        }
    }

    public static void blurWithNativeFilter(Bitmap bitmap, BigoBlurSetting setting) {
        if (bitmap == null || setting == null) {
            return ;
        }
        int imageScale = setting.getImageScale();
        int nativeScale = 0;
        // Example: a 250x150 bitmap with imageScale 10 gives 150 / 10 = 15. With radius 6 the
        // larger value, 15, is used as the native radius.
        if (imageScale > 0) {
            nativeScale = Math.min(bitmap.getWidth(), bitmap.getHeight()) / imageScale;
        }
        int scale = setting.getScaleSize();
        int iterations = setting.getIterations();
        nativeScale = Math.max(nativeScale, setting.getBlurRadius());
        FLog.i("BigoBlurUtils", "usingJni it:%d, radius:%d, scale:%d, mode:%s",
                iterations, nativeScale, scale, setting.getModeName());
        // The radius is raised to at least 1, so a zero radius and zero image scale still give a
        // valid call.
        NativeBlurFilter.iterativeBoxBlur(bitmap, iterations, Math.max(1, nativeScale));
    }

    public static void drawScaled(Bitmap source, Bitmap destination, Paint paint) {
        Paint targetPaint = paint;
        if (targetPaint == null) {
            targetPaint = new Paint();
        }

        Canvas canvas = new Canvas(destination);
        // A null source rectangle means the whole source is stretched or shrunk to fill the
        // destination.
        canvas.drawBitmap(source, null, new Rect(0, 0, destination.getWidth(), destination.getHeight()),
                targetPaint);
    }

    /**
     * 根据targetWidth和targetHeight计算降采样的缩放比例
     */
    public static int computeSampleScale(Bitmap source, BigoBlurSetting setting) {
        // Returns one less than the first scale at which either side fits its target, and never
        // less than 1.
        int scale = 1;
        int width = source.getWidth();
        int height = source.getHeight();
        int newWidth = setting.getTargetWidth();
        int newHeight = setting.getTargetHeight();
        // Example: 2000x2000 with a 400x400 target reaches 2000 / 5 = 400 at scale 5 and stops, so
        // 4 is returned, giving 500x500.
        for(;; scale++) {
            if (width / scale <= newWidth) {
                break;
            }
            if (height / scale <= newHeight) {
                break;
            }
        }
        // A source that already fits at scale 1 gives 0 here, which is then raised to 1, so small
        // images are not scaled.
        --scale;
        if (scale == 0) {
            scale = 1;
        }
        return scale;
    }
}
