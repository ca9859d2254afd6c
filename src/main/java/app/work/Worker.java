/*
 * Runnable unit of scheduled work that can receive an attachment before it runs.
 */
package app.work;

public interface Worker extends Runnable {

    void attach(Attachment attachment);

    /**
     * Marker interface with no members; what an attachment carries is up to its implementations.
     */
    interface Attachment {
    }
}
