/*
 * Holds the blur parameters as an immutable value, built through its mutable Builder. View
 * attributes and global config fill a Builder, and BigoImageConfig builds a setting from it for
 * each load. The setting then steers BigoBlurUtils.blur and, through equals and hashCode, tells
 * BigoBlurCacheKey entries apart. Builder.copy gives each view its own builder, so it can change
 * values without touching the global one.
 */
package com.facebook.drawee.view.bigo.blur;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.facebook.infer.annotation.Mutable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Mutable
public class BigoBlurSetting {

    /**
     * Values of mode: fast scales down by scaleSize, quality does not scale, and fit derives the
     * scale from the target size. Any other value, including the Builder's default of 0, is
     * handled like fast.
     */
    public static final int MODE_FAST = 1;
    public static final int MODE_QUALITY = 2;
    public static final int MODE_FIT = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MODE_FAST, MODE_QUALITY, MODE_FIT})
    public @interface BlurMode {}

    /**
     * 模糊半径
     */
    public final int blurRadius;
    /**
     * 高斯模糊迭代次数
     */
    public final int iterations;
    /**
     * 对大图预缩放至某个size后再进行模糊化处理
     */
    public final int targetWidth;
    public final int targetHeight;
    /**
     * 原始图片缩放程度，默认为4（宽高缩放四分之一）
     */
    public final int scaleSize;
    /**
     * 是否可用本地缓存
     */
    public final boolean enableCache;
    /**
     * 模糊模式：
     * 1：fast，按scaleSize缩放
     * 2：quality，不缩放
     * 3：fit，根据targetWidth和targetHeight计算缩放比例
     */
    public final @BlurMode int mode;
    /**
     * 是否可用模糊
     */
    public final boolean enable;


    /**
     * 按图片短边计算模糊半径的比例
     */
    public final int imageScale;

    /**
     * Optional custom blur; when it is null or its applyBlur returns false, BigoBlurUtils uses the
     * native box blur instead.
     */
    public final BigoBlurStrategy strategy;

    /**
     * Copies every Builder field, so later changes to the Builder don't affect this setting.
     */
    private BigoBlurSetting(@NonNull Builder builder) {
        this.blurRadius = Builder.getBlurRadius(builder);
        this.iterations = Builder.getIterations(builder);
        this.targetWidth = Builder.getTargetWidth(builder);
        this.targetHeight = Builder.getTargetHeight(builder);
        this.scaleSize = Builder.getScaleSize(builder);
        this.mode = Builder.getMode(builder);
        this.enable = Builder.isEnable(builder);
        this.enableCache = Builder.isEnableCache(builder);
        this.strategy = Builder.getStrategy(builder);
        this.imageScale = Builder.getImageScale(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Defaults: radius 6, 3 iterations, a 400x400 target, scale size 4, caching on, blur off,
         * and mode and image scale 0.
         */
        public int blurRadius = 6;
        public int iterations = 3;
        public int targetWidth = 400;
        public int targetHeight = 400;
        /**
         * Left at 0, which matches no mode constant, until a mode is set.
         */
        public int mode;
        public int scaleSize = 4;
        /**
         * Off by default; BigoBlurHelper turns it on when attributes call for blur.
         */
        public boolean enable;
        public boolean enableCache = true;
        public BigoBlurStrategy strategy;
        /**
         * 0 disables the short-side radius; a positive value n gives a radius of the shorter side
         * divided by n.
         */
        public int imageScale;

        public static int getBlurRadius(Builder builder) {
            return builder.blurRadius;
        }

        public static int getIterations(Builder builder) {
            return builder.iterations;
        }

        public static int getTargetWidth(Builder builder) {
            return builder.targetWidth;
        }

        public static int getTargetHeight(Builder builder) {
            return builder.targetHeight;
        }

        public static int getScaleSize(Builder builder) {
            return builder.scaleSize;
        }

        public static int getMode(Builder builder) {
            return builder.mode;
        }

        public static boolean isEnable(Builder builder) {
            return builder.enable;
        }

        public static boolean isEnableCache(Builder builder) {
            return builder.enableCache;
        }

        public static BigoBlurStrategy getStrategy(Builder builder) {
            return builder.strategy;
        }

        public static int getImageScale(Builder builder) {
            return builder.imageScale;
        }

        public Builder setBlurRadius(int blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        public Builder setIterations(int interations) {
            this.iterations = interations;
            return this;
        }

        public Builder setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        public Builder setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
            return this;
        }

        public Builder setScaleSize(int scaleSize) {
            this.scaleSize = scaleSize;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder setEnableCache(boolean enableCache) {
            this.enableCache = enableCache;
            return this;
        }

        public Builder setStrategy(BigoBlurStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public Builder setImageScale(int imageScale) {
            this.imageScale = imageScale;
            return this;
        }

        public BigoBlurSetting build() {
            return new BigoBlurSetting(this);
        }

        /**
         * Copies every field into a new Builder; the strategy reference is shared, not duplicated.
         */
        public Builder copy() {
            Builder blurSettingBuilder = BigoBlurSetting.newBuilder();
            blurSettingBuilder.setBlurRadius(blurRadius);
            blurSettingBuilder.setIterations(iterations);
            blurSettingBuilder.setTargetWidth(targetWidth);
            blurSettingBuilder.setTargetHeight(targetHeight);
            blurSettingBuilder.setScaleSize(scaleSize);
            blurSettingBuilder.setMode(mode);
            blurSettingBuilder.setEnable(enable);
            blurSettingBuilder.setEnableCache(enableCache);
            blurSettingBuilder.setStrategy(strategy);
            blurSettingBuilder.setImageScale(imageScale);
            return blurSettingBuilder;
        }
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    /**
     * Used only for logging; a mode outside the three constants, such as the default 0, is
     * reported as "unknown".
     */
    public String getModeName() {
        switch (mode) {
            case MODE_FAST:
                return "fast";
            case MODE_QUALITY:
                return "quality";
            case MODE_FIT:
                return "fit";
            default:
                break;
        }
        return "unknown";
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public int getScaleSize() {
        return scaleSize;
    }

    public int getMode() {
        return mode;
    }

    public int getIterations() {
        return iterations;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getImageScale() {
        return imageScale;
    }

    @Override
    public String toString() {
        // Omits imageScale and strategy, so two settings can print the same and still be unequal.
        final StringBuffer sb = new StringBuffer("BigoBlurSetting{");
        sb.append("mBlurRadius=").append(blurRadius);
        sb.append(", mIterations=").append(iterations);
        sb.append(", mTargetWidth=").append(targetWidth);
        sb.append(", mTargetHeight=").append(targetHeight);
        sb.append(", mScaleSize=").append(scaleSize);
        sb.append(", mode=").append(mode);
        sb.append(", mEnable=").append(enable);
        sb.append(", mEnableCache=").append(enableCache);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Covers the same nine fields as equals and leaves out strategy, so settings that differ
        // only in strategy share one blur cache key.
        int result = 17;
        result = 31 * result + blurRadius;
        result = 31 * result + iterations;
        result = 31 * result + targetWidth;
        result = 31 * result + targetHeight;
        result = 31 * result + imageScale;
        result = 31 * result + scaleSize;
        result = 31 * result + mode;
        result = 31 * result + (enable ? 1 : 0);
        result = 31 * result + (enableCache ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!BigoBlurSetting.class.isInstance(object)) {
            return false;
        }
        BigoBlurSetting that = (BigoBlurSetting) object;
        // Equal only when all nine numeric and boolean fields match; strategy is not compared.
        return !(this.blurRadius != that.blurRadius
                || this.iterations != that.iterations
                || this.targetWidth != that.targetWidth
                || this.targetHeight != that.targetHeight
                || this.imageScale != that.imageScale
                || this.scaleSize != that.scaleSize
                || this.mode != that.mode
                || this.enable != that.enable
                || this.enableCache != that.enableCache);
    }
}
