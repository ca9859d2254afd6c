/*
 * Fans one log call out to every registered Logger and folds their results into 1 or 0. log
 * appends any stack trace, drops empty text, then dispatches once or, past 512 characters, once
 * per piece from splitMessage. dispatch chooses the Logger method from the Android level and calls
 * the loggers in insertion order; flush forwards to each.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one log call to every registered Logger, in the order the loggers were added.
 */
public final class LogDispatcher {
    /**
     * addLogger does not check for duplicates, so a logger added twice receives every line twice.
     */
    public ArrayList<Logger> loggers = new ArrayList<>();

    public void addLogger(Logger logger){
        loggers.add(logger);
    }

    /**
     * do log
     */
    public int log(int level, String tag, String msg, Throwable throwable) {
        // With no loggers the result is 0 and no stack trace text is built.
        if (loggers.size() == 0) {
            return 0;
        }

        if (throwable != null) {
            msg = appendStackTrace(msg, throwable);
        }

        // A null or empty message without a throwable returns 0 here.
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }

        int rc = 0;
        /*
         * the maximum length of single log line is 512, if msg.length() exceed 512.
         * message will be split to several single log line.
         */
        final int MSG_MAX = 512;
        if (msg.length() <= MSG_MAX) {
            rc = dispatch(level, tag, msg);
        } else {
            List<String> list = splitMessage(msg);
            for (String split : list) {
                rc += dispatch(level, tag, split);
            }
            // Collapses the sum to 1 if any piece reached a logger; for example 1200 characters
            // become pieces of 512, 512 and 176.
            rc = (rc > 0 ? 1 : 0);
        }
        return rc;
    }

    public void flush() {
        for (Logger logger : loggers) {
            logger.flush();
        }
    }

    public final int dispatch(int level, String tag, String msg) {
        int count = 0;
        switch (level) {
            case Log.VERBOSE:
                for (Logger logger : loggers) {
                    count += logger.v(tag, msg);
                }
                break;
            case Log.DEBUG:
                for (Logger logger : loggers) {
                    count += logger.d(tag, msg);
                }
                break;
            case Log.INFO:
                for (Logger logger : loggers) {
                    count += logger.i(tag, msg);
                }
                break;
            case Log.WARN:
                for (Logger logger : loggers) {
                    count += logger.w(tag, msg);
                }
                break;
            case Log.ERROR:
                for (Logger logger : loggers) {
                    count += logger.e(tag, msg);
                }
                break;
        }
        // A level outside VERBOSE..ERROR matches no case, so no logger is called and the result is
        // 0.
        return count > 0 ? 1 : 0;
    }

    public static String appendStackTrace(String message, Throwable throwable) {
        // Only the initial capacity; the builder grows to fit the stack trace.
        final int max_len = 128;
        return new StringBuilder(max_len)
            .append(message)
            .append("\n")
            .append(Log.getStackTraceString(throwable))
            .toString();
    }

    public final List<String> splitMessage(String msg) {
        List<String> list = new ArrayList<>();
        final int MSG_MAX = 512;
        for (int i = 0; i < msg.length(); i += MSG_MAX) {
            String split;
            if ((i + MSG_MAX) < msg.length()) {
                split = msg.substring(i, i + MSG_MAX);
            } else {
                split = msg.substring(i);
            }
            list.add(split);
        }
        return list;
    }

}
