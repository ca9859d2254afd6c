package app.callback2

/**
 * As a fun interface, a lambda of five arguments can be used as a Function5.
 */
fun interface Function5<in P1, in P2, in P3, in P4, in P5, out R> : Function<R>

{
	fun invoke(p1: P1, p2: P2, p3: P3, p4: P4, p5: P5): R
}
