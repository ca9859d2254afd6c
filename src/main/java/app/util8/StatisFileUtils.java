package app.util8;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a list of byte records in a file of the app's files directory, each record as its length
 * followed by its bytes, so records can be appended one by one.
 */
public final class StatisFileUtils {

    private StatisFileUtils() {
    }

    /** The records in the file; empty when there is none. A torn last record is dropped. */
    public static CopyOnWriteArrayList<byte[]> loadByteList(Context context, String fileName) {
        CopyOnWriteArrayList<byte[]> list = new CopyOnWriteArrayList<>();
        File file = new File(context.getFilesDir(), fileName);
        if (!file.isFile()) {
            return list;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            while (true) {
                int len = in.readInt();
                byte[] data = new byte[len];
                in.readFully(data);
                list.add(data);
            }
        } catch (EOFException end) {
            // all records read
        } catch (IOException e) {
            app.stat.LogDispatcher.logWarn("BLiveStatisSDK", "load cache file failed: " + e.getMessage());
        }
        return list;
    }

    /** Writes all records, after the file's (append) or in its place. */
    public static synchronized void saveByteList(Context context, List<byte[]> list, String fileName, boolean append) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName), append))) {
            for (byte[] data : list) {
                out.writeInt(data.length);
                out.write(data);
            }
        } catch (IOException e) {
            app.stat.LogDispatcher.logWarn("BLiveStatisSDK", "save cache file failed: " + e.getMessage());
        }
    }

    public static synchronized void saveBytes(Context context, byte[] data, String fileName, boolean append) {
        saveByteList(context, java.util.Collections.singletonList(data), fileName, append);
    }
}
