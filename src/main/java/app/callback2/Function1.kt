package app.callback2

/**
 * As a fun interface, a lambda of one argument can be used as a Function1.
 */
fun interface Function1<in P1, out R> : Function<R>

{
	fun invoke(p1: P1): R
}
