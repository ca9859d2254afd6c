/*
 * Ties IM work to the message thread from ImHandlers and guards calls that must run on that thread
 * or in the main process. Thread checks compare the current looper with that handler's looper, and
 * the posting helpers queue runnables on it. The process kind is worked out once, when the class
 * loads, from the current process name. Both guards throw in debug builds and only log an error
 * otherwise.
 */
package app.chat.database;

import android.os.Looper;

import androidx.annotation.NonNull;

import app.log.LogFacadeLite;

import app.util7.AppContext;
import app.util7.ProcessUtils2;

import sg.bigo.sdk.message.utils.ThreadUtils;

public class ImThreads {

    @ThreadUtils.RunningProcess
    public static int processType;

    static {
        // The process name decides the kind: 1 for the main process, 2 for the service process, 0
        // for anything else.
        if (ProcessUtils2.isMainProcess(ProcessUtils2.getProcessName())) {
            processType = 1;
        } else if (ProcessUtils2.isServiceProcess(ProcessUtils2.getProcessName())) {
            processType = 2;
        } else {
            processType = 0;
        }
    }

    public static void checkImThread() {
        // check all task post run on Im Thread.
        if (!isOnImThread()) {
            if (AppContext.isDebugMode()) {
                throw new IllegalAccessError("should run on IM Thread.");
            } else {
                LogFacadeLite.error("imsdk-message", "should run on IM Thread.");
            }
        }
    }

    /**
     * Calling this creates and starts the message thread if it does not exist yet.
     */
    public static boolean isOnImThread() {
        return ImHandlers.getMessageHandler().getLooper() == Looper.myLooper();
    }

    /**
     * Runs inline when already on the IM thread, so it executes ahead of anything still queued
     * there; otherwise it joins the end of the queue.
     */
    public static void runOnImThread(@NonNull Runnable runnable) {
        if (!isOnImThread()) {
            postToImThread(runnable);
        } else {
            runnable.run();
        }
    }

    public static void removeImTask(Runnable runnable) {
        ImHandlers.getMessageHandler().removeCallbacks(runnable);
    }

    public static void postToImThread(@NonNull Runnable runnable) {
        ImHandlers.getMessageHandler().post(runnable);
    }

    public static void postToImThreadDelayed(@NonNull Runnable runnable, long delay) {
        ImHandlers.getMessageHandler().postDelayed(runnable, delay);
    }

    public static int getProcessType() {
        return processType;
    }

    public static void checkMainProcess() {
        switch (processType) {
            case 1:
                break;
            default:
                if (AppContext.isDebugMode()) {
                    throw new IllegalAccessError("should run on Main Process.");
                } else {
                    LogFacadeLite.error("imsdk-message", "should run on Main Process.");
                }
                break;
        }
    }
}
