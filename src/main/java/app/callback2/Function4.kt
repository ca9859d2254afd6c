package app.callback2

import func.base.BaseFunction

/**
 * As a fun interface, a lambda of four arguments can be used as a Function4.
 */
fun interface Function4<P1, P2, P3, P4, R> : BaseFunction<R>

{
	fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
