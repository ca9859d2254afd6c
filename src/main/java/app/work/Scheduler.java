/*
 * Contract for running a Worker after a delay under an integer code, and cancelling it.
 */
package app.work;

import android.content.Context;

public interface Scheduler {

    void schedule(Context c, int code, long delayMillis, Worker w);

    void cancel(Context c, int code);
}
