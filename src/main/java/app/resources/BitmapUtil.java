/*
 * Decodes image files at reduced size, corrects their EXIF rotation, recompresses them to JPEG
 * under a size target and registers files in the media store. scaleAndSave chains the pieces:
 * decodeScaledBitmap reads the bounds, picks width- or height-based subsampling, applies
 * rotateByExif, and saveCompressed writes the result. Failures surface as null or false return
 * values, and caught exceptions are printed and swallowed.
 */
package app.resources;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.log.LogFacade;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Copies the file into the media store under the given title, then reads the stored row's DATA
     * column to return its file path. Returns null for a null context, an empty path or title, a
     * failed insert, or a missing or empty cursor, and an empty string when the row has no DATA
     * value.
     */
    public static String saveImageToGallery(Context context, String bmpPath, String title) {

        if (context == null || TextUtils.isEmpty(bmpPath) || TextUtils.isEmpty(title)) {

            return null;
        }
        String pathFromUri = null;
        String imageUri = null;

        try {
            imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmpPath, title, "Fire");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != imageUri) {

            Cursor cur = context.getContentResolver().query(Uri.parse(imageUri), null, null, null, null);

            if (cur != null) {
                if (cur.moveToFirst()) {
                    pathFromUri = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    if (pathFromUri == null) {
                        pathFromUri = "";
                    }

                }
                cur.close();
            }

        }

        return pathFromUri;

    }

    /**
     * Decodes along the axis with the smaller ratio to its requested size; e.g. a 4000x3000 file
     * with 960x960 requested gives wScale 4.17 and hScale 3.13, so it decodes by width.
     */
    public static Bitmap decodeScaledBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // Bounds-only pass fills outWidth and outHeight without allocating pixels.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, op);

        float wScale = op.outWidth / (float) reqWidth;
        float hScale = op.outHeight / (float) reqHeight;

        Bitmap bmp;
        if (wScale < hScale) {
            bmp = decodeScaledByHeight(filePath, reqHeight);
        } else {
            bmp = decodeScaledByWidth(filePath, reqWidth);
        }
        return rotateByExif(filePath, bmp);
    }

    public static Bitmap decodeScaledByHeight(String filePath, int reqHeight) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, op);
        op.inJustDecodeBounds = false;
        // The sample factor is the rounded height ratio capped at 2; e.g. 4000 px against 960
        // rounds to 4 but is capped to 2, keeping about half the height.
        int scale = Math.round((float) op.outHeight / (float) reqHeight);
        if (scale > 2) {
            scale = 2;
        }
        op.inSampleSize = scale;
        op.inDither = false;

        return BitmapFactory.decodeFile(filePath, op);
    }

    public static Bitmap decodeScaledByWidth(String filePath, int reqWidth) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, op);
        op.inJustDecodeBounds = false;
        // No cap on this path: 4000 px against 960 gives 4. A file under half the requested width
        // rounds to 0, which BitmapFactory treats like 1.
        op.inSampleSize = Math.round((float) op.outWidth / (float) reqWidth);
        op.inDither = false;

        return BitmapFactory.decodeFile(filePath, op);
    }

    /**
     * Returns bmp unchanged when it is null, when the EXIF orientation is anything other than
     * rotate 90, 180 or 270, or when reading EXIF throws IOException; otherwise returns a new
     * rotated bitmap.
     */
    public static Bitmap rotateByExif(String file, Bitmap bmp) {
        if(bmp == null) {
            return bmp;
        }

        try {
            ExifInterface exifInterface = new ExifInterface(file);
            int orc = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            int degree = 0;
            if (orc == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orc == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orc == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }

            if (degree != 0) {
                Matrix m = new Matrix();
                m.postRotate(degree);
                int w = bmp.getWidth();
                int h = bmp.getHeight();
                // A 90 or 270 rotation swaps the output width and height; the true flag enables
                // filtering while transforming.
                bmp = Bitmap.createBitmap(bmp, 0, 0, w, h, m, true);
            }
        } catch (IOException exp) {
            exp.printStackTrace();
        }

        return bmp;
    }

    public static boolean scaleAndSave(String filePath, File destFile) {
        // The 960x960 request means subsampling follows the larger of the two side ratios to 960
        // before JPEG compression.
        Bitmap resizedBitmap = decodeScaledBitmap(filePath, 960, 960);
        return saveCompressed(resizedBitmap, destFile);
    }

    public static boolean saveCompressed(Bitmap image, File destFile) {
        if(image == null) {
            return false;
        }

        FileOutputStream os = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compression starts at quality 85; sizes are compared in whole kilobytes, so the loop
        // runs while the output is 101 KB or more.
        image.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        int options = 85;

        LogFacade.debug("BitmapUtil", " original Image  size : " + baos.toByteArray().length / 1024 + "k");

        // Quality steps through 75, 65, 55, 45 and 35: the check still passes at 45, so 35 is the
        // lowest quality tried, and the last output is written even if it stays above 100 KB.
        while (baos.toByteArray().length / 1024 > 100 && options >= 45) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos

            options -= 10;//每次都减少10

            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中

            LogFacade.debug("BitmapUtil", " Image  size : " + baos.toByteArray().length / 1024 + "k"); //输出结果
        }

        LogFacade.debug("BitmapUtil", " Image  size : " + baos.toByteArray().length / 1024 + "k"); //输出结果
        try {
            os = new FileOutputStream(destFile);
            os.write(baos.toByteArray());
            // True is returned only after all bytes are written; the finally block still closes
            // the stream on every path.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }
}
