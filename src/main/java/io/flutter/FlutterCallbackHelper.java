/*
 * Holds one process-wide pair of pluggable callbacks, a log writer and a stat reporter, reached
 * through getInstance(). The nested Instance holder creates the singleton the first time it is
 * touched. Both callbacks start as do-nothing defaults, so callers can log and report before a
 * real implementation is installed. Each setter replaces the current callback outright.
 */
package io.flutter;

import java.util.Map;

public class FlutterCallbackHelper {

    private static final LogWriter DEFAULT_LOG_WRITER = new LogWriter() {
        @Override
        public int log(String level, Map<String, String> params) {
            // The default writer discards the message and returns 1 whatever it is given.
            return 1;
        }
    };
    private static final StatReporter DEFAULT_STAT_REPORTER = new StatReporter() {
        @Override
        public void report(String methodName, Map<String, String> map) {
        }
    };

    private FlutterCallbackHelper() {
    }

    public static FlutterCallbackHelper getInstance() {
        return Instance.instance;
    }

    private LogWriter mLogWriter = DEFAULT_LOG_WRITER;
    private StatReporter mStatReporter = DEFAULT_STAT_REPORTER;

    public void setLogWriter(LogWriter logWriter) {
        mLogWriter = logWriter;
    }

    public LogWriter getLogWriter() {
        return mLogWriter;
    }

    public void setStatReporter(StatReporter statReporter) {
        mStatReporter = statReporter;
    }

    public StatReporter getStatReporter() {
        return mStatReporter;
    }

    public interface LogWriter {
        int log(String level, Map<String, String> params);
    }

    public interface StatReporter {
        void report(String tag, Map<String, String> params);
    }

    public static class Instance {
        /**
         * The JVM builds this when Instance is first accessed, and class initialization is
         * thread-safe without explicit locking.
         */
        private static final FlutterCallbackHelper instance = new FlutterCallbackHelper();

        private Instance() {
        }
    }
}
