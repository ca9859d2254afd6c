/*
 * Cuts a full-width horizontal strip, ScreenUtils.dp2px(50) pixels tall, from the vertical middle
 * of an image file and saves it as a PNG in the same directory. It returns the new path on
 * success. It returns an empty string for a null or empty path, or when any step throws. The
 * finally block recycles both bitmaps on either path.
 */
package app.upload.image;

import android.graphics.Bitmap;
import android.os.SystemClock;

import app.log.LogFacade;
import app.resources.BitmapUtil;
import app.util7.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCropUtil {
    public ImageCropUtil() {
    }

    public static String cropImage(String filePath) {
        String savePath = "";
        if (filePath != null && !filePath.equals("")) {
            // The new name keeps everything up to and including the last '/' and uses
            // SystemClock.uptimeMillis(). For example, /a/b/c.jpg becomes /a/b/123456.png. A path
            // with no '/' gives a bare name such as 123456.png.
            savePath = filePath.substring(0, filePath.lastIndexOf("/") + 1) + SystemClock.uptimeMillis() + ".png";
            Bitmap originBitmap = null;
            Bitmap newBitmap = null;
            try {
                LogFacade.debug("ImageCropUtil", "savePath:" + savePath);
                originBitmap = BitmapUtil.decodeScaledByWidth(filePath, 1200);
                int cropHeight = ScreenUtils.dp2px(50.0F);
                // The strip starts at (height - cropHeight) / 2 so that it is centred. For
                // example, a 900-pixel bitmap with cropHeight 150 starts at y 375. A cropHeight
                // larger than the height makes createBitmap throw, and the catch then returns "".
                newBitmap = Bitmap.createBitmap(originBitmap, 0, (int)((double)(originBitmap.getHeight() - cropHeight) / 2.0D), originBitmap.getWidth(), cropHeight, null, false);
                File btFile = new File(savePath);
                FileOutputStream fos = new FileOutputStream(btFile);
                newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                if (!originBitmap.isRecycled()) {
                    originBitmap.recycle();
                }
            } catch (Exception e) {
                LogFacade.debug("ImageCropUtil", "crop failed:" + e);
                return "";
            } finally {
                if (originBitmap != null && !originBitmap.isRecycled()) {
                    originBitmap.recycle();
                }

                if (newBitmap != null && !newBitmap.isRecycled()) {
                    newBitmap.recycle();
                }

            }

            return savePath;
        } else {
            return savePath;
        }
    }
}
