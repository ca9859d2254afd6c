package sg.bigo.crashreporter.base;

import java.util.LinkedList;

/**
 * A list that keeps only its newest entries: adding past the limit drops the oldest.
 */
public class BoundedLinkedList<E> extends LinkedList<E> {

    private final int limit;

    public BoundedLinkedList(int limit) {
        this.limit = limit;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        while (size() > limit) {
            removeFirst();
        }
        return added;
    }
}
