/*
 * Joins a root directory and one or more child names into a File, creating the root directory but
 * not the children. The static helpers choose the root: the internal cache directory, or the
 * external cache directory when external storage is mounted and the context returns one.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class PathBuilder {

    public File file;

    public PathBuilder(File root, String... paths) {
        if (root == null) {
            throw new IllegalArgumentException("root file is null");
        }

        if (paths.length == 0) {
            throw new IllegalArgumentException("can not build path with empty path argus");
        }

        StringBuilder fullPath = new StringBuilder(root.getAbsolutePath());
        // Stripping a trailing separator avoids a doubled one: root / with names a and b gives
        // /a/b.
        boolean endWithSep = fullPath.charAt(fullPath.length() - 1) == File.separatorChar;
        if (endWithSep) {
            fullPath.deleteCharAt(fullPath.length() - 1);
        }

        for (String pathName : paths) {
            fullPath.append(File.separator);
            fullPath.append(pathName);
        }

        // If the root neither exists nor can be created, file stays null, getFile returns null and
        // toString prints path={null}.
        if (root.exists() || root.mkdirs()) {
            file = new File(fullPath.toString());
        }
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "path={" + (file != null ? file.toString() : "null") + "}";
    }

    public static PathBuilder inCacheDir(Context context, String... subPaths) {
        return new PathBuilder(context.getCacheDir(), subPaths);
    }

    public static PathBuilder inExternalOrCacheDir(Context context, String... subPaths) {
        File externalCacheDir;
        // Falls back to the internal cache when getExternalCacheDir returns null even though
        // storage reports mounted.
        if (isExternalWritable() && (externalCacheDir = context.getExternalCacheDir()) != null) {
            return new PathBuilder(externalCacheDir, subPaths);
        }

        return inCacheDir(context, subPaths);
    }

    /**
     * Checks if external storage is available for read and write
     */
    public static boolean isExternalWritable() {
        // Mounted already counts as readable, so this equals isExternalMounted.
        return isExternalReadable() && isExternalMounted();
    }

    /**
     * Checks if media is mounted
     */
    public static boolean isExternalMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Checks if external storage is available to at least read
     */
    public static boolean isExternalReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
