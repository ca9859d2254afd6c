package app.util7;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class MediaUtils {
    /**
     * 插入图库
     *
     * @param bitmapPath 图片存储的路径
     */
    public static void insertImageToGallery(String bitmapPath) {
        ContentResolver contentResolver = AppContext.getAppContext().getContentResolver();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN,
                System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATA, bitmapPath);

        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Media.DATA + "=?",
                new String[]{bitmapPath}, null);
        // If the query returns null, nothing is written.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                //存在该照片文件，更新文件
                contentResolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values, MediaStore.Images.Media.DATA + "=?",
                        new String[]{bitmapPath});
            } else {
                //不存在该文件，新增文件
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            }
            cursor.close();
        }

    }

    /**
     * 追加图片后缀名
     *
     * @param bitmapFileName  文件名
     * @param compressFormat 格式
     */
    public static String appendImageExtension(String bitmapFileName, Bitmap.CompressFormat compressFormat) {
        switch (compressFormat) {
            case PNG:
                if (!bitmapFileName.endsWith(".png")) {
                    bitmapFileName += ".png";
                }
                break;
            case JPEG:
                if (!bitmapFileName.endsWith(".jpg")) {
                    bitmapFileName += ".jpg";
                }
                break;
            // Formats not listed here pass through unchanged. A null format throws in the switch.
            case WEBP:
                if (!bitmapFileName.endsWith(".webp")) {
                    bitmapFileName += ".webp";
                }
                break;
        }
        return bitmapFileName;
    }

}
