/*
 * Marks a read-only Set that is also an ImmutableCollection.
 */
package app.collect

interface ImmutableSet<E> : Set<E>, ImmutableCollection<E>
