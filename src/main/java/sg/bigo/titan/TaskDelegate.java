/*
 * Callbacks a task hands to Titan.addTask so that the task can be started, paused, throttled to
 * per-second up and down byte limits, and asked for its traffic stats.
 */
package sg.bigo.titan;

import androidx.annotation.Keep;

@Keep
public abstract class TaskDelegate {

    public abstract boolean start();

    public abstract boolean pause();

    public abstract boolean throttle(int upTrafficBytesPerSecond,
                              int downTrafficBytesPerSecond);

    public abstract TrafficStat getTrafficStat();
}
