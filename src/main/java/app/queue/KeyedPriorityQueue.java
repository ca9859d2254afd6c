package app.queue;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;

import java.util.LinkedList;
import java.util.Queue;

public class KeyedPriorityQueue<E extends KeyedPriorityQueue.QueueItem> {

    public LongSparseArray<E> items = new LongSparseArray<>();
    public Queue<Long> keys = new LinkedList<>();

    public boolean offer(@NonNull E e) {
        long key = e.getKey();
        E item = items.get(key);
        // put runs only when no item is held for the key or the held version is not newer, so
        // an older version never displaces a newer one.
        if (item == null) {
            items.put(key, e);
        } else if (item.getVersion() <= e.getVersion()) {
            items.put(key, e);
        }
        // Each key is queued at most once, and a key already present returns true.
        return keys.contains(key) || keys.offer(key);
    }

    public void clear() {
        items = new LongSparseArray<>();
        keys = new LinkedList<>();
    }

    public interface QueueItem {

        long getKey();

        long getVersion();
    }
}
