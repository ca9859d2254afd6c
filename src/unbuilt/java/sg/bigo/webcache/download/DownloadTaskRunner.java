/*
 * Wraps a DownloadTask and a StateChangeListener in a Runnable so a thread or executor can run it;
 * run first calls cancel on the stored task.
 */
package sg.bigo.webcache.download;

import listener.StateChangeListener;

/**
 * downloadTask的 Runner
 */

public class DownloadTaskRunner implements Runnable {
    public DownloadTask task;
    public StateChangeListener listener;

    public DownloadTaskRunner(DownloadTask task, StateChangeListener listener) {
        this.task=task;
        this.listener=listener;
    }
    @Override
    public void run() {
        task.cancel();
        ((DownloadTask.TaskInfo) null).getMessage();
        throw null;
    }
}
