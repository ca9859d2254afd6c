/*
 * Captures the tail of the device log by running the logcat command as a child process and
 * returning its output as one newline-joined string. collectLogcat builds the command and starts
 * the process, then passes its merged stdout and stderr to readLogcatStream. It destroys the
 * process once reading ends, whether or not the read throws. readLogcatStream configures a
 * LogcatReader with a line filter, a line limit and, in non-blocking mode, a 3000 ms deadline.
 * LogcatReader reads all of the text first, then filters it and trims it to the last lineLimit
 * lines. collectRecentLogcat is the entry point that turns any Throwable into a null result.
 */
package sg.bigo.crashreporter.base;

import android.Manifest;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import crash2.DeprecatedMarker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import app.util7.AppContext;
import app.util7.IoUtils;
import app.util7.PermissionUtils;

public class LogcatUtils {

    private static final String TAG = "LogcatUtils";

    private static final int DEFAULT_READ_LINE_LIMIT = 100;
    /**
     * logcat is asked for 370 lines but only 100 are kept, so lines dropped by the filter leave
     * room for older lines still to fill the result.
     */
    private static final int MAX_COLLECT_LOGCAT_LINES = 270 + 100;

    public static @Nullable
    String collectRecentLogcat() {
        try {
            // Blocking read: no timeout is set, so readAllChars waits until logcat closes its
            // output.
            return collectLogcat(false, true, DEFAULT_READ_LINE_LIMIT);
        } catch (Throwable e) {
            Log.e(TAG, "collect logcat failed: " + e.getMessage());
            return null;
        }
    }

    public static String collectLogcat(boolean noBlocking, boolean logcatFilterByPid, int logcatLineCount) throws Throwable {
        Process logcatProcess = null;

        boolean needLogsPermission = false;
        if (needLogsPermission) {
            if (!PermissionUtils.hasPermissions(AppContext.getAppContext(), Manifest.permission.READ_LOGS)) {
                Log.e(TAG, "can not get logcat under jelly bean without read logs permission");
                return null;
            }
        }

        int current_pid = android.os.Process.myPid();

        String pid_filter = null;
        if (needLogsPermission && logcatFilterByPid && current_pid > 0) {
            // For pid 1234 the filter text is "1234):", the text that ends the tag-and-pid prefix
            // of a -v time log line.
            pid_filter = Integer.toString(current_pid) + "):";
        }

        List<String> command = new ArrayList<String>();
        command.add("logcat");

        List<String> logcatArgumentsList = new ArrayList<String>();

        logcatArgumentsList.add("-t");
        // logcat -t prints only the most recent N lines and then exits. That exit ends the stream
        // that the blocking reader waits for.
        logcatArgumentsList.add(String.valueOf(MAX_COLLECT_LOGCAT_LINES));
        logcatArgumentsList.add("-v");
        logcatArgumentsList.add("time");
        command.addAll(logcatArgumentsList);

        // redirectErrorStream merges stderr into stdout, so any error text logcat prints is read
        // and filtered like ordinary log lines.
        logcatProcess = new ProcessBuilder()
                .command(command)
                .redirectErrorStream(true)
                .start();

        try {
            // When pid_filter is null, the filter passes every line except the second and later
            // google-breakpad lines.
            DeprecatedMarker<String> filter = new LogcatLineFilter(pid_filter);
            return readLogcatStream(noBlocking, logcatProcess.getInputStream(), filter, logcatLineCount);
        } finally {
            // destroy runs even when reading throws, so the logcat child process is never left
            // behind by this method.
            logcatProcess.destroy();
        }
    }

    public static class LogcatLineFilter implements DeprecatedMarker<String> {
        private final String pidFilter;
        /**
         * This flag persists across calls, so one filter instance fits one pass only. Reusing the
         * instance would also drop the first breakpad line of a later pass.
         */
        public boolean breakpadSeen = false;

        public LogcatLineFilter(String pidFilter) {
            this.pidFilter = pidFilter;
        }

        @Override
        public boolean test(String line) {
            return matches(line);
        }

        public boolean matches(String line) {
            if ((pidFilter != null) && !line.contains(pidFilter)) {
                return false;
            }

            // Keep only the first google-breakpad line.
            if (line.contains("google-breakpad")) {
                if (breakpadSeen) {
                    return false;
                }
                breakpadSeen = true;
            }
            return true;
        }
    }

    @NonNull
    public static String readLogcatStream(boolean noBlocking, @NonNull InputStream inputStream, @Nullable DeprecatedMarker<String> filter, int logcatLineCount) throws IOException {
        LogcatReader logcatReader = new LogcatReader(inputStream).setFilter(filter).setLineLimit(logcatLineCount);
        // Only non-blocking mode gets a deadline. Otherwise readText waits for the end of the
        // stream.
        if (noBlocking) {
            logcatReader.setTimeoutMillis(3000);
        }
        return logcatReader.readText();
    }

    public static class LogcatReader {
        @NonNull
        public final InputStream inputStream;
        /**
         * -1 in lineLimit or timeoutMillis means there is no limit or no timeout.
         */
        public int lineLimit = -1;
        public int timeoutMillis = -1;
        @Nullable
        public DeprecatedMarker<String> lineFilter = null;

        public LogcatReader(@NonNull InputStream inputStream) {
            this.inputStream = inputStream;
        }

        @NonNull
        public LogcatReader setLineLimit(int lineLimit) {
            this.lineLimit = lineLimit;
            return this;
        }

        @NonNull
        public LogcatReader setTimeoutMillis(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        @NonNull
        public LogcatReader setFilter(DeprecatedMarker<String> filter) {
            this.lineFilter = filter;
            return this;
        }

        @NonNull
        public String readText() throws IOException {
            String alltext;
            if (timeoutMillis == -1) {
                alltext = readAllChars();
            } else {
                alltext = readWithTimeout();
            }
            if (lineFilter == null) {
                if (lineLimit == -1) {
                    return alltext;
                } else {
                    // The split accepts both \n and \r\n endings. When nothing needs trimming, the
                    // original text is returned as it was, line endings included.
                    String[] lines = alltext.split("\\r?\\n");
                    if (lines.length <= lineLimit) {
                        return alltext;
                    }
                    // Example: from 370 lines with a limit of 100, copyOfRange(270, 370) keeps the
                    // last 100 lines.
                    String[] reduce = Arrays.copyOfRange(lines, lines.length - lineLimit, lines.length);
                    return TextUtils.join("\n", reduce);
                }
            }
            String[] lines = alltext.split("\\r?\\n");
            List<String> sink;
            if (lineLimit == -1) {
                sink = new LinkedList<>();
            } else {
                // Every line passes through the filter before the sink sees it, so the limit is
                // handed to the sink rather than applied to raw lines.
                sink = new BoundedLinkedList<>(lineLimit);
            }
            for (String ln : lines) {
                if (lineFilter.test(ln)) {
                    sink.add(ln);
                }
            }
            // Lines are joined with \n and no trailing newline, so any \r endings are replaced.
            return TextUtils.join("\n", sink);
        }

        @NonNull
        public final String readAllChars() throws IOException {
            Writer writer = null;
            // Decodes with the platform default charset. Closing the reader in the finally block
            // also closes the process stream.
            Reader reader = new InputStreamReader(inputStream);
            try {
                writer = new StringWriter();

                char[] chars = new char[8192];
                int count;
                while ((count = reader.read(chars)) != -1) {
                    writer.write(chars, 0, count);
                }

                return writer.toString();
            } finally {
                IoUtils.closeQuietly(reader);
            }
        }

        @NonNull
        public final String readWithTimeout() throws IOException {
            // The deadline is absolute, so the timeout covers the whole read rather than each
            // chunk.
            final long deadline = System.currentTimeMillis() + timeoutMillis;

            try {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[8 * 1024];
                int size;
                // The loop ends on the first call that gathers nothing. Once the deadline has
                // passed, readUntil skips its loop and returns -1 at once.
                while ((size = readUntil(buffer, deadline)) != -1) {
                    result.write(buffer, 0, size);
                }
                // toString decodes the collected bytes with the platform default charset.
                return result.toString();
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
        }

        public final int readUntil(@NonNull byte[] buffer, long deadline) throws IOException {
            int c = 0;
            while (System.currentTimeMillis() < deadline && c < buffer.length) {
                // Capping the request at available() keeps read from blocking. When nothing is
                // ready, remains is 0 and read returns 0, so the loop keeps polling until the
                // deadline passes or the buffer is full.
                int remains = Math.min(inputStream.available(), buffer.length - c);
                int read = inputStream.read(buffer, c, remains);
                if (read == -1) {
                    break;
                }
                c += read;
            }
            // nothing read: deadline passed or end of stream
            return c == 0 ? -1 : c;
        }
    }

}
