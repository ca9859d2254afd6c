/*
 * A read-only map that hands out a mutable Builder whose build produces an ImmutableMap.
 */
package app.collect

interface ImmutableMap<K, V> : Map<K, V> {

    fun builder(): Builder<K, V>

    interface Builder<K, V> : MutableMap<K, V> {

        fun build(): ImmutableMap<K, V>
    }

}
