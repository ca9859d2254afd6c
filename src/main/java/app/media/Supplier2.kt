/*
 * Declares a single-method supplier that callers can create with a lambda.
 */
package app.media

fun interface Supplier2<T> {
	fun get(): T
}
