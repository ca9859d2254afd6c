package app.callback2

/**
 * As a fun interface, a lambda of two arguments can be used as a Function2.
 */
fun interface Function2<in P1, in P2, out R> : Function<R>

{
	fun invoke(p1: P1, p2: P2): R
}
