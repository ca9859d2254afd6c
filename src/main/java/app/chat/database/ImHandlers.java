/*
 * Lazily starts two background looper threads, one for message work and one for other work, and
 * hands out one shared Handler bound to each thread's looper.
 */
package app.chat.database;

import android.os.Handler;
import android.os.HandlerThread;

public class ImHandlers {

    public static Handler messageHandler;
    public static Handler otherHandler;
    public static HandlerThread messageThread;
    public static HandlerThread otherThread;

    /**
     * Synchronized on the class, so concurrent first calls start only one thread and build only
     * one Handler.
     */
    public static synchronized Handler getMessageHandler() {
        if (messageThread == null) {
            messageThread = new HandlerThread("acme-im-message");
            messageThread.start();
        }
        if (messageHandler == null) {
            messageHandler = new Handler(messageThread.getLooper());
        }
        return messageHandler;
    }

    public static synchronized Handler getOtherHandler() {
        if (otherThread == null) {
            otherThread = new HandlerThread("acme-im-other");
            otherThread.start();
        }
        if (otherHandler == null) {
            otherHandler = new Handler(otherThread.getLooper());
        }
        return otherHandler;
    }
}
