/*
 * Top-level factories that return empty persistent lists, sets and maps, each taken from its
 * implementation's empty instance.
 */
package app.collect

import app.collect.list.PersistentListFactory
import app.collect.map.PersistentMapImpl
import app.collect.set.PersistentSetImpl

fun <E> persistentListOf(): PersistentList<E> =
    PersistentListFactory.empty()

fun <E> persistentSetOf(): PersistentSet<E> =
    PersistentSetImpl.Companion.empty()


fun <K, V> persistentMapOf(): ImmutableMap<K, V> =
    PersistentMapImpl.Companion.empty()
