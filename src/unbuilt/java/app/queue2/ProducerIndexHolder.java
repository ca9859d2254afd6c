/*
 * Holds the producer index as a volatile field, so each get and set through these accessors is
 * visible across threads.
 */
package app.queue2;

public abstract class ProducerIndexHolder<E> extends PaddedQueueBase<E> {
    public volatile long producerIndex;

    public ProducerIndexHolder(int capacity) {
        super(capacity);
    }

    public final long getProducerIndex() {
        return producerIndex;
    }

    public final void setProducerIndex(long newValue) {
        producerIndex = newValue;
    }
}
