/*
 * Contract for running a Runnable after a delay; implementations may throw anything.
 */
package app.config.helpers;

public interface DelayedExecutor {

    void postDelayed(Runnable runnable, long delay) throws Throwable;
}
