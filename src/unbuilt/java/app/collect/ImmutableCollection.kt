/*
 * Marks a read-only Collection with a covariant element type.
 */
package app.collect

interface ImmutableCollection<out E> : Collection<E>
