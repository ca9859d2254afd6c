package app.callback2

import func.base.BaseFunction

/**
 * As a fun interface, a lambda of three arguments can be used as a Function3.
 */
fun interface Function3<P1, P2, P3, R> : BaseFunction<R>

{
	fun invoke(p1: P1, p2: P2, p3: P3): R
}
