/*
 * Static helpers for blocking file work: copying streams and files, reading and writing whole
 * files as strings, deleting directory trees, checking and creating paths, and building
 * timestamped names. Both copy methods pass their input to writeSourceToFile, which opens a
 * buffered Okio sink on the target, drains the source into it, and closes both in its finally
 * block. Failures come back as false or an empty string, not as exceptions. Timestamp names use
 * the calling thread's fileTimeFormat from TimeUtils, wrapped in an optional prefix and suffix.
 */
package sg.bigo.common;

import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.WorkerThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import app.util7.IoUtils;

public class FileUtils {

    @WorkerThread
    public static final boolean copyStreamToFile(InputStream inputStream, File outputFile) {
        // The wrapped stream is handed to closeQuietly in writeSourceToFile's finally block,
        // together with the sink, whether the copy succeeds or fails.
        return writeSourceToFile(Okio.source(inputStream), outputFile);
    }

    @WorkerThread
    public static final boolean copyFile(File srcFile, File desFile) {
        try {
            // Okio.source(File) throws when srcFile cannot be opened for reading. That case is
            // caught here, because writeSourceToFile is only entered once a source exists.
            return writeSourceToFile(Okio.source(srcFile), desFile);
        } catch (Exception e) {
            return false;
        }
    }

    @WorkerThread
    public static final boolean writeSourceToFile(Source source, File outFile) {
        BufferedSink sink = null;
        try {
            // Okio.sink(File) opens a fresh output stream, so any existing content of outFile is
            // replaced rather than appended to.
            sink = Okio.buffer(Okio.sink(outFile));
            // writeAll reads until the source is exhausted. The buffered bytes reach the file when
            // the sink is closed in the finally block.
            sink.writeAll(source);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The sink is closed before the source, so its buffer is flushed while the copy's
            // resources are still being released in order.
            IoUtils.closeQuietly(sink);
            IoUtils.closeQuietly(source);
        }
        return true;
    }

    @CheckResult
    @WorkerThread
    public static final String readFileToString(File file) {
        BufferedSource bufferedSource = null;
        try {
            bufferedSource = Okio.buffer(Okio.source(file));
            // readUtf8 loads the whole file into memory and decodes it as UTF-8.
            return bufferedSource.readUtf8();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            IoUtils.closeQuietly(bufferedSource);
        }
    }

    @WorkerThread
    public static final boolean writeStringToFile(File file, String data) {
        // Null or empty data returns false before the file is opened, so an existing file is left
        // untouched.
        if (TextUtils.isEmpty(data)) return false;
        BufferedSink bufferedSink = null;
        try {
            bufferedSink = Okio.buffer(Okio.sink(file));
            // getBytes() encodes with the platform default charset, while readFileToString always
            // decodes UTF-8.
            bufferedSink.write(data.getBytes());
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeQuietly(bufferedSink);
        }
        return true;
    }

    //----------------------------------------------------------------------------------------------

    @WorkerThread
    public static boolean deleteRecursively(File dir) {
        // A null argument counts as already deleted, so a recursive call never fails on it.
        if (dir == null) return true;
        if (dir.isDirectory()) {
            // list() returns null for an unreadable directory. The loop is then skipped, and the
            // final delete fails if the directory still has entries.
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // Stops at the first child that cannot be deleted. Later siblings and the
                    // directory itself are left in place.
                    boolean success = deleteRecursively(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    public static File toFile(String filePath) {
        // Null or empty paths map to null, which exists() reports as absent.
        return TextUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    //----------------------------------------------------------------------------------------------

    public static boolean existsPath(String path) {
        return exists(toFile(path));
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean ensureDirectory(File file) {
        // An existing path succeeds only if it is a directory. Otherwise mkdirs creates it along
        // with any missing parents.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    public static boolean createFile(File file) {
        if (file == null) return false;
        // An existing path counts as success only when it is a regular file. An existing directory
        // gives false.
        if (file.exists()) return file.isFile();

        // For a bare relative name such as "a.txt", getParentFile() is null, so ensureDirectory
        // returns false and no file is created.
        if (!ensureDirectory(file.getParentFile())) return false;
        try {
            // createNewFile returns false if another writer created the file after the exists()
            // check.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String defaultTimestampName() {
        // The format comes from the calling thread's fileTimeFormat, so concurrent callers never
        // share one SimpleDateFormat.
        SimpleDateFormat format = TimeUtils.fileTimeFormat.get();
        return formatTimestampName(format);
    }

    public static String formatTimestampName(SimpleDateFormat format) {
        return buildTimestampName(null, format, null);
    }

    /**
     * An empty or null prefix or suffix is dropped, and format must be non-null. For example,
     * "log_" and ".txt" give "log_" + current formatted time + ".txt".
     */
    public static String buildTimestampName(String prefix, SimpleDateFormat format, String suffix) {
        StringBuilder builder = new StringBuilder();
        prefix = TextUtils.isEmpty(prefix) ? "" : prefix;
        suffix = TextUtils.isEmpty(suffix) ? "" : suffix;
        builder.append(prefix).append(format.format(new Date())).append(suffix);
        return builder.toString();
    }
}
