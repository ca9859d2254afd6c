/*
 * Bridges cover decoding to the optional WebpBitmapFactory: b decodes the byte prefix into a
 * Bitmap, and a returns the factory's e result for those bytes.
 */
package com.facebook.imagepipeline.platform;

import android.graphics.Bitmap;

import com.facebook.common.webp.WebpBitmapFactory;
import com.facebook.common.webp.WebpSupportStatus;

public class DefaultWebPCoverDecoder implements WebPCoverDecoder {
    @Override
    public Bitmap b(byte[] coverData) {
        if (coverData == null || coverData.length == 0) {
            return null;
        }
        // If the factory is unavailable, both methods fail softly, with null here and -1 in a, and
        // that -1 makes WebPCoverOptions double its length.
        WebpBitmapFactory webpBitmapFactory = WebpSupportStatus.loadWebpBitmapFactoryIfExists();
        Bitmap bitmap = null;
        if (webpBitmapFactory != null) {
            bitmap = webpBitmapFactory.b(coverData, coverData.length);
        }
        return bitmap;
    }

    @Override
    public int a(byte[] coverData) {
        if (coverData == null || coverData.length == 0) {
            return -1;
        }
        WebpBitmapFactory webpBitmapFactory = WebpSupportStatus.loadWebpBitmapFactoryIfExists();
        if (webpBitmapFactory != null) {
            return webpBitmapFactory.e(coverData, coverData.length);
        }
        return -1;
    }
}
