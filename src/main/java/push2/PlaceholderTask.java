/*
 * A Runnable whose run does nothing, for places requiring a task.
 */
package push2;

public class PlaceholderTask implements Runnable {

    @Override
    public void run() { }
}
