package app.queue2;

/**
 * Bounded single-producer single-consumer queue. A null slot marks free space, which is why null
 * elements are rejected.
 */
public final class SpscArrayQueue<E> extends PaddedProducerQueue<E> {
    public SpscArrayQueue(final int capacity) {
        super(capacity);
    }

    @Override
    public boolean offer(final E e) {
        if (null == e) {
            throw new NullPointerException("null elements not allowed");
        }

        final E[] lElementBuffer = buffer;
        final long index = producerIndex;
        final long offset = calcElementOffset(index);

        // Slot still occupied: the queue is full.
        if (lvElement(lElementBuffer, offset) != null) {
            return false;
        }

        // The element is stored before the index advances, so size() never counts a slot that does
        // not yet hold its element.
        soElement(lElementBuffer, offset, e);

        soProducerIndex(index + 1); // single producer, so store ordered is valid.
        return true;
    }

    @Override
    public E poll() {
        final long index = consumerIndex;
        final long offset = calcElementOffset(index);

        final E[] lElementBuffer = buffer;
        // A null slot at the consumer index means empty. Only the slot is checked, never
        // producerIndex.
        final E e = lvElement(lElementBuffer, offset);
        if (null == e) {
            return null;
        }

        // Clearing the slot hands it back to the producer, whose offer treats a non-null slot as
        // full.
        soElement(lElementBuffer, offset, null);
        soConsumerIndex(index + 1); // single consumer, so store ordered is valid.
        return e;
    }

    @Override
    public E peek() {
        return peekElement(calcElementOffset(consumerIndex));
    }

    @Override
    public int size() {
        /*
         * It is possible for a thread to be interrupted or reschedule between the read of the producer and
         * consumer indices, therefore protection is required to ensure size is within valid range. In the
         * event of concurrent polls/offers to this method the size is OVER estimated as we read consumer
         * index BEFORE the producer index.
         */
        long after = lvConsumerIndex();
        long size;
        while (true) {
            final long before = after;
            final long currentProducerIndex = lvProducerIndex();
            after = lvConsumerIndex();
            // Accept the producer index only if the consumer index did not move around the read,
            // so both describe one moment.
            if (before == after) {
                size = (currentProducerIndex - after);
                break;
            }
        }
        // Narrowed to int; the count cannot exceed the capacity.
        return (int)size;
    }

    @Override
    public boolean isEmpty() {
        // May already be stale when returned if the other side is active.
        return(lvProducerIndex() == lvConsumerIndex());
    }

    public final void soProducerIndex(final long index) {
        UnsafeAccess.UNSAFE.putOrderedLong(this, SpscProducerIndexFields.producerIndexOffset, index);
    }

    public final void soConsumerIndex(final long index) {
        UnsafeAccess.UNSAFE.putOrderedLong(this, ConsumerIndexHolder.consumerIndexOffset, index);
    }

    /**
     * @return Produce index
     */
    public final long lvProducerIndex() {
        return UnsafeAccess.UNSAFE.getLongVolatile(this, SpscProducerIndexFields.producerIndexOffset);
    }

    /**
     * @return Consume index
     */
    public final long lvConsumerIndex() {
        return UnsafeAccess.UNSAFE.getLongVolatile(this, ConsumerIndexHolder.consumerIndexOffset);
    }
}
