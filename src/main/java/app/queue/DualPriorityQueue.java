/*
 * Routes family requests into one of two keyed queues by priority: 0 goes to the high queue and 1
 * goes to the low queue.
 */
package app.queue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.LogFacade;

import app.family.FamilyRequest;

public class DualPriorityQueue<E extends FamilyRequest> {

    public KeyedPriorityQueue<E> highQueue = new KeyedPriorityQueue<>();
    public KeyedPriorityQueue<E> lowQueue = new KeyedPriorityQueue<>();

    /**
     * Any priority other than 0 or 1 has no queue, so the request is logged but dropped, and the
     * method returns false.
     */
    public boolean offer(@NonNull E reqData) {
        KeyedPriorityQueue<E> queue = queueFor(reqData.getPriority());
        LogFacade.info("imsdk-family", "DualPriorityQueue#offer priority = "
                + reqData.getPriority()
                + ", reqtype = " + (int) reqData.getReqType());
        return queue != null && queue.offer(reqData);
    }

    public void clearAll() {
        clear(1);
        clear(0);
    }

    public void clear(int priority) {
        KeyedPriorityQueue<E> queue = queueFor(priority);
        if (queue != null) {
            queue.clear();
        }
    }

    @Nullable
    public final KeyedPriorityQueue<E> queueFor(int priority) {
        KeyedPriorityQueue<E> queue = null;
        switch (priority) {
            case 0:
                queue = highQueue;
                break;
            case 1:
                queue = lowQueue;
                break;
        }
        return queue;
    }
}
