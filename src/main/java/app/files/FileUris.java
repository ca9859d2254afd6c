/*
 * Builds URIs for local files that can be handed to other apps in intents. From Android 7.0 (API
 * 24) it builds a FileProvider content URI; below that, a plain file URI.
 */
package app.files;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUris {

    private static final String TAG = FileUris.class.getSimpleName();

    /**
     * 转换 file://***** 格式字符创为 uri
     *
     * 针对 7.0 以上的， 使用 getProviderUri 获取路径
     *
     */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getProviderUri(context, file);
        }
        return Uri.fromFile(file);
    }


    /**
     * 7.0 以上的， 使用 getProviderUri 获取路径
     */
    public static Uri getProviderUri(Context context, File file){
        // The authority is the package name plus .android7.fileprovider and must match a declared
        // provider. FileProvider throws IllegalArgumentException for files outside its configured
        // paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider" , file);
    }



    public static void setFileDataAndType(Context context, Intent intent, String type, File file, boolean writeAble) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(getUri(context, file), type);
            // The receiving app needs an explicit grant to open a content URI. Write access is
            // added only when writeAble is set.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }
}
