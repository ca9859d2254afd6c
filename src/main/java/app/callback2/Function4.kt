package app.callback2

/**
 * As a fun interface, a lambda of four arguments can be used as a Function4.
 */
fun interface Function4<in P1, in P2, in P3, in P4, out R> : Function<R>

{
	fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
