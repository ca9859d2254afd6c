/*
 * A read-only list whose change operations return a new PersistentList and leave the receiver as
 * it was. builder gives a mutable list that build turns back into a persistent one.
 * @UnsafeVariance lets the covariant E appear in parameter positions.
 */
package app.collect

interface PersistentList<out E> : ImmutableList<E>, ImmutableCollection<E> {

    interface Builder<E> : MutableList<E> {
        fun build(): PersistentList<E>
    }

    fun builder(): PersistentList.Builder<@UnsafeVariance E>

    fun add(element: @UnsafeVariance E): PersistentList<E>

    fun add(index: Int, element: @UnsafeVariance E): PersistentList<E>

    fun removeAt(index: Int): PersistentList<E>

    fun set(index: Int, element: @UnsafeVariance E): PersistentList<E>

    fun remove(element: @UnsafeVariance E): PersistentList<E>

    fun addAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    fun removeAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    fun removeIf(predicate: (E) -> Boolean): PersistentList<E>
}
