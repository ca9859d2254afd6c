/*
 * Forwards each main-Looper message-logging line to a set of registered listeners. Adding or
 * removing a listener calls updateLogging, which installs a fresh Printer while the set is
 * non-empty and clears the Printer once it is empty. The Printer reads the set for each line, so
 * later changes are seen without reinstalling.
 */
package app.utils;

import android.os.Looper;
import android.util.Log;
import android.util.Printer;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 主线程Looper消息盘监听
 */
public class LoopLoggingUtils {

    /**
     * Copy-on-write so listeners can change while the main thread iterates; a duplicate add
     * returns false and leaves the size unchanged.
     */
    public static  Set<MessageListener> listeners = new CopyOnWriteArraySet<>();
    public static  String tag = "LoopLoggingUtils";

    public static Set getListeners() {
        return listeners;
    }

    public static void addListener(MessageListener listener) {
        boolean isSuc = getListeners().add(listener);
        Log.i("LoopLoggingUtils",
                "addDispatcher isSuc: " + isSuc + "current size: " + getListeners().size());
        updateLogging();
    }

    public static void removeListener(MessageListener listener) {
        boolean isSuc = getListeners().remove(listener);
        Log.i("LoopLoggingUtils",
                "removeDispatcher isSuc: " + isSuc + "current size: " + getListeners().size());
        updateLogging();
    }

    public static void updateLogging() {
        if (getListeners().isEmpty()) {
            // Passing null removes message logging, so the Looper prints nothing when no listener
            // is registered.
            Looper.getMainLooper().setMessageLogging(null);
        } else {
            Looper.getMainLooper().setMessageLogging(new Printer() {
                @Override public void println(String message) {
                    for (MessageListener listener : (Set<MessageListener>) getListeners()) {
                        listener.onMessage(message);
                    }
                }
            });
        }
    }

    /**
     * 主线程 Looper 消息日志的监听
     */
    public interface MessageListener {

        void onMessage(@NonNull String message);
    }
}
