/*
 * Holds the consumer index plus its offset, looked up by the field name, so renaming consumerIndex
 * breaks that lookup.
 */
package app.queue2;

public abstract class ConsumerIndexHolder<E> extends ArrayQueueBase<E> {
    public static final long consumerIndexOffset = UnsafeAccess.fieldOffset(ConsumerIndexHolder.class, "consumerIndex");
    public long consumerIndex;

    public ConsumerIndexHolder(int capacity) {
        super(capacity);
    }
}
