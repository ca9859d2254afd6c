package com.facebook.drawee.view.bigo.config;

import com.facebook.drawee.view.bigo.blur.BigoBlurSetting;
import com.facebook.drawee.view.bigo.resize.BigoResizeSetting;

/**
 * What one BigoImageView load uses: the blur and resize settings and the placeholder (-1 for
 * none). Views start from the global builder when the app sets one.
 */
public class BigoImageConfig {
    private static volatile BigoImageConfigBuilder globalConfigBuilder;

    private final BigoBlurSetting blurSetting;
    private final BigoResizeSetting resizeSetting;
    private final int placeholderResId;

    private BigoImageConfig(BigoImageConfigBuilder builder) {
        blurSetting = builder.blurSettingBuilder == null ? null : builder.blurSettingBuilder.build();
        resizeSetting = builder.resizeSettingBuilder == null ? null : builder.resizeSettingBuilder.build();
        placeholderResId = builder.placeholderResId;
    }

    public static BigoImageConfigBuilder newBuilder() {
        return new BigoImageConfigBuilder();
    }

    /** The defaults the app set for every view, or null. */
    public static BigoImageConfigBuilder getGlobalConfigBuilder() {
        return globalConfigBuilder;
    }

    /** Sets the defaults for every view; null clears them. */
    public static void setGlobalConfigBuilder(BigoImageConfigBuilder builder) {
        globalConfigBuilder = builder;
    }

    public BigoBlurSetting getBlurSetting() {
        return blurSetting;
    }

    public BigoResizeSetting getResizeSetting() {
        return resizeSetting;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public static class BigoImageConfigBuilder {
        private BigoBlurSetting.Builder blurSettingBuilder;
        private BigoResizeSetting.Builder resizeSettingBuilder;
        private int placeholderResId = -1;

        public BigoBlurSetting.Builder getBlurSettingBuilder() {
            return blurSettingBuilder;
        }

        public void setBlurSettingBuilder(BigoBlurSetting.Builder blurSettingBuilder) {
            this.blurSettingBuilder = blurSettingBuilder;
        }

        public BigoResizeSetting.Builder getResizeSettingBuilder() {
            return resizeSettingBuilder;
        }

        public void setResizeSettingBuilder(BigoResizeSetting.Builder resizeSettingBuilder) {
            this.resizeSettingBuilder = resizeSettingBuilder;
        }

        public int getPlaceholderResId() {
            return placeholderResId;
        }

        public void setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
        }

        public BigoImageConfig build() {
            return new BigoImageConfig(this);
        }
    }
}
