/*
 * Closes readers, streams and other Closeables without checked exceptions; the typed overloads all
 * funnel into the Closeable version.
 */
package app.util7;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Various IO utilities used to avoid excessive checked exceptions.
 */
public class IoUtils {

    public static void closeQuietly(Reader reader) {
        closeQuietly((Closeable) reader);
    }

    public static void closeQuietly(InputStream is) {
        closeQuietly((Closeable) is);
    }

    public static void closeQuietly(OutputStream os) {
        closeQuietly((Closeable) os);
    }

    /**
     * Null is ignored and an IOException from close is swallowed, so it can sit in finally blocks.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // IGNORE
            }
        }
    }

    /**
     * A null array returns at once; each element is closed even when closing an earlier one threw
     * an IOException.
     */
    public static void closeAll(Closeable... closeable) {
        if (closeable == null) {
            return;
        }
        for (Closeable closeableIns : closeable) {
            closeQuietly(closeableIns);
        }
    }
}
