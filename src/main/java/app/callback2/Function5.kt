package app.callback2

import func.base.BaseFunction

/**
 * As a fun interface, a lambda of five arguments can be used as a Function5.
 */
fun interface Function5<P1, P2, P3, P4, P5, R> : BaseFunction<R>

{
	fun invoke(p1: P1, p2: P2, p3: P3, p4: P4, p5: P5): R
}
