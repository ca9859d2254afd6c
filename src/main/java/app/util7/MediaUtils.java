/*
 * Registers an image file with the shared image media store and builds image file names.
 * insertImageToGallery looks for an existing row for the file, then updates it or inserts a new
 * one. From Android 10 it also copies the file's bytes into that row, since the store then owns
 * the data. galleryFolder and imageMimeType derive the folder and MIME type it records.
 */
package app.util7;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Locale;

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
        // Type comes from the file extension only; for example "shot.PNG" gives image/png.
        values.put(MediaStore.Images.Media.MIME_TYPE, imageMimeType(bitmapPath));
        String selection = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = new String[]{bitmapPath};
        File picture = new File(bitmapPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the media store keeps its own files and refuses _data: the row is
            // named by the picture's name and folder, and the picture's bytes are written into it.
            String folder = galleryFolder(picture.getParentFile());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
            values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
            selection = MediaStore.Images.Media.DISPLAY_NAME + "=? AND " + MediaStore.Images.Media.RELATIVE_PATH + "=?";
            selectionArgs = new String[]{picture.getName(), folder};
        } else {
            values.put(MediaStore.Images.ImageColumns.DATA, bitmapPath);
        }

        // The same selection finds an existing row: by _data path before Android 10, by name and
        // relative folder from Android 10.
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                selection,
                selectionArgs, null);
        // A null cursor means the query failed, and nothing is written.
        if (cursor != null) {
            Uri row;
            if (cursor.moveToFirst()) {
                //存在该照片文件，更新文件
                row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                // An update keeps the row's id, so the copy below overwrites that row's bytes.
                contentResolver.update(row, values, null, null);
            } else {
                //不存在该文件，新增文件
                row = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            }
            cursor.close();
            if (row != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try (OutputStream out = contentResolver.openOutputStream(row)) {
                    Files.copy(picture.toPath(), out);
                } catch (IOException e) {
                    // A failed copy deletes the row, whether it was just inserted or an existing
                    // row that was updated.
                    contentResolver.delete(row, null, null);
                }
            }
        }

    }

    /** The gallery folder of a directory: its path under shared storage ("Pictures/SampleApp/"), else Pictures. */
    private static String galleryFolder(File dir) {
        // Example: with storage root /storage/emulated/0, the directory
        // "/storage/emulated/0/DCIM/Camera" yields "DCIM/Camera/"; a directory outside it, the
        // root itself or null yields "Pictures/".
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        String path = dir == null ? "" : dir.getAbsolutePath() + File.separator;
        return path.startsWith(root) && path.length() > root.length()
                ? path.substring(root.length()) : Environment.DIRECTORY_PICTURES + File.separator;
    }

    /** The image type named by a file's extension; JPEG when the extension is not PNG or WEBP. */
    private static String imageMimeType(String name) {
        // Locale.ROOT keeps lowercasing independent of the device language.
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }

    /**
     * 追加图片后缀名
     *
     * @param bitmapFileName  文件名
     * @param compressFormat 格式
     */
    public static String appendImageExtension(String bitmapFileName, Bitmap.CompressFormat compressFormat) {
        // Matching is case-sensitive: "a.PNG" with PNG becomes "a.PNG.png", and "b.jpeg" with JPEG
        // becomes "b.jpeg.jpg"; any other format constant leaves the name unchanged.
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
            case WEBP:
                if (!bitmapFileName.endsWith(".webp")) {
                    bitmapFileName += ".webp";
                }
                break;
        }
        return bitmapFileName;
    }

}
