package app.callback2

/**
 * As a fun interface, a lambda of three arguments can be used as a Function3.
 */
fun interface Function3<in P1, in P2, in P3, out R> : Function<R>

{
	fun invoke(p1: P1, p2: P2, p3: P3): R
}
