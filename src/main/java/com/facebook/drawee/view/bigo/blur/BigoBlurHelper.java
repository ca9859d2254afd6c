/*
 * Links the blur settings to image loading in two steps. applyAttributes copies blur attributes
 * from a view's TypedArray into the shared config builder. configureRequest later attaches a
 * BigoBlurPostProcessor to each request whose built setting is enabled. The helper keeps no state
 * of its own, and it never delays a load.
 */
package com.facebook.drawee.view.bigo.blur;

import android.content.res.TypedArray;
import android.net.Uri;

import com.facebook.drawee.view.bigo.BigoImageUtils;
import com.facebook.drawee.view.bigo.config.BigoImageConfig;
import com.facebook.drawee.view.bigo.helper.BigoImageHelper;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * 对高斯模糊相关功能支持的帮助类。根据通用配置提取相关属性以及配置模糊效果所需要的CacheKey和Postprocessor
 *
 */
public class BigoBlurHelper implements BigoImageHelper {

    /**
     * 从TypedArray中提取高斯模糊效果设置
     */
    @Override
    public void applyAttributes(BigoImageConfig.BigoImageConfigBuilder builder, TypedArray ta) {
        if (builder == null || ta == null) {
            return ;
        }

        // 取出BigoImageConfig中模糊设置的builder，没有则新建
        BigoBlurSetting.Builder blurBuilder = builder.getBlurSettingBuilder();
        if (blurBuilder == null) {
            blurBuilder = BigoBlurSetting.newBuilder();
            builder.setBlurSettingBuilder(blurBuilder);
        }

        // -1 marks an attribute that is missing; each value below replaces its default only when
        // it is present.
        int blurRadius = ta.getInt(4, -1);
        int blurMode = ta.getInt(3, -1);
        int blurScale = ta.getInt(5, -1);
        int width = ta.getInt(6, -1);
        int height = ta.getInt(7, -1);
        int iterations = ta.getInt(2, -1);
        int imageScale = ta.getInt(1, -1);

        // The cache flag is read only when present, so a missing attribute keeps the builder's
        // current value instead of forcing true.
        if (BigoImageUtils.hasValue(ta, 0)) {
            blurBuilder.setEnableCache(ta.getBoolean(0, true));
        }
        // Setting a radius, a known mode, both target sizes or an image scale turns blur on; scale
        // size and iterations alone do not.
        if (blurRadius != -1) {
            blurBuilder.setBlurRadius(blurRadius);
            blurBuilder.setEnable(true);
        }
        // A mode value that is none of the three constants is ignored and leaves the mode
        // unchanged.
        if (blurMode == BigoBlurSetting.MODE_FAST) {
            blurBuilder.setMode(BigoBlurSetting.MODE_FAST);
            blurBuilder.setEnable(true);
        } else if (blurMode == BigoBlurSetting.MODE_QUALITY) {
            blurBuilder.setMode(BigoBlurSetting.MODE_QUALITY);
            blurBuilder.setEnable(true);
        } else if (blurMode == BigoBlurSetting.MODE_FIT) {
            blurBuilder.setMode(BigoBlurSetting.MODE_FIT);
            blurBuilder.setEnable(true);
        }
        if (blurScale != -1) {
            blurBuilder.setScaleSize(blurScale);
        }
        // Target size counts only when both width and height are given; one of them alone is
        // dropped.
        if (width != -1 && height != -1) {
            blurBuilder.setTargetWidth(width);
            blurBuilder.setTargetHeight(height);
            blurBuilder.setEnable(true);
        }
        if (iterations != -1) {
            blurBuilder.setIterations(iterations);
        }
        if (imageScale != -1) {
            blurBuilder.setImageScale(imageScale);
            blurBuilder.setEnable(true);
        }
    }

    /**
     * 这个方式不会触发异步请求加载图片，因此无需实现
     */
    @Override
    public boolean requiresPendingLoad(BigoImageConfig.BigoImageConfigBuilder builder) {
        return false;
    }

    /**
     * 为ImageRequestBuilder配置模糊所需的Postprocessor
     */
    @Override
    public void configureRequest(ImageRequestBuilder requestBuilder, BigoImageConfig config) {
        if (requestBuilder == null || config == null) {
            return ;
        }
        Uri uri = requestBuilder.getSourceUri();
        if (uri == null) {
            return;
        }

        BigoBlurSetting blurSetting = config.getBlurSetting();
        // A setting with both radius and image scale at 0 gets no postprocessor even when enabled.
        // With the default radius of 6, enabling blur is enough.
        if (blurSetting != null && blurSetting.isEnable()
                && (blurSetting.getBlurRadius() != 0 || blurSetting.getImageScale() != 0)) {
            requestBuilder.setPostprocessor(new BigoBlurPostProcessor(uri, blurSetting));
        }
    }


}
