/*
 * Adds a key of type K, set once by the constructor, to an AlarmScheduler of T.
 */
package keyed;

import alarm.AlarmScheduler;

public abstract class KeyedHolder<K,T> extends AlarmScheduler<T> {

    public KeyedHolder(K key) {
        this.key = key;
    }

    public final K key;
}
