package com.facebook.drawee.view.bigo.blur;

import android.graphics.Bitmap;

/**
 * A blur the app supplies in place of the native box blur: blurs the bitmap in place as the
 * setting asks, and returns false to fall back to the native filter.
 */
public interface BigoBlurStrategy {
    boolean applyBlur(Bitmap bitmap, BigoBlurSetting setting);
}
