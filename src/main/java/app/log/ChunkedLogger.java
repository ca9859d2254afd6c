/*
 * Forwards each log level to a wrapped Logger, cutting content longer than 512 characters into
 * consecutive pieces printed one after another under the same tag. Each level method hands
 * logInChunks an anonymous LogFunc that calls the matching level on the wrapped logger, so the
 * splitting lives in one place for all levels. Null or empty content prints nothing and returns 0.
 */
package app.log;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps another Logger and splits long messages so that no single printed piece exceeds 512
 * characters.
 */
public class ChunkedLogger implements Logger {
    public final Logger logger;

    public ChunkedLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void flush() {
        logger.flush();
    }

    @Override
    public int v(String tag, String content) {
        return logInChunks(tag, content, new LogFunc() {
            @Override
            public int print(String tag, String log) {
                return logger.v(tag, log);
            }
        });
    }

    @Override
    public int d(String tag, String content) {
        return logInChunks(tag, content, new LogFunc() {
            @Override
            public int print(String tag, String log) {
                return logger.d(tag, log);
            }
        });
    }

    @Override
    public int i(String tag, String content) {
        return logInChunks(tag, content, new LogFunc() {
            @Override
            public int print(String tag, String log) {
                return logger.i(tag, log);
            }
        });
    }

    @Override
    public int w(String tag, String content) {
        return logInChunks(tag, content, new LogFunc() {
            @Override
            public int print(String tag, String log) {
                return logger.w(tag, log);
            }
        });
    }

    @Override
    public int e(String tag, String content) {
        return logInChunks(tag, content, new LogFunc() {
            @Override
            public int print(String tag, String log) {
                return logger.e(tag, log);
            }
        });
    }

    /**
     * Steps through the string 512 characters at a time, and the last piece takes whatever
     * remains. For example, 1100 characters give pieces starting at 0, 512 and 1024, the last only
     * 76 long. A length that is an exact multiple of 512 gets no empty trailing piece.
     */
    public final List<String> splitMessage(String msg) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < msg.length(); i = i + 512) {
            String subStr;
            if ((i + 512) < msg.length()) {
                subStr = msg.substring(i, i + 512);
            } else {
                subStr = msg.substring(i);
            }
            list.add(subStr);
        }
        return list;
    }

    // Messages longer than 512 characters are logged in pieces.
    public final int logInChunks(String tag, String content, LogFunc function) {
        int num = 0;
        if (TextUtils.isEmpty(content)) return 0;
        // Exactly 512 characters still goes out in one call, and the wrapped logger's result is
        // returned unchanged.
        if (content.length() <= 512) {
            return function.print(tag, content);
        } else {
            List<String> list = splitMessage(content);
            for (String item : list) {
                num += function.print(tag, item);
            }
        }
        // For split messages, the per-piece results are summed and reduced to 1 if the sum is
        // positive and 0 otherwise, so callers get a flag rather than the sum.
        return (num > 0 ? 1 : 0);
    }

    /**
     * Lets the level methods reuse one splitting routine while choosing which wrapped-logger
     * method prints each piece.
     */
    public interface LogFunc {
        int print(String tag, String content);
    }
}
