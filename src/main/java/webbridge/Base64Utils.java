/*
 * Decodes base64 images handed over by web pages and writes them into the public Pictures
 * directory; the input may be bare or carry a data-URL header such as "data:image/jpeg;base64,".
 * saveBase64Image takes the file extension from getImageType and checks that the resulting path
 * stays inside Pictures. It then writes the bytes from decodeBase64 and returns the saved path, or
 * an empty string on any failure. isHttpUrl and isBase64Url let callers tell a plain link from
 * inline data.
 */
package webbridge;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.WorkerThread;

import app.log.LogFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sg.bigo.common.FileUtils;

// Base64 工具类，某些场景 app 会获取网页的转码后的分享图片

public class Base64Utils {
    public static boolean isHttpUrl(String imageUrl) {
        // The scheme may appear anywhere in the string, not only as a prefix.
        return !TextUtils.isEmpty(imageUrl) && (imageUrl.contains("https://") || imageUrl.contains("http://"));
    }

    public static boolean isBase64Url(String imageUrl) {
        return !TextUtils.isEmpty(imageUrl) && imageUrl.contains(";base64");
    }

    // base64 压缩代码转图片 , return 保存的图库路径
    @WorkerThread
    public static String saveBase64Image(String base64) {
        FileOutputStream fos = null;
        String sucFileName = "";
        try {
            String imgType = getImageType(base64);
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Every save uses the same name, so a new image overwrites the previous one; for
            // example, a "data:image/png;base64," header gives share_image.png.
            String fileName = picturesDir + File.separator + "share_image." + imgType;
            File file = new File(fileName);
            // The extension comes from caller input, so paths are compared canonically; a ".." in
            // it cannot place the file outside Pictures, and a rejected path returns the empty
            // string.
            if (!isInsideDirectory(picturesDir, file)) {
                LogFacade.error("webview_JsBridge-Utils", " invalid image type: " + imgType);
                return sucFileName;
            }
            FileUtils.createFile(file);
            fos = new FileOutputStream(file);
            // A null result from decodeBase64 makes write throw, and the catch then turns that
            // into an empty return.
            byte[] decodedBase64 = decodeBase64(base64);
            fos.write(decodedBase64);
            sucFileName = fileName;
            fos.close();
        } catch (Exception e) {
            LogFacade.error("webview_JsBridge-Utils", " covert base64 to image bytes failed! ");
            e.printStackTrace();
        } finally {
            // This closes the stream again in case an exception skipped the close in the try;
            // closing a FileOutputStream twice has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sucFileName;
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        // With dir /sdcard/Pictures the prefix is /sdcard/Pictures/, so
        // /sdcard/Pictures/share_image.png passes while /sdcard/Pictures2/x fails. The length test
        // rejects the directory itself.
        return filePath.startsWith(prefix) && filePath.length() > prefix.length();
    }

    public static byte[] decodeBase64(String base64) {
        byte[] ret = null;
        if (TextUtils.isEmpty(base64)) {
            return ret;
        }
        // A comma marks a data-URL header, and everything after the first comma is the payload.
        final boolean isPure = !base64.contains(",");
        try {
            if (isPure) {
                ret = Base64.decode(base64, Base64.DEFAULT);
            } else {
                String pureEncodedBase64 = base64.substring(base64.indexOf(",") + 1);
                ret = Base64.decode(pureEncodedBase64, android.util.Base64.DEFAULT);
            }
        } catch (Exception e) {
            // Malformed input makes Base64.decode throw; the error is logged and null is returned.
            LogFacade.error("webview_JsBridge-Utils", " covert base 64 to bytes failed...");
        }
        return ret;
    }

    /**
     * 获取图片base64编码的图片格式(文件后缀格式)
     */
    public static String getImageType(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return "unknow";
        }
        final boolean isPure = !base64.contains(",");
        if (isPure) {
            // Headerless input is assumed to be PNG.
            return "png";
        } else {
            String imei = "";
            String imgType = "";
            try {
                imei = base64.substring(0, base64.indexOf(","));
                // Takes the text between the first "/" and the first ";" of the header, so
                // "data:image/jpeg;base64" gives "jpeg". A header without ";" makes substring
                // throw, and the empty imgType is returned.
                imgType = imei.substring(imei.indexOf("/") + 1, imei.indexOf(";"));
            } catch (Exception e) {
                LogFacade.error("webview_JsBridge-Utils", " get base64 file type failed , imei is " + imei);
            }
            return imgType;
        }
    }
}
